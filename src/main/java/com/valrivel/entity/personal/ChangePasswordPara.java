/*
 * Request to change a customer's password, naming the customer by int customer_id and carrying
 * both the old and the new password.
 */
package com.valrivel.entity.personal;

import com.valrivel.entity.BasePara;

public class ChangePasswordPara extends BasePara {

    private int customer_id;
    /**
     * This class checks neither that the two passwords are non-null nor that they differ.
     */
    private String old_password;
    private String new_password;

    public int getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(int customer_id) {
        this.customer_id = customer_id;
    }

    public String getOld_password() {
        return old_password;
    }

    public void setOld_password(String old_password) {
        this.old_password = old_password;
    }

    public String getNew_password() {
        return new_password;
    }

    public void setNew_password(String new_password) {
        this.new_password = new_password;
    }
}
