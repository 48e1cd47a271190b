/*
 * Answer to an OAuth sign-in: a customer type and an enterprise id as ints, the customer's profile
 * as a CustomerInfo, and the open_id and union_id pair.
 */
package com.valrivel.entity.personal;

import com.valrivel.entity.BaseResult;

public class OAuthLoginResult extends BaseResult {

    private int customer_type;
    private int enterprise_id;
    /**
     * Null when unset; open_id and union_id below have the same names and types as the fields that
     * BindForPhonePara and BindForUsernamePara take.
     */
    private CustomerInfo customer_info;
    private String open_id;
    private String union_id;

    public int getCustomer_type() {
        return customer_type;
    }

    public void setCustomer_type(int customer_type) {
        this.customer_type = customer_type;
    }

    public int getEnterprise_id() {
        return enterprise_id;
    }

    public void setEnterprise_id(int enterprise_id) {
        this.enterprise_id = enterprise_id;
    }

    public CustomerInfo getCustomer_info() {
        return customer_info;
    }

    public void setCustomer_info(CustomerInfo customer_info) {
        this.customer_info = customer_info;
    }

    public String getOpen_id() {
        return open_id;
    }

    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }

    public String getUnion_id() {
        return union_id;
    }

    public void setUnion_id(String union_id) {
        this.union_id = union_id;
    }
}
