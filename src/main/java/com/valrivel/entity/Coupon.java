/*
 * A coupon as the server sends it, made Serializable so it can be handed whole between components.
 */
package com.valrivel.entity;

import java.io.Serializable;

public class Coupon implements Serializable {

    /**
     * A long rather than an int; under MGson it goes through the long adapter, so ids beyond int
     * range keep their value.
     */
    private long coupon_id;
    /**
     * coupon_fee and order_min_fee are text, so comparing them needs parsing: as strings, "10"
     * sorts before "9".
     */
    private String coupon_fee;
    /**
     * An int; under MGson it is read from a number or a numeric string, with empty giving 0.
     */
    private int busi_type;
    private String coupon_state;
    private String end_date;
    private String order_min_fee;

    public long getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(long coupon_id) {
        this.coupon_id = coupon_id;
    }

    public String getCoupon_fee() {
        return coupon_fee;
    }

    public void setCoupon_fee(String coupon_fee) {
        this.coupon_fee = coupon_fee;
    }

    public int getBusi_type() {
        return busi_type;
    }

    public void setBusi_type(int busi_type) {
        this.busi_type = busi_type;
    }

    public String getCoupon_state() {
        return coupon_state;
    }

    public void setCoupon_state(String coupon_state) {
        this.coupon_state = coupon_state;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getOrder_min_fee() {
        return order_min_fee;
    }

    public void setOrder_min_fee(String order_min_fee) {
        this.order_min_fee = order_min_fee;
    }
}
