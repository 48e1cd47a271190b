/*
 * Request for notices filtered by an int business type and a string notice key, added to the
 * common BasePara fields.
 */
package com.valrivel.entity;

public class GetnoticesPara extends BasePara {

    private int busi_type;
    private String notice_key;

    public int getBusi_type() {
        return busi_type;
    }

    public void setBusi_type(int busi_type) {
        this.busi_type = busi_type;
    }

    public String getNotice_key() {
        return notice_key;
    }

    public void setNotice_key(String notice_key) {
        this.notice_key = notice_key;
    }
}
