/*
 * Reply of the schedule query: a list of FlightSchedule entries, null until set rather than empty.
 */
package com.valrivel.entity.airporttransfer;

import com.valrivel.entity.BaseResult;

import java.util.List;

public class GetschedulelistResult extends BaseResult {

    private List<FlightSchedule> schedule_list;

    public List<FlightSchedule> getSchedule_list() {
        return schedule_list;
    }

    public void setSchedule_list(List<FlightSchedule> schedule_list) {
        this.schedule_list = schedule_list;
    }
}
