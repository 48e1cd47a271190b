/*
 * Result bean that adds an order_id, an order_state and an order_price to BaseResult; all are
 * numeric and read 0 until set.
 */
package com.valrivel.entity.tourism;

import com.valrivel.entity.BaseResult;

public class TourbusorderinfoResult extends BaseResult {

    private long order_id;
    /**
     * A plain int; no values are named or checked here.
     */
    private int order_state;
    private double order_price;

    public long getOrder_id() {
        return order_id;
    }

    public void setOrder_id(long order_id) {
        this.order_id = order_id;
    }

    public int getOrder_state() {
        return order_state;
    }

    public void setOrder_state(int order_state) {
        this.order_state = order_state;
    }

    public double getOrder_price() {
        return order_price;
    }

    public void setOrder_price(double order_price) {
        this.order_price = order_price;
    }
}
