/*
 * Answer to an order request: the order id as a long, wider than the int ids used elsewhere, and
 * the order price as a double.
 */
package com.valrivel.entity.tourism;

import com.valrivel.entity.BaseResult;

public class AddorderResult extends BaseResult {

    private long order_id;
    private double order_price;

    public long getOrder_id() {
        return order_id;
    }

    public void setOrder_id(long order_id) {
        this.order_id = order_id;
    }

    public double getOrder_price() {
        return order_price;
    }

    public void setOrder_price(double order_price) {
        this.order_price = order_price;
    }
}
