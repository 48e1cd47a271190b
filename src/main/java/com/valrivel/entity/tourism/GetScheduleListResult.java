/*
 * Adds schedule_list, a list of TourItem, to BaseResult; it is null until set, and the setter
 * keeps the list it is given.
 */
package com.valrivel.entity.tourism;

import com.valrivel.entity.BaseResult;

import java.util.List;

public class GetScheduleListResult extends BaseResult {

    private List<TourItem> schedule_list;

    public List<TourItem> getSchedule_list() {
        return schedule_list;
    }

    public void setSchedule_list(List<TourItem> schedule_list) {
        this.schedule_list = schedule_list;
    }
}
