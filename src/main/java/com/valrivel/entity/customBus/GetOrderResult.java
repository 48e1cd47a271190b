/*
 * Bundles one order's detail, the taker's info and a passenger list into a single result that
 * extends BaseResult and is itself Serializable. The nested beans are plain holders with no checks
 * or derived values, so every getter returns exactly what its setter last stored, and unset fields
 * stay null, 0 or 0.0. The three parts are independent: a result may carry a detail without a
 * taker, or a null passenger list, so readers must check each part on its own.
 */
package com.valrivel.entity.customBus;

import com.valrivel.entity.BaseResult;

import java.util.List;
import java.io.Serializable;

public class GetOrderResult extends BaseResult implements Serializable {

    /**
     * If the detail was never set, calling getOrder_detail().getOrder_id() throws
     * NullPointerException.
     */
    private OrderDetailBean order_detail;
    private TakerInfoBean taker_info;
    /**
     * getPassenger_list hands back this same list, so adding to the returned list changes this
     * result.
     */
    private List<PassengerListBean> passenger_list;

    public OrderDetailBean getOrder_detail() {
        return order_detail;
    }

    public void setOrder_detail(OrderDetailBean order_detail) {
        this.order_detail = order_detail;
    }

    public TakerInfoBean getTaker_info() {
        return taker_info;
    }

    public void setTaker_info(TakerInfoBean taker_info) {
        this.taker_info = taker_info;
    }

    public List<PassengerListBean> getPassenger_list() {
        return passenger_list;
    }

    public void setPassenger_list(List<PassengerListBean> passenger_list) {
        this.passenger_list = passenger_list;
    }

    /**
     * Every field is a String except order_price, a double, and half_ticket_count, an int. Those
     * two read 0 when no value was set, so a missing value cannot be told apart from an explicit
     * zero.
     */
    public static class OrderDetailBean implements Serializable {

        private String order_id;
        private String order_state;
        /**
         * Because the price is a binary double, sums can drift; for example, 0.1 + 0.2 yields
         * 0.30000000000000004 rather than 0.3.
         */
        private double order_price;
        private String ride_time;
        private String car_type;
        private String start_station_name;
        private String end_station_name;
        private String ride_station_name;
        private String reach_station_name;
        private int half_ticket_count;
        /**
         * Because the value is a String rather than a boolean, it holds whatever text was set and
         * must be compared with equals, not ==.
         */
        private String is_insure;

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public String getOrder_state() {
            return order_state;
        }

        public void setOrder_state(String order_state) {
            this.order_state = order_state;
        }

        public double getOrder_price() {
            return order_price;
        }

        public void setOrder_price(double order_price) {
            this.order_price = order_price;
        }

        public String getRide_time() {
            return ride_time;
        }

        public void setRide_time(String ride_time) {
            this.ride_time = ride_time;
        }

        public String getCar_type() {
            return car_type;
        }

        public void setCar_type(String car_type) {
            this.car_type = car_type;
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

        public String getRide_station_name() {
            return ride_station_name;
        }

        public void setRide_station_name(String ride_station_name) {
            this.ride_station_name = ride_station_name;
        }

        public String getReach_station_name() {
            return reach_station_name;
        }

        public void setReach_station_name(String reach_station_name) {
            this.reach_station_name = reach_station_name;
        }

        public int getHalf_ticket_count() {
            return half_ticket_count;
        }

        public void setHalf_ticket_count(int half_ticket_count) {
            this.half_ticket_count = half_ticket_count;
        }

        public String getIs_insure() {
            return is_insure;
        }

        public void setIs_insure(String is_insure) {
            this.is_insure = is_insure;
        }
    }

    /**
     * Holds five String fields with no format checks, so mobile and id_card are stored exactly as
     * given.
     */
    public static class TakerInfoBean implements Serializable {

        private String user_name;
        private String mobile;
        private String id_card;
        private String take_place;
        private String ticket_takeno;

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getId_card() {
            return id_card;
        }

        public void setId_card(String id_card) {
            this.id_card = id_card;
        }

        public String getTake_place() {
            return take_place;
        }

        public void setTake_place(String take_place) {
            this.take_place = take_place;
        }

        public String getTicket_takeno() {
            return ticket_takeno;
        }

        public void setTicket_takeno(String ticket_takeno) {
            this.ticket_takeno = ticket_takeno;
        }
    }

    /**
     * Holds only carticket_no. A List keeps duplicates, so two passengers with the same value
     * remain separate elements.
     */
    public static class PassengerListBean implements Serializable {

        private String carticket_no;

        public String getCarticket_no() {
            return carticket_no;
        }

        public void setCarticket_no(String carticket_no) {
            this.carticket_no = carticket_no;
        }
    }
}
