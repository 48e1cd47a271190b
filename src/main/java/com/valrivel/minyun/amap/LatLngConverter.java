/*
 * Converts a search-service LatLonPoint to a map LatLng by copying its latitude and longitude.
 */
package com.valrivel.minyun.amap;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

public class LatLngConverter {

    public static LatLng toLatLng(LatLonPoint point){
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
