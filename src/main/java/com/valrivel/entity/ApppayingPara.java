/*
 * Request to start paying an order; order_id and pay_type are both strings and are sent as given.
 */
package com.valrivel.entity;

public class ApppayingPara extends BasePara {

    private String order_id;
    private String pay_type;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }
}
