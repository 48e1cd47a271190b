/*
 * Carries a start station id, a reach station id and a ride date as unchecked Strings beside
 * BasePara, each null until set.
 */
package com.valrivel.entity.customBus;

import com.valrivel.entity.BasePara;

public class GetRoutesPara extends BasePara {

    private String start_station_id;
    private String reach_station_id;
    /**
     * Nothing here parses ride_date, so its format is whatever the caller sets.
     */
    private String ride_date;

    public String getStart_station_id() {
        return start_station_id;
    }

    public void setStart_station_id(String start_station_id) {
        this.start_station_id = start_station_id;
    }

    public String getReach_station_id() {
        return reach_station_id;
    }

    public void setReach_station_id(String reach_station_id) {
        this.reach_station_id = reach_station_id;
    }

    public String getRide_date() {
        return ride_date;
    }

    public void setRide_date(String ride_date) {
        this.ride_date = ride_date;
    }
}
