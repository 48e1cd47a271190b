/*
 * Parameter bean that adds a schedule_id, a tourism_bus_id and a start_date string to BasePara;
 * unset ids read 0 and the date reads null.
 */
package com.valrivel.entity.tourism;

import com.valrivel.entity.BasePara;

public class GetscheduletikmodelsPara extends BasePara {

    private int schedule_id;
    private int tourism_bus_id;
    /**
     * A plain String: no format is parsed or checked here, so it goes on exactly as the caller set
     * it.
     */
    private String start_date;

    public int getSchedule_id() {
        return schedule_id;
    }

    public void setSchedule_id(int schedule_id) {
        this.schedule_id = schedule_id;
    }

    public int getTourism_bus_id() {
        return tourism_bus_id;
    }

    public void setTourism_bus_id(int tourism_bus_id) {
        this.tourism_bus_id = tourism_bus_id;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }
}
