/*
 * Carries an order id, a schedule id and a ticket_ids String beside BasePara, with no validation.
 */
package com.valrivel.entity.hqbusticket;

import com.valrivel.entity.BasePara;

public class ChangeTicketPara extends BasePara {

    private String order_id;
    /**
     * Stored as an int, like ScheduleListBean.getSchedule_id, so a picked schedule passes straight
     * in; when unset it reads 0.
     */
    private int schedule_id;
    private String ticket_ids;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public int getSchedule_id() {
        return schedule_id;
    }

    public void setSchedule_id(int schedule_id) {
        this.schedule_id = schedule_id;
    }

    public String getTicket_ids() {
        return ticket_ids;
    }

    public void setTicket_ids(String ticket_ids) {
        this.ticket_ids = ticket_ids;
    }
}
