/*
 * A passenger record that implements Serializable; all its fields are plain values, so default
 * serialization covers it.
 */
package com.valrivel.entity;

import java.io.Serializable;

/**
 * A passenger: customer_type A adult, H child, X carried child.
 */
public class Contact implements Serializable {

    /**
     * An int id, like DelcontactPara.contact_id, so it can be passed to a delete request directly.
     */
    private int customer_contact_id;
    private String user_name;
    private String mobile;
    private String id_card;
    /**
     * Kept as a String rather than an enum, so codes outside the three listed pass through
     * unchanged.
     */
    private String customer_type;

    public int getCustomer_contact_id() {
        return customer_contact_id;
    }

    public void setCustomer_contact_id(int customer_contact_id) {
        this.customer_contact_id = customer_contact_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getId_card() {
        return id_card;
    }

    public void setId_card(String id_card) {
        this.id_card = id_card;
    }

    public String getCustomer_type() {
        return customer_type;
    }

    public void setCustomer_type(String customer_type) {
        this.customer_type = customer_type;
    }
}
