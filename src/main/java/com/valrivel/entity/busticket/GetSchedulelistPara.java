/*
 * Holds a ride_station_id, a reach_area_id and a ride_date string on top of BasePara; the ints
 * default to 0 and ride_date to null until set.
 */
package com.valrivel.entity.busticket;

import com.valrivel.entity.BasePara;

public class GetSchedulelistPara extends BasePara {

    private int ride_station_id;
    /**
     * The reach side is an area id here, while GetChangeSchedulesPara takes a reach_station_id.
     */
    private int reach_area_id;
    private String ride_date;

    public int getRide_station_id() {
        return ride_station_id;
    }

    public void setRide_station_id(int ride_station_id) {
        this.ride_station_id = ride_station_id;
    }

    public int getReach_area_id() {
        return reach_area_id;
    }

    public void setReach_area_id(int reach_area_id) {
        this.reach_area_id = reach_area_id;
    }

    public String getRide_date() {
        return ride_date;
    }

    public void setRide_date(String ride_date) {
        this.ride_date = ride_date;
    }
}
