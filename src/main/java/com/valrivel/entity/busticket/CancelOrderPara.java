/*
 * Carries one order_id string on top of BasePara; it stays null until setOrder_id is called.
 */
package com.valrivel.entity.busticket;

import com.valrivel.entity.BasePara;

public class CancelOrderPara extends BasePara {

    private String order_id;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }
}
