/*
 * Wraps a single DataBean, not a list, beside BaseResult. getData is null until setData runs, so
 * readers must check it before touching any field.
 */
package com.valrivel.entity.customBus;

import com.valrivel.entity.BaseResult;

import java.io.Serializable;

public class GetRegularDetailResult extends BaseResult {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private String car_type;
        /**
         * These prices are boxed Double, unlike the primitive prices elsewhere, so they can be
         * null when unset. Unboxing a null one, for example in arithmetic, throws
         * NullPointerException.
         */
        private Double tik_price;
        private Double half_price;
        /**
         * ride_day and ride_time are plain Strings, and nothing here joins or parses them.
         */
        private String ride_day;
        private String ride_time;
        private String schedule_no;

        public String getCar_type() {
            return car_type;
        }

        public void setCar_type(String car_type) {
            this.car_type = car_type;
        }

        public Double getTik_price() {
            return tik_price;
        }

        public void setTik_price(Double tik_price) {
            this.tik_price = tik_price;
        }

        public Double getHalf_price() {
            return half_price;
        }

        public void setHalf_price(Double half_price) {
            this.half_price = half_price;
        }

        public String getRide_day() {
            return ride_day;
        }

        public void setRide_day(String ride_day) {
            this.ride_day = ride_day;
        }

        public String getRide_time() {
            return ride_time;
        }

        public void setRide_time(String ride_time) {
            this.ride_time = ride_time;
        }

        public String getSchedule_no() {
            return schedule_no;
        }

        public void setSchedule_no(String schedule_no) {
            this.schedule_no = schedule_no;
        }
    }
}
