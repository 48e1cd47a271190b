/*
 * Collects six String keys into one request object extending BasePara. Nothing is validated or
 * derived, and any key left unset stays null.
 */
package com.valrivel.entity.customBus;

import com.valrivel.entity.BasePara;

public class GetRegularDetailPara extends BasePara {

    /**
     * route_id and station_id match GetRoutesPassPara and GetRoutesRegularPara by name and type,
     * and start_station_id, reach_station_id and ride_date match GetRoutesPara, so values from
     * those beans copy straight across.
     */
    private String route_id;
    private String station_id;
    private String schedule_no;
    private String start_station_id;
    private String reach_station_id;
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

    public String getSchedule_no() {
        return schedule_no;
    }

    public void setSchedule_no(String schedule_no) {
        this.schedule_no = schedule_no;
    }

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
