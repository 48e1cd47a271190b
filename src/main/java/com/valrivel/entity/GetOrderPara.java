/*
 * Request body naming one order to fetch, by its string order_id and the owning int customer_id,
 * on top of the common BasePara fields.
 */
package com.valrivel.entity;

public class GetOrderPara extends BasePara {

    private String order_id;
    private int customer_id;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public int getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(int customer_id) {
        this.customer_id = customer_id;
    }
}
