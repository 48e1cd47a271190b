// Stand-in for the AMap map SDK (com.amap.api.maps): its map needs a native renderer that does not
// run here. The map keeps what the app puts on it as objects and draws nothing native.
package com.amap.api.maps.model;

import java.util.List;

/** An area the app drew on the map. */
public class Polygon {
    private final List<LatLng> points;

    public Polygon(PolygonOptions options) {
        this.points = options.points;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    /** Whether the point lies inside (ray casting over the edges). */
    public boolean contains(LatLng point) {
        boolean inside = false;
        for (int i = 0, j = points.size() - 1; i < points.size(); j = i++) {
            LatLng a = points.get(i);
            LatLng b = points.get(j);
            if ((a.latitude > point.latitude) != (b.latitude > point.latitude)
                    && point.longitude < (b.longitude - a.longitude) * (point.latitude - a.latitude) / (b.latitude - a.latitude) + a.longitude) {
                inside = !inside;
            }
        }
        return inside;
    }
}
