/*
 * Request to add an order: one order_info object plus the session key from BasePara.
 */
package com.valrivel.entity;

public class AddOrderPara extends BasePara {

    private OrderInfo order_info;

    public OrderInfo getOrder_info() {
        return order_info;
    }

    public void setOrder_info(OrderInfo order_info) {
        this.order_info = order_info;
    }
}
