/*
 * Request for the child contacts of one customer, identified by customer_id on top of BasePara.
 */
package com.valrivel.entity;

public class GetchildcontactsPara extends BasePara {

    private int customer_id;

    public int getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(int customer_id) {
        this.customer_id = customer_id;
    }
}
