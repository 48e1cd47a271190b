/*
 * Request for one schedule's detail, naming the schedule and the stations where the ride starts
 * and ends, all as int ids.
 */
package com.valrivel.entity.busticket;

import com.valrivel.entity.BasePara;

public class GetscheduledetailPara extends BasePara {

    /**
     * Each id stays 0 unless its setter is called, and the class does not check that the ride and
     * reach stations differ.
     */
    private int schedule_id;
    private int ride_station_id;
    private int reach_station_id;

    public int getSchedule_id() {
        return schedule_id;
    }

    public void setSchedule_id(int schedule_id) {
        this.schedule_id = schedule_id;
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
