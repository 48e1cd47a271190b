/*
 * Request for a tour bus order with the same customer, ticket model, count and contact fields as
 * AddorderPara. It uses a schedule id and a tour bus id in place of the ticket id, and start_date
 * in place of date.
 */
package com.valrivel.entity.tourism;

import com.valrivel.entity.BasePara;

public class AddtourbusorderPara extends BasePara {

    private int customer_id;
    private int schedule_id;
    private int tourism_bus_id;
    private int tikmodel_id;
    /**
     * Text with no format check here; a null date stays null.
     */
    private String start_date;
    /**
     * An int with no bounds here, so a count of 0 or a negative count passes through; unset it is
     * 0.
     */
    private int count;
    private int contact_id;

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

    public int getTourism_bus_id() {
        return tourism_bus_id;
    }

    public void setTourism_bus_id(int tourism_bus_id) {
        this.tourism_bus_id = tourism_bus_id;
    }

    public int getTikmodel_id() {
        return tikmodel_id;
    }

    public void setTikmodel_id(int tikmodel_id) {
        this.tikmodel_id = tikmodel_id;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getContact_id() {
        return contact_id;
    }

    public void setContact_id(int contact_id) {
        this.contact_id = contact_id;
    }
}
