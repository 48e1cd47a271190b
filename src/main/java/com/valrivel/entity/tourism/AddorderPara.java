/*
 * Request for a ticket order: the customer, the ticket and ticket model ids, a date as text, a
 * count and the contact; every field is an int except the date.
 */
package com.valrivel.entity.tourism;

import com.valrivel.entity.BasePara;

public class AddorderPara extends BasePara {

    private int customer_id;
    private int cticket_id;
    private int tikmodel_id;
    private String date;
    /**
     * Not checked here; a count of 0 or a negative count passes through, and an unset count is 0.
     */
    private int count;
    /**
     * An int id of the same type that AddcontactResult returns; 0 when unset.
     */
    private int contact_id;

    public int getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(int customer_id) {
        this.customer_id = customer_id;
    }

    public int getCticket_id() {
        return cticket_id;
    }

    public void setCticket_id(int cticket_id) {
        this.cticket_id = cticket_id;
    }

    public int getTikmodel_id() {
        return tikmodel_id;
    }

    public void setTikmodel_id(int tikmodel_id) {
        this.tikmodel_id = tikmodel_id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getContact_id() {
        return contact_id;
    }

    public void setContact_id(int contact_id) {
        this.contact_id = contact_id;
    }
}
