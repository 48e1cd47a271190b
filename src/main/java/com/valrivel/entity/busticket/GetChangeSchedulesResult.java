/*
 * Holds a list of ScheduleListBean entries, each one schedule with its ride date and time, start,
 * end, ride and reach station ids, station names, car type, check gate, ticket type, prices and
 * remaining seats. The outer object only stores and returns the list reference without copying, so
 * changes a caller makes through the returned list are seen by every other holder of it.
 * schedule_list is null until set, which is distinct from an empty list.
 */
package com.valrivel.entity.busticket;

import com.valrivel.entity.BaseResult;

import java.util.List;
import java.io.Serializable;

public class GetChangeSchedulesResult extends BaseResult {

    private List<ScheduleListBean> schedule_list;

    public List<ScheduleListBean> getSchedule_list() {
        return schedule_list;
    }

    public void setSchedule_list(List<ScheduleListBean> schedule_list) {
        this.schedule_list = schedule_list;
    }

    /**
     * Serializable but with no serialVersionUID, so Java serialization derives one from the class
     * shape; adding, removing or retyping a field makes data written under the old shape
     * unreadable under the new one.
     */
    public static class ScheduleListBean implements Serializable {

        private int schedule_id;
        private String schedule_no;
        private String ride_date;
        private String ride_time;
        private int start_station_id;
        private int end_station_id;
        /**
         * Names are kept for the end, ride and reach stations; start_station_id has no name field
         * in this bean.
         */
        private String end_station_name;
        private int ride_station_id;
        private String ride_station_name;
        private int reach_station_id;
        private String reach_station_name;
        private String car_type;
        private String check_gate;
        /**
         * The tik_type is a String here but an int in the schedule bean of GetSchedulelistResult,
         * so values cannot pass between the two without conversion.
         */
        private String tik_type;
        /**
         * The three price values are doubles with no link enforced between them: real_tik_price is
         * not computed from tik_price and price_rebate, each setter just stores what it gets, so
         * all three must be filled separately.
         */
        private double tik_price;
        private double real_tik_price;
        private double price_rebate;
        /**
         * An int with no lower bound checked; it defaults to 0 when never set, which reads the
         * same as a schedule with no seats left.
         */
        private int leave_seats;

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

        public String getRide_date() {
            return ride_date;
        }

        public void setRide_date(String ride_date) {
            this.ride_date = ride_date;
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

        public double getPrice_rebate() {
            return price_rebate;
        }

        public void setPrice_rebate(double price_rebate) {
            this.price_rebate = price_rebate;
        }

        public int getLeave_seats() {
            return leave_seats;
        }

        public void setLeave_seats(int leave_seats) {
            this.leave_seats = leave_seats;
        }
    }
}
