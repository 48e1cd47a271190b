/*
 * Pairs a Contact with the int customer id it belongs to. The accessors only read and write these
 * two fields, so customer_id reads zero and contact_info null until set.
 */
package com.valrivel.entity;

public class AddorupdateContactPara {



    private Contact contact_info ;
    private int customer_id ;

    public Contact getContact_info() {

        return contact_info;
    }

    public int getCustomer_id() {
        return customer_id;
    }

    public void setContact_info(Contact contact_info) {
        this.contact_info = contact_info;
    }

    public void setCustomer_id(int customer_id) {
        this.customer_id = customer_id;
    }
}
