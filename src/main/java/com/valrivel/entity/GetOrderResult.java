/*
 * Carries the full detail of one ticket order. The reply holds one OrderInfoBean with price,
 * state, time and type. Its OrderDetailsBean adds the route (start and end station names, ride and
 * reach stations with ids and names), the ticket-taking data and a list of PassengerListBean
 * entries, each with its own ticket_id. All nested levels implement Serializable, so the object
 * can be serialized whole.
 */
package com.valrivel.entity;

import java.util.List;
import java.io.Serializable;

/**
 * No serialVersionUID is declared. The computed one changes whenever a field is added or removed,
 * and copies serialized earlier then no longer deserialize.
 */
public class GetOrderResult extends BaseResult implements Serializable {

    /**
     * Null until set. getOrder_info().getOrder_details() needs a null check at each step.
     */
    private OrderInfoBean order_info;

    public OrderInfoBean getOrder_info() {
        return order_info;
    }

    public void setOrder_info(OrderInfoBean order_info) {
        this.order_info = order_info;
    }

    /**
     * Has the same simple name as GetOrderCarHailingResult.OrderInfoBean but is a separate type
     * with an extra order_state. The two are not interchangeable even though most of their fields
     * match.
     */
    public static class OrderInfoBean implements Serializable {

        private String order_id;
        /**
         * Double price, so a value like 0.1 is stored inexactly; round sums over several orders
         * before display.
         */
        private double order_price;
        /**
         * An int that reads 0 when never set, so nothing here tells a missing state from a state
         * of 0.
         */
        private int order_state;
        /**
         * The time is kept as the raw string; no parsing or format check happens here.
         */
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

        public int getOrder_state() {
            return order_state;
        }

        public void setOrder_state(int order_state) {
            this.order_state = order_state;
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

        /**
         * Must stay Serializable, as must PassengerListBean, for the outer object to serialize,
         * because Java serialization walks every non-transient field.
         */
        public static class OrderDetailsBean implements Serializable {

            /**
             * This order_id is a long while the outer order_id is a String. Comparing them needs a
             * conversion, e.g. String.valueOf(details.getOrder_id()).equals(info.getOrder_id()).
             */
            private long order_id;
            private String ride_time;
            /**
             * The route has two kinds of station: start and end by name only, ride and reach by id
             * and name. These ids are strings, while AddOrderPara.OrderInfoBean holds station ids
             * as ints, so matching the two needs Integer.toString, e.g. 15 becomes "15".
             */
            private String start_station_name;
            private String end_station_name;
            private String ride_station_id;
            private String ride_station_name;
            private String reach_station_id;
            private String reach_station_name;
            private String car_type;
            private String ticket_orderno;
            /**
             * The ticket-taker name, mobile, id card and password are plain String fields and are
             * serialized together with the rest of the object.
             */
            private String taker_name;
            private String taker_mobile;
            private String taker_idcard;
            private String taker_password;
            /**
             * tik_order_id and tik_alert_count are ints that read 0 when never set;
             * tik_order_state is a string to compare with equals.
             */
            private int tik_order_id;
            private String tik_order_state;
            private int tik_alert_count;
            /**
             * Null until set, not an empty list, so guard it before iterating or calling size().
             */
            private List<PassengerListBean> passenger_list;

            public long getOrder_id() {
                return order_id;
            }

            public void setOrder_id(long order_id) {
                this.order_id = order_id;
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

            public String getCar_type() {
                return car_type;
            }

            public void setCar_type(String car_type) {
                this.car_type = car_type;
            }

            public String getTicket_orderno() {
                return ticket_orderno;
            }

            public void setTicket_orderno(String ticket_orderno) {
                this.ticket_orderno = ticket_orderno;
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

            public String getTaker_idcard() {
                return taker_idcard;
            }

            public void setTaker_idcard(String taker_idcard) {
                this.taker_idcard = taker_idcard;
            }

            public String getTaker_password() {
                return taker_password;
            }

            public void setTaker_password(String taker_password) {
                this.taker_password = taker_password;
            }

            public int getTik_order_id() {
                return tik_order_id;
            }

            public void setTik_order_id(int tik_order_id) {
                this.tik_order_id = tik_order_id;
            }

            public String getTik_order_state() {
                return tik_order_state;
            }

            public void setTik_order_state(String tik_order_state) {
                this.tik_order_state = tik_order_state;
            }

            public int getTik_alert_count() {
                return tik_alert_count;
            }

            public void setTik_alert_count(int tik_alert_count) {
                this.tik_alert_count = tik_alert_count;
            }

            public List<PassengerListBean> getPassenger_list() {
                return passenger_list;
            }

            public void setPassenger_list(List<PassengerListBean> passenger_list) {
                this.passenger_list = passenger_list;
            }

            /**
             * One passenger entry. The ticket id, ticket type, contact and check state are all
             * strings, so a numeric ticket type is held as text and must be compared as text.
             */
            public static class PassengerListBean implements Serializable {

                private String ticket_id;
                private String ticket_type;
                private String contact_name;
                private String contact_mobile;
                /**
                 * check_state is a string, so compare it with equals, because == on strings tests
                 * identity.
                 */
                private String check_state;

                public String getTicket_id() {
                    return ticket_id;
                }

                public void setTicket_id(String ticket_id) {
                    this.ticket_id = ticket_id;
                }

                public String getTicket_type() {
                    return ticket_type;
                }

                public void setTicket_type(String ticket_type) {
                    this.ticket_type = ticket_type;
                }

                public String getContact_name() {
                    return contact_name;
                }

                public void setContact_name(String contact_name) {
                    this.contact_name = contact_name;
                }

                public String getContact_mobile() {
                    return contact_mobile;
                }

                public void setContact_mobile(String contact_mobile) {
                    this.contact_mobile = contact_mobile;
                }

                public String getCheck_state() {
                    return check_state;
                }

                public void setCheck_state(String check_state) {
                    this.check_state = check_state;
                }
            }
        }
    }
}
