/*
 * Carries one int schedule_id beside BasePara. It reads 0 until set, so an unset id cannot be told
 * apart from 0.
 */
package com.valrivel.entity.hqbusticket;

import com.valrivel.entity.BasePara;

public class GetscheduledetailPara extends BasePara {

    private int schedule_id;

    public int getSchedule_id() {
        return schedule_id;
    }

    public void setSchedule_id(int schedule_id) {
        this.schedule_id = schedule_id;
    }
}
