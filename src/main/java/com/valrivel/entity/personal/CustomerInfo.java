/*
 * A customer's profile: an int id plus name, mobile, id card and login name as strings. It is
 * Serializable, so it can be kept or passed whole through Java serialization.
 */
package com.valrivel.entity.personal;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so the JVM derives one from the class shape, and adding or
 * changing a field breaks reading copies serialized before.
 */
public class CustomerInfo implements Serializable {

    private int customer_id;
    private String customer_name;
    private String mobile;
    private String id_card;
    private String login_name;

    public int getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(int customer_id) {
        this.customer_id = customer_id;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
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

    public String getLogin_name() {
        return login_name;
    }

    public void setLogin_name(String login_name) {
        this.login_name = login_name;
    }
}
