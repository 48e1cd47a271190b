/*
 * Plain Serializable holder with three Strings and two double coordinates, each set on its own. It
 * has no constructor with arguments, so a caller builds it empty and then fills each field.
 */
package com.valrivel.entity.carhailing;

import java.io.Serializable;

/**
 * A picked place: station name, address, city and coordinates.
 */
public class StationLocation implements Serializable {

    private String station;
    private String address;
    private String city;
    /**
     * Unset coordinates read as 0.0, so a location whose setters were skipped points to 0, 0
     * rather than failing.
     */
    private double latitude;
    private double longitude;

    public String getStation() {
        return station;
    }

    public void setStation(String station) {
        this.station = station;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
