/*
 * Login request. It does not extend BasePara, so it carries no session key; timeStamp takes the
 * yyyyMMddHHmmss form of DateUtils.getTimeStamp.
 */
package com.valrivel.entity;

public class AuthloginPara {

    private String loginName;
    private String authCode;
    private String timeStamp;

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }
}
