/*
 * Parameter bean that adds a cticket_id and a date string to BasePara; nothing checks them, so
 * unset values stay 0 and null.
 */
package com.valrivel.entity.tourism;

import com.valrivel.entity.BasePara;

public class GetcticketpricesPara extends BasePara {

    private int cticket_id;
    private String date;

    public int getCticket_id() {
        return cticket_id;
    }

    public void setCticket_id(int cticket_id) {
        this.cticket_id = cticket_id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
