/*
 * Parameter bean that adds a cticket_id and an int net_type to BasePara; both are stored as given
 * and read 0 until set.
 */
package com.valrivel.entity.tourism;

import com.valrivel.entity.BasePara;

public class GettourcticketinfoPara extends BasePara {

    private int cticket_id;
    private int net_type;

    public int getCticket_id() {
        return cticket_id;
    }

    public void setCticket_id(int cticket_id) {
        this.cticket_id = cticket_id;
    }

    public int getNet_type() {
        return net_type;
    }

    public void setNet_type(int net_type) {
        this.net_type = net_type;
    }
}
