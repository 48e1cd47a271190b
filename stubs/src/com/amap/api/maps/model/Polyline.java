// Stand-in for the AMap map SDK (com.amap.api.maps): its map needs a native renderer that does not
// run here. The map keeps what the app puts on it as objects and draws nothing native.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

import java.util.List;

/** A line the app drew on the map. */
public class Polyline {
    private final AMap map;
    private final PolylineOptions options;

    public Polyline(PolylineOptions options, AMap map) {
        this.options = options;
        this.map = map;
    }

    public List<LatLng> getPoints() {
        return options.points;
    }

    public int getColor() {
        return options.color;
    }

    public void remove() {
        map.getMapObjects().remove(this);
    }
}
