/*
 * Holds the data of one task in flat private fields, each reached through a getter and setter that
 * copy the value with no check, conversion or link to any other field. Because the class
 * implements Serializable, instances can go through Java serialization; that works because every
 * field is a primitive or a String. Unset numbers read as zero and unset Strings as null. Rules
 * that tie fields together, such as ride coordinates matching ride_city or task and sharing ids
 * agreeing, are left entirely to the code that fills the object.
 */
package com.valrivel.entity.carhailing;

import java.io.Serializable;

public class TaskInfo implements Serializable{

    private String car_no;
    private int customer_id;
    private int task_disptype;
    private int contact_id;
    private double notify_distance;
    private String remark;
    private String ride_city;
    private String ride_address;
    /**
     * Times are kept as raw Strings, like create_time below. No parsing or format check happens
     * here, so any text is accepted.
     */
    private String ride_time;
    private int ride_type;
    /**
     * Ride and reach positions are separate longitude and latitude doubles. An unset pair reads
     * 0.0, 0.0, which is itself a valid coordinate, so a zero alone cannot tell a missing point
     * from a real one.
     */
    private double ride_longitude;
    private double ride_latitude;
    private String reach_city;
    private String reach_address;
    private double reach_longitude;
    private double reach_latitude;
    private int sharing_ride_count;
    /**
     * pay_fees is an int, while package_price, driver_rec_price, price, order_prices and
     * ordercompensate_price are doubles. Moving a value from a double field into it needs a cast
     * that truncates toward zero; for example, 12.9 becomes 12.
     */
    private int pay_fees;
    private int car_type_id;
    private int bustablet_id;
    private int route_id;
    private double package_price;
    private String driver_phone;
    private String driver_name;
    private double driver_rec_price;
    private double price;
    private int order_count;
    private int evaluate_level;
    /**
     * order_id and sharing_task_id are long while task_id is int. Copying an id into task_id
     * narrows it, and a long above 2147483647 does not fit.
     */
    private long order_id;
    private long sharing_task_id;

    private String create_time;
    private String order_from;
    private String release_img;
    private String release_name;
    private String release_phone;

    /**
     * These accessors come before the driver_img declaration, which Java allows for fields. The
     * field starts null like every other String here.
     */
    public String getDriver_img() {
        return driver_img;
    }

    public void setDriver_img(String driver_img) {
        this.driver_img = driver_img;
    }

    private String driver_img;

    private int stars;
    private int leasecar_type;
    private int task_id;
    /**
     * task_state and sharing_task_state are free-form Strings, while task_from and task_disptype
     * are ints. None of them is checked against a fixed set of values.
     */
    private String task_state;
    private String sharing_task_state;
    private int task_from;
    private double order_prices;
    private int user_count;
    private double ordercompensate_price;

    public String getSharing_task_state() {
        return sharing_task_state;
    }

    public void setSharing_task_state(String sharing_task_state) {
        this.sharing_task_state = sharing_task_state;
    }

    public double getOrdercompensate_price() {
        return ordercompensate_price;
    }

    public void setOrdercompensate_price(double ordercompensate_price) {
        this.ordercompensate_price = ordercompensate_price;
    }

    /**
     * Reads zero until set; no relation to user_count or order_count is kept.
     */
    public int getSharing_ride_count() {
        return sharing_ride_count;
    }

    public void setSharing_ride_count(int sharing_ride_count) {
        this.sharing_ride_count = sharing_ride_count;
    }

    /**
     * The station names are separate from ride_address and reach_address, and setting one never
     * fills the other.
     */
    private String ride_station;
    private String reach_station;
    private String customer_mobile;
    private String customer_name;
    private String car_type_name;
    private String passenger_mobile;
    private String passenger_name;

    /**
     * Stored as given with no unit or sign check, so a negative distance is kept as is.
     */
    public double getNotify_distance() {
        return notify_distance;
    }

    public void setNotify_distance(double notify_distance) {
        this.notify_distance = notify_distance;
    }

    public int getEvaluate_level() {
        return evaluate_level;
    }

    public void setEvaluate_level(int evaluate_level) {
        this.evaluate_level = evaluate_level;
    }

    public int getCar_type_id() {
        return car_type_id;
    }

    public void setCar_type_id(int car_type_id) {
        this.car_type_id = car_type_id;
    }

    public String getTask_state() {
        return task_state;
    }

    public void setTask_state(String task_state) {
        this.task_state = task_state;
    }

    public int getTask_from() {
        return task_from;
    }

    public void setTask_from(int task_from) {
        this.task_from = task_from;
    }

    public double getOrder_prices() {
        return order_prices;
    }

    public void setOrder_prices(double order_prices) {
        this.order_prices = order_prices;
    }

    public int getUser_count() {
        return user_count;
    }

    public void setUser_count(int user_count) {
        this.user_count = user_count;
    }

    public String getCar_type_name() {
        return car_type_name;
    }

    public void setCar_type_name(String car_type_name) {
        this.car_type_name = car_type_name;
    }

    public String getPassenger_name() {
        return passenger_name;
    }

    public void setPassenger_name(String passenger_name) {
        this.passenger_name = passenger_name;
    }

    public String getPassenger_mobile() {
        return passenger_mobile;
    }

