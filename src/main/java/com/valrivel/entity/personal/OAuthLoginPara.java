/*
 * Request carrying the single OAuth code string used to sign in.
 */
package com.valrivel.entity.personal;

import com.valrivel.entity.BasePara;

public class OAuthLoginPara extends BasePara {

    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
