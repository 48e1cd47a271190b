/*
 * Parameter bean that adds a single tourism_id to BasePara; it reads 0 until set.
 */
package com.valrivel.entity.tourism;

import com.valrivel.entity.BasePara;

public class GettourbusinfoPara extends BasePara {

    private int tourism_id;

    public int getTourism_id() {
        return tourism_id;
    }

    public void setTourism_id(int tourism_id) {
        this.tourism_id = tourism_id;
    }
}
