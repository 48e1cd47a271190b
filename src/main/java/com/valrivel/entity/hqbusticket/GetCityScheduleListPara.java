/*
 * Carries start and end city names plus a ride date, all unchecked Strings, beside BasePara.
 * Cities go by name rather than id, so the city_name values of GetStartCitiesResult and
 * GetOuterEndCitiesResult beans fit directly.
 */
package com.valrivel.entity.hqbusticket;

import com.valrivel.entity.BasePara;

public class GetCityScheduleListPara extends BasePara {

    private String start_city_name;
    private String end_city_name;
    private String ride_date;

    public String getStart_city_name() {
        return start_city_name;
    }

    public void setStart_city_name(String start_city_name) {
        this.start_city_name = start_city_name;
    }

    public String getEnd_city_name() {
        return end_city_name;
    }

    public void setEnd_city_name(String end_city_name) {
        this.end_city_name = end_city_name;
    }

    public String getRide_date() {
        return ride_date;
    }

    public void setRide_date(String ride_date) {
        this.ride_date = ride_date;
    }
}
