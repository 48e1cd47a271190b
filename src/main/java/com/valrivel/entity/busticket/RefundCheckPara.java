/*
 * Request for a refund check on an order, naming the customer, the order both as a long id and as
 * an order-number string, and the tickets.
 */
package com.valrivel.entity.busticket;

import com.valrivel.entity.BasePara;

public class RefundCheckPara extends BasePara {

    private int customer_id;
    private long order_id;
    /**
     * Held as one String rather than a list, and the class neither splits it nor checks it.
     */
    private String ticket_ids;
    private String ticket_order_no;

    public int getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(int customer_id) {
        this.customer_id = customer_id;
    }

    public long getOrder_id() {
        return order_id;
    }

    public void setOrder_id(long order_id) {
        this.order_id = order_id;
    }

    public String getTicket_ids() {
        return ticket_ids;
    }

    public void setTicket_ids(String ticket_ids) {
        this.ticket_ids = ticket_ids;
    }

    public String getTicket_order_no() {
        return ticket_order_no;
    }

    public void setTicket_order_no(String ticket_order_no) {
        this.ticket_order_no = ticket_order_no;
    }
}
