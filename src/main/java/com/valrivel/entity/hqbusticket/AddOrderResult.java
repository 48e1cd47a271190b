/*
 * Adds an order_id String and an order_price double to BaseResult. The price reads 0.0 when never
 * set, so a missing price looks the same as a zero one.
 */
package com.valrivel.entity.hqbusticket;

import com.valrivel.entity.BaseResult;

public class AddOrderResult extends BaseResult {

    private String order_id;
    private double order_price;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public double getOrder_price() {
        return order_price;
    }

    public void setOrder_price(double order_price) {
        this.order_price = order_price;
    }
}