    public void setPassenger_mobile(String passenger_mobile) {
        this.passenger_mobile = passenger_mobile;
    }

    public int getTask_disptype() {
        return task_disptype;
    }

    public void setTask_disptype(int task_disptype) {
        this.task_disptype = task_disptype;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public String getCustomer_mobile() {
        return customer_mobile;
    }

    public void setCustomer_mobile(String customer_mobile) {
        this.customer_mobile = customer_mobile;
    }

    public int getLeasecar_type() {
        return leasecar_type;
    }

    public void setLeasecar_type(int leasecar_type) {
        this.leasecar_type = leasecar_type;
    }

    public String getRelease_img() {
        return release_img;
    }

    public void setRelease_img(String release_img) {
        this.release_img = release_img;
    }

    public String getRelease_name() {
        return release_name;
    }

    public void setRelease_name(String release_name) {
        this.release_name = release_name;
    }

    public String getRelease_phone() {
        return release_phone;
    }

    public void setRelease_phone(String release_phone) {
        this.release_phone = release_phone;
    }

    public double getPackage_price() {
        return package_price;
    }

    public void setPackage_price(double package_price) {
        this.package_price = package_price;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getOrder_from() {
        return order_from;
    }

    public void setOrder_from(String order_from) {
        this.order_from = order_from;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getOrder_count() {
        return order_count;
    }

    public void setOrder_count(int order_count) {
        this.order_count = order_count;
    }

    public double getDriver_rec_price() {
        return driver_rec_price;
    }

    public void setDriver_rec_price(double driver_rec_price) {
        this.driver_rec_price = driver_rec_price;
    }

    public String getDriver_phone() {
        return driver_phone;
    }

    public void setDriver_phone(String driver_phone) {
        this.driver_phone = driver_phone;
    }

    public String getDriver_name() {
        return driver_name;
    }

    public void setDriver_name(String driver_name) {
        this.driver_name = driver_name;
    }

    public long getOrder_id() {
        return order_id;
    }

    public void setOrder_id(long order_id) {
        this.order_id = order_id;
    }

    public String getCar_no() {
        return car_no;
    }

    public void setCar_no(String car_no) {
        this.car_no = car_no;
    }

    /**
     * stars and evaluate_level are both plain ints with no range check, and nothing keeps them in
     * step.
     */
    public int getStars() {
        return stars;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }

    public int getTask_id() {
        return task_id;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }

    public long getSharing_task_id() {
        return sharing_task_id;
    }

    public void setSharing_task_id(long sharing_task_id) {
        this.sharing_task_id = sharing_task_id;
    }

    public void setContact_id(int contact_id) {
        this.contact_id = contact_id;
    }

    public int getContact_id() {
        return contact_id;
    }


    /**
     * Setters from here on store ride, reach and route data one field at a time with no
     * cross-check. A task can therefore hold a reach city with no reach coordinates, or
     * coordinates for a different place.
     */
    public void setCustomer_id(int customer_id) {
        this.customer_id = customer_id;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRide_city(String ride_city) {
        this.ride_city = ride_city;
    }

    public void setRide_address(String ride_address) {
        this.ride_address = ride_address;
    }

    public void setRide_time(String ride_time) {
        this.ride_time = ride_time;
    }

    public void setRide_type(int ride_type) {
        this.ride_type = ride_type;
    }

    public void setRide_longitude(double ride_longitude) {
        this.ride_longitude = ride_longitude;
    }

    public void setRide_latitude(double ride_latitude) {
        this.ride_latitude = ride_latitude;
    }

    public void setReach_city(String reach_city) {
        this.reach_city = reach_city;
    }

    public void setReach_address(String reach_address) {
        this.reach_address = reach_address;
    }

    public void setReach_longitude(double reach_longitude) {
        this.reach_longitude = reach_longitude;
    }

    public void setReach_latitude(double reach_latitude) {
        this.reach_latitude = reach_latitude;
    }

    public void setPay_fees(int pay_fees) {
        this.pay_fees = pay_fees;
    }

    public void setBustablet_id(int bustablet_id) {
        this.bustablet_id = bustablet_id;
    }

    public void setRoute_id(int route_id) {
        this.route_id = route_id;
    }

    /**
     * Getters return primitives by value and Strings by reference. Since Strings are immutable, a
     * caller cannot change stored state through a returned value.
     */
    public int getCustomer_id() {
        return customer_id;
    }

    public String getRemark() {
        return remark;
    }

    public String getRide_city() {
        return ride_city;
    }

    public String getRide_address() {
        return ride_address;
    }

    public String getRide_time() {
        return ride_time;
    }

    public int getRide_type() {
        return ride_type;
    }

    public double getRide_longitude() {
        return ride_longitude;
    }

    public double getRide_latitude() {
        return ride_latitude;
    }

    public String getReach_city() {
        return reach_city;
    }

    public String getReach_address() {
        return reach_address;
    }

    public double getReach_longitude() {
        return reach_longitude;
    }

    public double getReach_latitude() {
        return reach_latitude;
    }

    public int getPay_fees() {
        return pay_fees;
    }

    public int getBustablet_id() {
        return bustablet_id;
    }

    public int getRoute_id() {
        return route_id;
    }
    /**
     * ride_station and reach_station are null until set, whatever the ride or reach city holds.
     */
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
}
