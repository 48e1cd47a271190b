/*
 * Carries a schedule detail answer whose schedule_info reuses the list-entry type
 * GetSchedulelistResult.ScheduleListBean rather than a detail shape of its own.
 */
package com.valrivel.entity.hqbusticket;

import com.valrivel.entity.BaseResult;

public class GetscheduledetailResult extends BaseResult {

    private GetSchedulelistResult.ScheduleListBean schedule_info;

    public GetSchedulelistResult.ScheduleListBean getSchedule_info() {
        return schedule_info;
    }

    public void setSchedule_info(GetSchedulelistResult.ScheduleListBean schedule_info) {
        this.schedule_info = schedule_info;
    }
}
