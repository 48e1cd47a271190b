// Stand-in for the AMap map SDK (com.amap.api.maps): its map needs a native renderer that does not
// run here. The map keeps what the app puts on it as objects and draws nothing native.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolygonOptions {
    final List<LatLng> points = new ArrayList<LatLng>();
    int fillColor;
    int strokeColor;
    float strokeWidth;

    public PolygonOptions add(LatLng... points) {
        for (LatLng point : points) {
            this.points.add(point);
        }
        return this;
    }

    public PolygonOptions fillColor(int color) { this.fillColor = color; return this; }
    public PolygonOptions strokeColor(int color) { this.strokeColor = color; return this; }
    public PolygonOptions strokeWidth(float width) { this.strokeWidth = width; return this; }
}
