/*
 * Pairs an order_id string with a nested OrderInfoBean holding one double, pay_fee, on top of
 * whatever BaseResult carries; order_info stays null until set.
 */
package com.valrivel.entity.busticket;

import com.valrivel.entity.BaseResult;

import java.io.Serializable;

public class AddOrderResult extends BaseResult {

    private String order_id;
    private OrderInfoBean order_info;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public OrderInfoBean getOrder_info() {
        return order_info;
    }

    public void setOrder_info(OrderInfoBean order_info) {
        this.order_info = order_info;
    }

    public static class OrderInfoBean implements Serializable {

        /**
         * Defaults to 0.0 if never set, so an unset fee reads the same as a zero fee.
         */
        private double pay_fee;

        public double getPay_fee() {
            return pay_fee;
        }

        public void setPay_fee(double pay_fee) {
            this.pay_fee = pay_fee;
        }
    }
}
