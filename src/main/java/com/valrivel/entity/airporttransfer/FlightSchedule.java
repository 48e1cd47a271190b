/*
 * One flight of a schedule list: flight number, start and end places and planned time, all plain
 * strings. It is Serializable, so an entry can be serialized whole.
 */
package com.valrivel.entity.airporttransfer;

import java.io.Serializable;

public class FlightSchedule implements Serializable {

    private String flight_no;
    private String start_place;
    private String end_place;
    /**
     * plan_time is kept as the raw string; no parsing or time-zone handling happens here.
     */
    private String plan_time;

    public String getFlight_no() {
        return flight_no;
    }

    public void setFlight_no(String flight_no) {
        this.flight_no = flight_no;
    }

    public String getStart_place() {
        return start_place;
    }

    public void setStart_place(String start_place) {
        this.start_place = start_place;
    }

    public String getEnd_place() {
        return end_place;
    }

    public void setEnd_place(String end_place) {
        this.end_place = end_place;
    }

    public String getPlan_time() {
        return plan_time;
    }

    public void setPlan_time(String plan_time) {
        this.plan_time = plan_time;
    }
}
