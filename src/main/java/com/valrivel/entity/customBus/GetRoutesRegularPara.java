/*
 * Holds route_id, station_id and ride_date as unchecked Strings beside BasePara. It is
 * GetRoutesPassPara's pair plus a date, and each field stays null until its setter runs.
 */
package com.valrivel.entity.customBus;

import com.valrivel.entity.BasePara;

public class GetRoutesRegularPara extends BasePara {

    private String route_id;
    private String station_id;
    private String ride_date;

    public String getRoute_id() {
        return route_id;
    }

    public void setRoute_id(String route_id) {
        this.route_id = route_id;
    }

    public String getStation_id() {
        return station_id;
    }

    public void setStation_id(String station_id) {
        this.station_id = station_id;
    }

    public String getRide_date() {
        return ride_date;
    }

    public void setRide_date(String ride_date) {
        this.ride_date = ride_date;
    }
}
