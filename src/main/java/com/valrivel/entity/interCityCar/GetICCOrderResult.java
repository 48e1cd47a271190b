package com.valrivel.entity.interCityCar;

import com.valrivel.entity.BaseResult;

import java.io.Serializable;

public class GetICCOrderResult extends BaseResult implements Serializable {

    private OrderInfoBean order_info;

    public OrderInfoBean getOrder_info() {
        return order_info;
    }

    public void setOrder_info(OrderInfoBean order_info) {
        this.order_info = order_info;
    }

    public static class OrderInfoBean implements Serializable {

        private String order_id;
        private double order_price;
        private String order_time;
        private int order_type;
        private OrderDetailsBean order_details;

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public double getOrder_price() {
            return order_price;
        }

        public void setOrder_price(double order_price) {
            this.order_price = order_price;
        }

        public String getOrder_time() {
            return order_time;
        }

        public void setOrder_time(String order_time) {
            this.order_time = order_time;
        }

        public int getOrder_type() {
            return order_type;
        }

        public void setOrder_type(int order_type) {
            this.order_type = order_type;
        }

        public OrderDetailsBean getOrder_details() {
            return order_details;
        }

        public void setOrder_details(OrderDetailsBean order_details) {
            this.order_details = order_details;
        }

        public static class OrderDetailsBean implements Serializable {

            private int task_id;
            private String ride_station;
            private String reach_station;
            private double ride_station_latitude;
            private double ride_station_longitude;
            private double reach_station_latitude;
            private double reach_station_longitude;
            private String evaluate_state;
            private String complaint_state;

            public int getTask_id() {
                return task_id;
            }

            public void setTask_id(int task_id) {
                this.task_id = task_id;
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

            public double getRide_station_latitude() {
                return ride_station_latitude;
            }

            public void setRide_station_latitude(double ride_station_latitude) {
                this.ride_station_latitude = ride_station_latitude;
            }

            public double getRide_station_longitude() {
                return ride_station_longitude;
            }

            public void setRide_station_longitude(double ride_station_longitude) {
                this.ride_station_longitude = ride_station_longitude;
            }

            public double getReach_station_latitude() {
                return reach_station_latitude;
            }

            public void setReach_station_latitude(double reach_station_latitude) {
                this.reach_station_latitude = reach_station_latitude;
            }

            public double getReach_station_longitude() {
                return reach_station_longitude;
            }

            public void setReach_station_longitude(double reach_station_longitude) {
                this.reach_station_longitude = reach_station_longitude;
            }

            public String getEvaluate_state() {
                return evaluate_state;
            }

            public void setEvaluate_state(String evaluate_state) {
                this.evaluate_state = evaluate_state;
            }

            public String getComplaint_state() {
                return complaint_state;
            }

            public void setComplaint_state(String complaint_state) {
                this.complaint_state = complaint_state;
            }
        }
    }
}
