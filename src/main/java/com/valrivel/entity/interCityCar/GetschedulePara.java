/*
 * Request for schedules between two places, named by int ride and reach ids, on a start date held
 * as text.
 */
package com.valrivel.entity.interCityCar;

import com.valrivel.entity.BasePara;

public class GetschedulePara extends BasePara {

    private int ride_city_id;
    private int reach_city_id;
    /**
     * Not parsed here; a null or badly shaped date passes through unchanged.
     */
    private String start_date;

    public int getRide_city_id() {
        return ride_city_id;
    }

    public void setRide_city_id(int ride_city_id) {
        this.ride_city_id = ride_city_id;
    }

    public int getReach_city_id() {
        return reach_city_id;
    }

    public void setReach_city_id(int reach_city_id) {
        this.reach_city_id = reach_city_id;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }
}
