/*
 * Login request by mobile number and a code, with code_id held as a String.
 */
package com.valrivel.entity.personal;

import com.valrivel.entity.BasePara;

public class MLoginPara extends BasePara {

    private String mobile;
    /**
     * Unlike the int code_id of the other code requests, this one needs something like
     * String.valueOf when filled from SubmitCodeResult.
     */
    private String code_id;
    private String code_val;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCode_id() {
        return code_id;
    }

    public void setCode_id(String code_id) {
        this.code_id = code_id;
    }

    public String getCode_val() {
        return code_val;
    }

    public void setCode_val(String code_val) {
        this.code_val = code_val;
    }
}
