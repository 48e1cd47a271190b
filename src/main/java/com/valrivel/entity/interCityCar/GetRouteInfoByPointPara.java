/*
 * Request that names a ride point and a reach point by latitude and longitude, plus a ride time
 * held as text.
 */
package com.valrivel.entity.interCityCar;

import com.valrivel.entity.BasePara;

public class GetRouteInfoByPointPara extends BasePara {

    /**
     * Each coordinate defaults to 0.0, so a missed setter leaves a valid-looking point at zero
     * latitude and longitude instead of raising an error.
     */
    private double ride_latitude;
    private double ride_longitude;
    private double reach_latitude;
    private double reach_longitude;
    /**
     * Its format is not checked here; the caller must write it in the form the receiver expects.
     */
    private String ride_time;

    public double getRide_latitude() {
        return ride_latitude;
    }

    public void setRide_latitude(double ride_latitude) {
        this.ride_latitude = ride_latitude;
    }

    public double getRide_longitude() {
        return ride_longitude;
    }

    public void setRide_longitude(double ride_longitude) {
        this.ride_longitude = ride_longitude;
    }

    public double getReach_latitude() {
        return reach_latitude;
    }

    public void setReach_latitude(double reach_latitude) {
        this.reach_latitude = reach_latitude;
    }

    public double getReach_longitude() {
        return reach_longitude;
    }

    public void setReach_longitude(double reach_longitude) {
        this.reach_longitude = reach_longitude;
    }

    public String getRide_time() {
        return ride_time;
    }

    public void setRide_time(String ride_time) {
        this.ride_time = ride_time;
    }
}
