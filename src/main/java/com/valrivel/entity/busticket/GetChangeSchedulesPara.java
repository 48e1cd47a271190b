/*
 * Holds an orgId, a ride_date string and the ride and reach station ids on top of BasePara; the
 * ints default to 0 and ride_date to null until set.
 */
package com.valrivel.entity.busticket;

import com.valrivel.entity.BasePara;

public class GetChangeSchedulesPara extends BasePara {

    /**
     * Named in camelCase, unlike the snake_case fields beside it, so its bean property name is
     * orgId.
     */
    private int orgId;
    private String ride_date;
    private int ride_station_id;
    private int reach_station_id;

    public int getOrgId() {
        return orgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public String getRide_date() {
        return ride_date;
    }

    public void setRide_date(String ride_date) {
        this.ride_date = ride_date;
    }

    public int getRide_station_id() {
        return ride_station_id;
    }

    public void setRide_station_id(int ride_station_id) {
        this.ride_station_id = ride_station_id;
    }

    public int getReach_station_id() {
        return reach_station_id;
    }

    public void setReach_station_id(int reach_station_id) {
        this.reach_station_id = reach_station_id;
    }
}
