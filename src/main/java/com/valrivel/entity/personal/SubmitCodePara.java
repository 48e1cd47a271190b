/*
 * Request carrying only the mobile number that a code is asked for.
 */
package com.valrivel.entity.personal;

import com.valrivel.entity.BasePara;

public class SubmitCodePara extends BasePara {

    private String mobile;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
