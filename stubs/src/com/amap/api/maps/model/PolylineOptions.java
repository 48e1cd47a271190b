// Stand-in for the AMap map SDK (com.amap.api.maps): its map needs a native renderer that does not
// run here. The map keeps what the app puts on it as objects and draws nothing native.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions {
    final List<LatLng> points = new ArrayList<LatLng>();
    float width = 10;
    int color = 0xFF000000;
    List<Integer> colorValues;

    public PolylineOptions add(LatLng... points) {
        for (LatLng point : points) {
            this.points.add(point);
        }
        return this;
    }

    public PolylineOptions width(float width) { this.width = width; return this; }
    public PolylineOptions color(int color) { this.color = color; return this; }
    public PolylineOptions colorValues(List<Integer> colors) { this.colorValues = colors; return this; }
}
