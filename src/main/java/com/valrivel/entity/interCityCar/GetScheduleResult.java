/*
 * Answer that lists CSSchedule entries; the list is null when unset, so check it before iterating.
 */
package com.valrivel.entity.interCityCar;

import com.valrivel.entity.BaseResult;

import java.util.List;

public class GetScheduleResult extends BaseResult {

    private List<CSSchedule> schedulelist;

    public List<CSSchedule> getSchedulelist() {
        return schedulelist;
    }

    public void setSchedulelist(List<CSSchedule> schedulelist) {
        this.schedulelist = schedulelist;
    }
}
