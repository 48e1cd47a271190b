/*
 * Response returning a task's order id as a String, which is null until set.
 */
package com.valrivel.entity.carhailing;

import com.valrivel.entity.BaseResult;

public class GettaskorderResult extends BaseResult {

    private String order_id;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }
}
