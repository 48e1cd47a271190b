/*
 * Sends the complaint text for one order, with the order id held as a String and both fields null
 * until set.
 */
package com.valrivel.entity.carhailing;

import com.valrivel.entity.BasePara;

/**
 * A complaint about a trip's order.
 */
public class ComplaintPara extends BasePara {

    private String order_id;
    private String content;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
