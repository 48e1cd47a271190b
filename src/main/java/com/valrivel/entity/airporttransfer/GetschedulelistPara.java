/*
 * Request for the flight schedules of an airport. On top of BasePara it names the airport, an int
 * business code, a flight number, a start date, and the start and end places, each as a code and a
 * name.
 */
package com.valrivel.entity.airporttransfer;

import com.valrivel.entity.BasePara;

public class GetschedulelistPara extends BasePara {

    private String airport_code;
    /**
     * busi_code is an int that reads 0 when unset; the string fields stay null until set.
     */
    private int busi_code;
    private String flight_no;
    /**
     * start_date is a plain string, so its format is whatever the caller writes.
     */
    private String start_date;
    /**
     * Start and end places come as code and name pairs. The two halves of a pair are set by
     * separate setters, and nothing here checks that they match.
     */
    private String start_code;
    private String start_name;
    private String end_code;
    private String end_name;

    public String getAirport_code() {
        return airport_code;
    }

    public void setAirport_code(String airport_code) {
        this.airport_code = airport_code;
    }

    public int getBusi_code() {
        return busi_code;
    }

    public void setBusi_code(int busi_code) {
        this.busi_code = busi_code;
    }

    public String getFlight_no() {
        return flight_no;
    }

    public void setFlight_no(String flight_no) {
        this.flight_no = flight_no;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getStart_code() {
        return start_code;
    }

    public void setStart_code(String start_code) {
        this.start_code = start_code;
    }

    public String getStart_name() {
        return start_name;
    }

    public void setStart_name(String start_name) {
        this.start_name = start_name;
    }

    public String getEnd_code() {
        return end_code;
    }

    public void setEnd_code(String end_code) {
        this.end_code = end_code;
    }

    public String getEnd_name() {
        return end_name;
    }

    public void setEnd_name(String end_name) {
        this.end_name = end_name;
    }
}
