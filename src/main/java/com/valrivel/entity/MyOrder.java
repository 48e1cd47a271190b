/*
 * Holds one order as a flat summary (id, type, name, price, coupon fee, time, state code and state
 * name) plus a nested OrderDetailsEntity with the route and task id. TripOrderInfo and its
 * bus-ticket and car-hailing subclasses extend this class without adding fields. Every field a
 * trip-list entry carries therefore lives here, and the subclasses differ only by type. Both
 * levels implement Serializable, so an order can be serialized whole.
 */
package com.valrivel.entity;

import java.io.Serializable;

/**
 * An order as the trip list and the order screens pass it on.
 */
public class MyOrder implements Serializable {

    /**
     * order_id is a String here and in OrderDetailsEntity, while GetOrderResult's detail block
     * holds it as a long.
     */
    private String order_id;
    private int order_type;
    private String order_name;
    private double order_price;
    /**
     * coupon_fee is a separate double beside order_price, and nothing here subtracts one from the
     * other. A caller wanting the net amount works it out, e.g. 30.0 - 5.0 = 25.0.
     */
    private double coupon_fee;
    private String order_time;
    /**
     * order_state is the numeric code and state_name its text. They are set independently, so
     * nothing keeps them in step.
     */
    private int order_state;
    private String state_name;
    /**
     * Null until set; check it before reading stations or task_id.
     */
    private OrderDetailsEntity order_details;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public int getOrder_type() {
        return order_type;
    }

    public void setOrder_type(int order_type) {
        this.order_type = order_type;
    }

    public String getOrder_name() {
        return order_name;
    }

    public void setOrder_name(String order_name) {
        this.order_name = order_name;
    }

    public double getOrder_price() {
        return order_price;
    }

    public void setOrder_price(double order_price) {
        this.order_price = order_price;
    }

    public double getCoupon_fee() {
        return coupon_fee;
    }

    public void setCoupon_fee(double coupon_fee) {
        this.coupon_fee = coupon_fee;
    }

    public String getOrder_time() {
        return order_time;
    }

    public void setOrder_time(String order_time) {
        this.order_time = order_time;
    }

    public int getOrder_state() {
        return order_state;
    }

    public void setOrder_state(int order_state) {
        this.order_state = order_state;
    }

    public String getState_name() {
        return state_name;
    }

    public void setState_name(String state_name) {
        this.state_name = state_name;
    }

    public OrderDetailsEntity getOrder_details() {
        return order_details;
    }

    public void setOrder_details(OrderDetailsEntity order_details) {
        this.order_details = order_details;
    }

    /**
     * Must stay Serializable, because serializing a MyOrder whose details are not null writes this
     * object too.
     */
    public static class OrderDetailsEntity implements Serializable {

        private String order_id;
        private String ride_station;
        private String reach_station;
        private String ride_time;
        private String start_station_name;
        private String end_station_name;
        /**
         * An int that reads 0 when never set.
         */
        private int task_id;

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public String getRide_station() {
            return ride_station;
        }

        public void setRide_station(String ride_station) {
            this.ride_station = ride_station;
        }

        public String getReach_station() {
            return reach_station;
        }

        public void setReach_station(String reach_station) {
            this.reach_station = reach_station;
        }

        public String getRide_time() {
            return ride_time;
        }

        public void setRide_time(String ride_time) {
            this.ride_time = ride_time;
        }

        public String getStart_station_name() {
            return start_station_name;
        }

        public void setStart_station_name(String start_station_name) {
            this.start_station_name = start_station_name;
        }

        public String getEnd_station_name() {
            return end_station_name;
        }

        public void setEnd_station_name(String end_station_name) {
            this.end_station_name = end_station_name;
        }

        public int getTask_id() {
            return task_id;
        }

        public void setTask_id(int task_id) {
            this.task_id = task_id;
        }
    }
}
