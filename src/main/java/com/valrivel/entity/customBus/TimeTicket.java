/*
 * A plain pair of a time String and an int count with no validation. count reads 0 until set and
 * may hold any int, negatives included.
 */
package com.valrivel.entity.customBus;

/**
 * A departure time of a custom-bus route with its seats left.
 */
public class TimeTicket {

    private String time;
    private int count;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
