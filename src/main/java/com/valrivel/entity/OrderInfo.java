/*
 * Minimal order data: a customer, a schedule and the list of passenger ids for it. It extends no
 * base class and is not Serializable.
 */
package com.valrivel.entity;

import java.util.List;

public class OrderInfo {

    private int customer_id;
    private int schedule_id;
    /**
     * Passenger ids are strings, and the list is null until set.
     */
    private List<String> passenger_ids;

    public int getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(int customer_id) {
        this.customer_id = customer_id;
    }

    public int getSchedule_id() {
        return schedule_id;
    }

    public void setSchedule_id(int schedule_id) {
        this.schedule_id = schedule_id;
    }

    public List<String> getPassenger_ids() {
        return passenger_ids;
    }

    public void setPassenger_ids(List<String> passenger_ids) {
        this.passenger_ids = passenger_ids;
    }
}
