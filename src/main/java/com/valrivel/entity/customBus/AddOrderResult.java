/*
 * Response of an order placement, giving an order id as a String and an OrderInfoBean. The bean
 * holds pay_fee, ride_time, taker_name, taker_mobile, tik_count, child_count and tik_prices. Both
 * top-level fields are null until set, and the nested bean is Serializable, so it can be passed on
 * through Java serialization.
 */
package com.valrivel.entity.customBus;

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

    /**
     * Shares its simple name with AddOrderPara.OrderInfoBean, but the two are separate types with
     * different fields, so code that uses both must qualify one of them.
     */
    public static class OrderInfoBean implements Serializable {

        /**
         * A double, so it carries binary rounding, and an unset value reads as 0.0.
         */
        private double pay_fee;
        private int child_count;
        private String ride_time;
        private String taker_name;
        private String taker_mobile;
        private int tik_count;
        /**
         * A single String beside the int tik_count; the class neither splits it nor checks that it
         * holds tik_count entries.
         */
        private String tik_prices;

        public double getPay_fee() {
            return pay_fee;
        }

        public void setPay_fee(double pay_fee) {
            this.pay_fee = pay_fee;
        }

        public int getChild_count() {
            return child_count;
        }

        public void setChild_count(int child_count) {
            this.child_count = child_count;
        }

        public String getRide_time() {
            return ride_time;
        }

        public void setRide_time(String ride_time) {
            this.ride_time = ride_time;
        }

        public String getTaker_name() {
            return taker_name;
        }

        public void setTaker_name(String taker_name) {
            this.taker_name = taker_name;
        }

        public String getTaker_mobile() {
            return taker_mobile;
        }

        public void setTaker_mobile(String taker_mobile) {
            this.taker_mobile = taker_mobile;
        }

        public int getTik_count() {
            return tik_count;
        }

        public void setTik_count(int tik_count) {
            this.tik_count = tik_count;
        }

        public String getTik_prices() {
            return tik_prices;
        }

        public void setTik_prices(String tik_prices) {
            this.tik_prices = tik_prices;
        }
    }
}
