/*
 * Request that places a new ticket order. All order data sits in one nested OrderInfoBean beside
 * the common BasePara fields: who orders, the schedule and route, the coupon choice, prices per
 * ticket kind, passenger counts and ids, and the ticket-taker and insurance choices. Station ids
 * are ints here, while GetOrderResult holds them as strings.
 */
package com.valrivel.entity.busticket;

import com.valrivel.entity.BasePara;

import java.util.List;

public class AddOrderPara extends BasePara {

    /**
     * Null until set, so a request built without setOrder_info carries no order at all.
     */
    private OrderInfoBean order_info;

    public OrderInfoBean getOrder_info() {
        return order_info;
    }

    public void setOrder_info(OrderInfoBean order_info) {
        this.order_info = order_info;
    }

    /**
     * Every numeric field is a primitive, so an unset field reads 0 or 0.0 and cannot be told
     * apart from a real zero. For example, if setCoupon_id is never called, coupon_id is 0. The
     * list and string fields stay null until set.
     */
    public static class OrderInfoBean {

        /**
         * customer_id and user_id are two separate ints, and nothing here links them.
         */
        private int customer_id;
        private int user_id;
        private int order_type;
        /**
         * coupon_id and coupon_tpid are set separately, so a request that sets one but not the
         * other carries 0 in the other.
         */
        private int coupon_id;
        private int coupon_tpid;
        /**
         * The total price as a double. Nothing in this class derives it from the per-ticket prices
         * below, so it must be set to agree with them.
         */
        private double order_price;
        private String order_from;
        /**
         * schedule_id and schedule_no both name the schedule, one as an int and one as a string,
         * and are set separately.
         */
        private int schedule_id;
        private String schedule_no;
        /**
         * ride_time is a plain string, and no format check happens here.
         */
        private String ride_time;
        /**
         * The route comes as four id and name pairs: start and end, then ride and reach. Each id
         * and its name are set by separate setters, so nothing keeps a pair consistent.
         */
        private int start_station_id;
        private String start_station_name;
        private int end_station_id;
        private String end_station_name;
        private int ride_station_id;
        private String ride_station_name;
        private int reach_station_id;
        private String reach_station_name;
        /**
         * car_type, check_gate and tik_type are plain strings passed through unchanged.
         */
        private String car_type;
        private String check_gate;
        private String tik_type;
        /**
         * Each ticket kind has a listed and a real price as doubles: tik_price and real_tik_price,
         * half_price and real_half_price. They are independent fields, and nothing here derives
         * one from another.
         */
        private double tik_price;
        private double real_tik_price;
        private double half_price;
        private double real_half_price;
        /**
         * insurance_price is a double kept apart from the string is_insure, and setting one does
         * not change the other.
         */
        private double insurance_price;
        /**
         * price_rebate is an int, unlike the double price fields around it.
         */
        private int price_rebate;
        /**
         * half_count and child_count are kept apart from passenger_ids, and this class never
         * compares the list size with them.
         */
        private int half_count;
        private int child_count;
        /**
         * Passenger ids as strings, null until set, the same shape as OrderInfo.passenger_ids.
         */
        private List<String> passenger_ids;
        /**
         * taker_contact_id is an int that reads 0 when unset, and taker_pwd is a plain string that
         * stays null until set.
         */
        private int taker_contact_id;
        private String taker_pwd;
        private String is_insure;
        /**
         * via_stations is one string rather than a list, so several stations must be packed into
         * it in whatever form the caller uses.
         */
        private String via_stations;

        public int getCustomer_id() {
            return customer_id;
        }

