/*
 * Response for one schedule's detail that reuses the schedule entry type nested in
 * GetSchedulelistResult, so the list call and the detail call share one shape and change together.
 */
package com.valrivel.entity.busticket;

import com.valrivel.entity.BaseResult;

public class GetscheduledetailResult extends BaseResult {

    private GetSchedulelistResult.RouteListBean.ScheduleListBean schedule_info;

    public GetSchedulelistResult.RouteListBean.ScheduleListBean getSchedule_info() {
        return schedule_info;
    }

    public void setSchedule_info(GetSchedulelistResult.RouteListBean.ScheduleListBean schedule_info) {
        this.schedule_info = schedule_info;
    }
}
