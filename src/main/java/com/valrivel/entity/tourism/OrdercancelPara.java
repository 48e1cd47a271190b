/*
 * Parameter bean that adds a single long order_id to BasePara; it reads 0 until set.
 */
package com.valrivel.entity.tourism;

import com.valrivel.entity.BasePara;

public class OrdercancelPara extends BasePara {

    private long order_id;

    public long getOrder_id() {
        return order_id;
    }

    public void setOrder_id(long order_id) {
        this.order_id = order_id;
    }
}
