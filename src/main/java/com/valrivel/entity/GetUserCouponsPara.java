/*
 * Query for a customer's coupons narrowed by business type, start and end station ids and
 * fulltkid. Like GetUserAllCouponsPara it does not extend BasePara.
 */
package com.valrivel.entity;

public class GetUserCouponsPara {

    private int customer_id;
    /**
     * busi_type is an int here but a String in GetUserOrdersPara.QueryInfoBean, so a value shared
     * between them needs converting. Every int field here reads 0 when unset.
     */
    private int busi_type;
    private int startstation_id;
    private int endstation_id;
    private int fulltkid;

    public int getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(int customer_id) {
        this.customer_id = customer_id;
    }

    public int getBusi_type() {
        return busi_type;
    }

    public void setBusi_type(int busi_type) {
        this.busi_type = busi_type;
    }

    public int getStartstation_id() {
        return startstation_id;
    }

    public void setStartstation_id(int startstation_id) {
        this.startstation_id = startstation_id;
    }

    public int getEndstation_id() {
        return endstation_id;
    }

    public void setEndstation_id(int endstation_id) {
        this.endstation_id = endstation_id;
    }

    public int getFulltkid() {
        return fulltkid;
    }

    public void setFulltkid(int fulltkid) {
        this.fulltkid = fulltkid;
    }
}
