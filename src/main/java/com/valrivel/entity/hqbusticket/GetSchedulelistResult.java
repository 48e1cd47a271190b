/*
 * Holds a schedule_list of beans, each describing one departure: ids, the ride date and time, ride
 * and reach stations by id and name, a tik_price and a leave_seats count. All are plain holders,
 * so getters return exactly what was stored, and the list comes back as the same object, null
 * until set.
 */
package com.valrivel.entity.hqbusticket;

import com.valrivel.entity.BaseResult;

import java.util.List;
import java.io.Serializable;

public class GetSchedulelistResult extends BaseResult {

    private List<ScheduleListBean> schedule_list;

    public List<ScheduleListBean> getSchedule_list() {
        return schedule_list;
    }

    public void setSchedule_list(List<ScheduleListBean> schedule_list) {
        this.schedule_list = schedule_list;
    }

    public static class ScheduleListBean implements Serializable {

        /**
         * schedule_id is an int, the type ChangeTicketPara and GetscheduledetailPara take, while
         * schedule_no is a String, so the two are not interchangeable.
         */
        private int schedule_id;
        private String schedule_no;
        /**
         * ride_date and ride_time are separate Strings, and nothing here parses or joins them.
         */
        private String ride_date;
        private String ride_time;
        private String ride_station_id;
        private String ride_station_name;
        private String reach_station_id;
        private String reach_station_name;
        /**
         * A primitive double, unlike GetRegularDetailResult's boxed Double, so it reads 0.0 rather
         * than null when no value was set.
         */
        private double tik_price;
        /**
         * Reads 0 both when set to 0 and when never set, and nothing here keeps it non-negative.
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

        public String getRide_station_id() {
            return ride_station_id;
        }

        public void setRide_station_id(String ride_station_id) {
            this.ride_station_id = ride_station_id;
        }

        public String getRide_station_name() {
            return ride_station_name;
        }

        public void setRide_station_name(String ride_station_name) {
            this.ride_station_name = ride_station_name;
        }

        public String getReach_station_id() {
            return reach_station_id;
        }

        public void setReach_station_id(String reach_station_id) {
            this.reach_station_id = reach_station_id;
        }

        public String getReach_station_name() {
            return reach_station_name;
        }

        public void setReach_station_name(String reach_station_name) {
            this.reach_station_name = reach_station_name;
        }

        public double getTik_price() {
            return tik_price;
        }

        public void setTik_price(double tik_price) {
            this.tik_price = tik_price;
        }

        public int getLeave_seats() {
            return leave_seats;
        }

        public void setLeave_seats(int leave_seats) {
            this.leave_seats = leave_seats;
        }
    }
}
