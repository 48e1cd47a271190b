/*
 * Parameter bean that adds a cticket_id and a yearmonth string to BasePara; yearmonth is stored as
 * given, with no parsing or check.
 */
package com.valrivel.entity.tourism;

import com.valrivel.entity.BasePara;

public class GettikmodeldatesPara extends BasePara {

    private int cticket_id;
    private String yearmonth;

    public int getCticket_id() {
        return cticket_id;
    }

    public void setCticket_id(int cticket_id) {
        this.cticket_id = cticket_id;
    }

    public String getYearmonth() {
        return yearmonth;
    }

    public void setYearmonth(String yearmonth) {
        this.yearmonth = yearmonth;
    }
}
