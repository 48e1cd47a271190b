/*
 * Carries a customer id, an error code with its message, and a list of Contact objects. Each
 * accessor reads or writes one field without checks. Until set, contact_list and errmsg stay null
 * and the ints read zero.
 */
package com.valrivel.entity;

import java.util.List;

public class ContactResult {

    private int customer_id;
    private int errcode;
    private String errmsg;
    /**
     * The list reference is stored and returned as given, so changes made through the returned
     * list show in this object.
     */
    private List<Contact> contact_list;

    public void setCustomer_id(int customer_id) {
        this.customer_id = customer_id;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public void setContact_list(List<Contact> contact_list) {
        this.contact_list = contact_list;
    }

    public int getCustomer_id() {
        return customer_id;
    }

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public List<Contact> getContact_list() {
        return contact_list;
    }


}
