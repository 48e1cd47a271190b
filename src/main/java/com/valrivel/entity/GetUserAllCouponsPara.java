/*
 * Paged query for all of a customer's coupons. Unlike most request classes here it does not extend
 * BasePara, so it carries only these three int fields, each reading 0 when unset.
 */
package com.valrivel.entity;

public class GetUserAllCouponsPara {

    private int customer_id;
    private int page_index;
    private int page_size;

    public int getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(int customer_id) {
        this.customer_id = customer_id;
    }

    public int getPage_index() {
        return page_index;
    }

    public void setPage_index(int page_index) {
        this.page_index = page_index;
    }

    public int getPage_size() {
        return page_size;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }
}
