/*
 * Extends BasePara with two double distances, an int lease type, a vehicle type id and an int
 * wait_mins. Every accessor stores or returns one field unchanged. No range or unit check happens
 * here, so negative or zero values pass through, and unset fields read as zero.
 */
package com.valrivel.entity.carhailing;

import com.valrivel.entity.BasePara;

public class GetEstimatePricePara extends BasePara {

    private double distance;
    private int lease_type;
    private double other_distance;
    private int vehicle_typeid;
    private int wait_mins;

    public double getDistance() {
        return distance;
    }

    public int getLease_type() {
        return lease_type;
    }

    public double getOther_distance() {
        return other_distance;
    }

    public int getVehicle_typeid() {
        return vehicle_typeid;
    }

    public int getWait_mins() {
        return wait_mins;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setLease_type(int lease_type) {
        this.lease_type = lease_type;
    }

    public void setOther_distance(double other_distance) {
        this.other_distance = other_distance;
    }

    public void setVehicle_typeid(int vehicle_typeid) {
        this.vehicle_typeid = vehicle_typeid;
    }

    public void setWait_mins(int wait_mins) {
        this.wait_mins = wait_mins;
    }
}
