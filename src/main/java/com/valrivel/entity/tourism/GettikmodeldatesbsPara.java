/*
 * Parameter bean that adds a schedule_id, a tourism_bus_id and a month string to BasePara; unset
 * ids read 0 and month reads null.
 */
package com.valrivel.entity.tourism;

import com.valrivel.entity.BasePara;

public class GettikmodeldatesbsPara extends BasePara {

    private int schedule_id;
    private int tourism_bus_id;
    /**
     * Stored as any String; no format is enforced here.
     */
    private String month;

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

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }
}
