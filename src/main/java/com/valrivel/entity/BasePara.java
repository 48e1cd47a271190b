/*
 * CHWebAPI.post overwrites sessionKey from the global para just before serializing, so its callers
 * need not set it.
 */
package com.valrivel.entity;

/**
 * The fields every request carries: the session key.
 */
public class BasePara {

    private String sessionKey;

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }
}
