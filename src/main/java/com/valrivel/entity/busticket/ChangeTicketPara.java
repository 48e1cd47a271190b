/*
 * Wraps a single TicketInfo that holds an order_id with a schedule id and number, a ride date,
 * station ids and names, a car type, a check gate and a price. Callers build and fill the
 * TicketInfo, then hand it over through setTicket_info; ticket_info is null until then, so a
 * reader must check it before use.
 */
package com.valrivel.entity.busticket;

import com.valrivel.entity.BasePara;

public class ChangeTicketPara extends BasePara {

    private TicketInfo ticket_info;

    public TicketInfo getTicket_info() {
        return ticket_info;
    }

    public void setTicket_info(TicketInfo ticket_info) {
        this.ticket_info = ticket_info;
    }

    /**
     * A plain mutable holder with no validation: every setter stores its argument as given, so
     * empty strings, negative ids or a reach station equal to the ride station pass through
     * unchanged.
     */
    public static class TicketInfo {

        private String order_id;
        /**
         * The int id fields default to 0 when never set, so an unset id cannot be told apart from
         * an id of 0.
         */
        private int schedule_id;
        private String schedule_no;
        /**
         * Spelled ridedate, without the underscore that ride_date has in the other classes here,
         * so its bean property name differs from theirs.
         */
        private String ridedate;
        private int start_station_id;
        private int end_station_id;
        /**
         * Only the end and ride stations have a name field; the start and reach stations are
         * carried by id alone.
         */
        private String end_station_name;
        private int ride_station_id;
        private String ride_station_name;
        private int reach_station_id;
        private String car_type_name;
        private String check_gate;
        /**
         * The price is a String here, while the schedule beans in this package hold tik_price as a
         * double, so moving a value between them needs an explicit conversion.
         */
        private String price;

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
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

        public String getRidedate() {
            return ridedate;
        }

        public void setRidedate(String ridedate) {
            this.ridedate = ridedate;
        }

        public int getStart_station_id() {
            return start_station_id;
        }

        public void setStart_station_id(int start_station_id) {
            this.start_station_id = start_station_id;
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

        public String getCar_type_name() {
            return car_type_name;
        }

        public void setCar_type_name(String car_type_name) {
            this.car_type_name = car_type_name;
        }

        public String getCheck_gate() {
            return check_gate;
        }

        public void setCheck_gate(String check_gate) {
            this.check_gate = check_gate;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }
}
