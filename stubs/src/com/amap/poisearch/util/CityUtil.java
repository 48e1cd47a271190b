// Stand-in for AMap's open-source POI-search UI module (com.amap.poisearch), which no registry here
// serves: a city chooser over the cities of the AMap stand-in's place list.
package com.amap.poisearch.util;

import android.content.Context;

import com.amap.api.services.core.Places;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CityUtil {

    public static List<CityModel> getCities(Context context) {
        List<CityModel> cities = new ArrayList<CityModel>();
        for (JSONObject city : Places.cities()) {
            cities.add(new CityModel(city.optString("name"), city.optString("code")));
        }
        return cities;
    }

    /** The city with that code, or null. */
    public static CityModel getCityByCode(Context context, String code) {
        for (CityModel city : getCities(context)) {
            if (city.getCode().equals(code)) {
                return city;
            }
        }
        return null;
    }
}
