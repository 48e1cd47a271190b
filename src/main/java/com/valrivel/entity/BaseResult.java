/*
 * Fields that every answer carries, used as the status check for each call.
 */
package com.valrivel.entity;

/**
 * The fields every answer carries: errcode 0 is success, 1 an unknown session.
 */
public class BaseResult {

    /**
     * Under MGson's adapters, an empty or null errcode reads as 0, the success code.
     */
    private int errcode;
    private String errmsg;

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }
}