        public void setCustomer_id(int customer_id) {
            this.customer_id = customer_id;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public int getOrder_type() {
            return order_type;
        }

        public void setOrder_type(int order_type) {
            this.order_type = order_type;
        }

        public int getCoupon_id() {
            return coupon_id;
        }

        public void setCoupon_id(int coupon_id) {
            this.coupon_id = coupon_id;
        }

        public int getCoupon_tpid() {
            return coupon_tpid;
        }

        public void setCoupon_tpid(int coupon_tpid) {
            this.coupon_tpid = coupon_tpid;
        }

        public double getOrder_price() {
            return order_price;
        }

        public void setOrder_price(double order_price) {
            this.order_price = order_price;
        }

        public String getOrder_from() {
            return order_from;
        }

        public void setOrder_from(String order_from) {
            this.order_from = order_from;
        }

        public int getSchedule_id() {
            return schedule_id;
        }

        public void setSchedule_id(int schedule_id) {
            this.schedule_id = schedule_id;
        }

        public String getSchedule_no() {
            return schedule_no;
        }

        public void setSchedule_no(String schedule_no) {
            this.schedule_no = schedule_no;
        }

        public String getRide_time() {
            return ride_time;
        }

        public void setRide_time(String ride_time) {
            this.ride_time = ride_time;
        }

        public int getStart_station_id() {
            return start_station_id;
        }

        public void setStart_station_id(int start_station_id) {
            this.start_station_id = start_station_id;
        }

        public String getStart_station_name() {
            return start_station_name;
        }

        public void setStart_station_name(String start_station_name) {
            this.start_station_name = start_station_name;
        }

        public int getEnd_station_id() {
            return end_station_id;
        }

        public void setEnd_station_id(int end_station_id) {
            this.end_station_id = end_station_id;
        }

        public String getEnd_station_name() {
            return end_station_name;
        }

        public void setEnd_station_name(String end_station_name) {
            this.end_station_name = end_station_name;
        }

        public int getRide_station_id() {
            return ride_station_id;
        }

        public void setRide_station_id(int ride_station_id) {
            this.ride_station_id = ride_station_id;
        }

        public String getRide_station_name() {
            return ride_station_name;
        }

        public void setRide_station_name(String ride_station_name) {
            this.ride_station_name = ride_station_name;
        }

        public int getReach_station_id() {
            return reach_station_id;
        }

        public void setReach_station_id(int reach_station_id) {
            this.reach_station_id = reach_station_id;
        }

        public String getReach_station_name() {
            return reach_station_name;
        }

        public void setReach_station_name(String reach_station_name) {
            this.reach_station_name = reach_station_name;
        }

        public String getCar_type() {
            return car_type;
        }

        public void setCar_type(String car_type) {
            this.car_type = car_type;
        }

        public String getCheck_gate() {
            return check_gate;
        }

        public void setCheck_gate(String check_gate) {
            this.check_gate = check_gate;
        }

        public String getTik_type() {
            return tik_type;
        }

        public void setTik_type(String tik_type) {
            this.tik_type = tik_type;
        }

        public double getTik_price() {
            return tik_price;
        }

        public void setTik_price(double tik_price) {
            this.tik_price = tik_price;
        }

        public double getReal_tik_price() {
            return real_tik_price;
        }

        public void setReal_tik_price(double real_tik_price) {
            this.real_tik_price = real_tik_price;
        }

        public double getHalf_price() {
            return half_price;
        }

        public void setHalf_price(double half_price) {
            this.half_price = half_price;
        }

        public double getReal_half_price() {
            return real_half_price;
        }

        public void setReal_half_price(double real_half_price) {
            this.real_half_price = real_half_price;
        }

        public double getInsurance_price() {
            return insurance_price;
        }

        public void setInsurance_price(double insurance_price) {
            this.insurance_price = insurance_price;
        }

        public int getPrice_rebate() {
            return price_rebate;
        }

        public void setPrice_rebate(int price_rebate) {
            this.price_rebate = price_rebate;
        }

        public int getHalf_count() {
            return half_count;
        }

        public void setHalf_count(int half_count) {
            this.half_count = half_count;
        }

        public int getChild_count() {
            return child_count;
        }

        public void setChild_count(int child_count) {
            this.child_count = child_count;
        }

        public List<String> getPassenger_ids() {
            return passenger_ids;
        }

        public void setPassenger_ids(List<String> passenger_ids) {
            this.passenger_ids = passenger_ids;
        }

        public int getTaker_contact_id() {
            return taker_contact_id;
        }

        public void setTaker_contact_id(int taker_contact_id) {
            this.taker_contact_id = taker_contact_id;
        }

        public String getTaker_pwd() {
            return taker_pwd;
        }

        public void setTaker_pwd(String taker_pwd) {
            this.taker_pwd = taker_pwd;
        }

        public String getIs_insure() {
            return is_insure;
        }

        public void setIs_insure(String is_insure) {
            this.is_insure = is_insure;
        }

        public String getVia_stations() {
            return via_stations;
        }

        public void setVia_stations(String via_stations) {
            this.via_stations = via_stations;
        }
    }
}
