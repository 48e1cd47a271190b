/*
 * Request to add a contact under a customer: the customer's int id and the contact's name, mobile
 * and id card as strings.
 */
package com.valrivel.entity.tourism;

import com.valrivel.entity.BasePara;

public class AddcontactPara extends BasePara {

    private int customer_id;
    private String user_name;
    private String mobile;
    /**
     * None of the three strings is checked here, so a null or empty value passes through as set.
     */
    private String id_card;

    public int getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(int customer_id) {
        this.customer_id = customer_id;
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
}
