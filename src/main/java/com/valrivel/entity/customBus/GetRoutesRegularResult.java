/*
 * Carries a list of beans beside BaseResult, each holding a ride time, a remaining value and a
 * regular_no. getData returns the stored list itself and is null until set.
 */
package com.valrivel.entity.customBus;

import com.valrivel.entity.BaseResult;

import java.util.List;
import java.io.Serializable;

public class GetRoutesRegularResult extends BaseResult {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private String ride_time;
        /**
         * remaining is a String, while TimeTicket keeps its count as an int, so moving the value
         * there needs Integer.parseInt, which throws NumberFormatException on non-digit text.
         */
        private String remaining;
        private String regular_no;

        public String getRide_time() {
            return ride_time;
        }

        public void setRide_time(String ride_time) {
            this.ride_time = ride_time;
        }

        public String getRemaining() {
            return remaining;
        }

        public void setRemaining(String remaining) {
            this.remaining = remaining;
        }

        public String getRegular_no() {
            return regular_no;
        }

        public void setRegular_no(String regular_no) {
            this.regular_no = regular_no;
        }
    }
}
