/*
 * Carries ride and reach station ids and a ride date as unchecked Strings beside BasePara.
 * Stations go by id here rather than city name as in GetCityScheduleListPara, and the ids match
 * ScheduleListBean's ride_station_id and reach_station_id.
 */
package com.valrivel.entity.hqbusticket;

import com.valrivel.entity.BasePara;

public class GetSchedulelistPara extends BasePara {

    private String ride_station_id;
    private String reach_station_id;
    private String ride_date;

    public String getRide_station_id() {
        return ride_station_id;
    }

    public void setRide_station_id(String ride_station_id) {
        this.ride_station_id = ride_station_id;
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
