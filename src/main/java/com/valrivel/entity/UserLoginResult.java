/*
 * Holds a login reply: customer type, enterprise id, error code and message, plus a CustomerInfo
 * from the personal package. Accessors only read and write fields, so the int fields read zero
 * until set.
 */
package com.valrivel.entity;

public class UserLoginResult {

    private int customer_type;
    private int enterprise_id;
    private int errcode;
    private String errmsg;
    /**
     * Null until setCustomer_info is called. The getter returns the same reference that was
     * stored, so changes to it show here.
     */
    private com.valrivel.entity.personal.CustomerInfo customer_info;

    public void setCustomer_type(int customer_type) {
        this.customer_type = customer_type;
    }

    public void setEnterprise_id(int enterprise_id) {
        this.enterprise_id = enterprise_id;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public void setCustomer_info(com.valrivel.entity.personal.CustomerInfo customer_info) {
        this.customer_info = customer_info;
    }

    public int getCustomer_type() {
        return customer_type;
    }

    public int getEnterprise_id() {
        return enterprise_id;
    }

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public com.valrivel.entity.personal.CustomerInfo getCustomer_info() {
        return customer_info;
    }

}
