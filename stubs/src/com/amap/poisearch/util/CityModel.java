// Stand-in for AMap's open-source POI-search UI module (com.amap.poisearch), which no registry here
// serves: a city chooser over the cities of the AMap stand-in's place list.
package com.amap.poisearch.util;

import java.io.Serializable;

/** A city: its name and city code. */
public class CityModel implements Serializable {
    private final String city;
    private final String code;

    public CityModel(String city, String code) {
        this.city = city;
        this.code = code;
    }

    public String getCity() {
        return city;
    }

    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        return city;
    }
}
