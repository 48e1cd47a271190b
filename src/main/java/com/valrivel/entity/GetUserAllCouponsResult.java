/*
 * Reply to the all-coupons query: a list of Coupon entries, null until set.
 */
package com.valrivel.entity;

import java.util.List;

public class GetUserAllCouponsResult extends BaseResult {

    private List<Coupon> coupon_list;

    public List<Coupon> getCoupon_list() {
        return coupon_list;
    }

    public void setCoupon_list(List<Coupon> coupon_list) {
        this.coupon_list = coupon_list;
    }
}
