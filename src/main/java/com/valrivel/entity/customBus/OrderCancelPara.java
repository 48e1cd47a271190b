/*
 * Carries one order_id String beside BasePara, unchecked and null until set.
 */
package com.valrivel.entity.customBus;

import com.valrivel.entity.BasePara;

public class OrderCancelPara extends BasePara {

    private String order_id;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }
}
