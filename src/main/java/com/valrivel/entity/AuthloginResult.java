/*
 * Login answer: the BaseResult status plus a sessionKey string, the same field name BasePara
 * sends.
 */
package com.valrivel.entity;

public class AuthloginResult extends BaseResult {

    private String sessionKey;

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }
}
