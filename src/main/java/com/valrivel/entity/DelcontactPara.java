/*
 * Request to delete one contact of one customer, identified by two ids plus the session key.
 */
package com.valrivel.entity;

public class DelcontactPara extends BasePara {

    /**
     * Both ids are ints, so a field that is never set is sent as 0, not null.
     */
    private int customer_id;
    private int contact_id;

    public int getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(int customer_id) {
        this.customer_id = customer_id;
    }

    public int getContact_id() {
        return contact_id;
    }

    public void setContact_id(int contact_id) {
        this.contact_id = contact_id;
    }
}
