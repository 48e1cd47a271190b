/*
 * Parameter bean that adds a single cticket_id to BasePara; it reads 0 until set.
 */
package com.valrivel.entity.tourism;

import com.valrivel.entity.BasePara;

public class GettikmodelPara extends BasePara {

    private int cticket_id;

    public int getCticket_id() {
        return cticket_id;
    }

    public void setCticket_id(int cticket_id) {
        this.cticket_id = cticket_id;
    }
}
