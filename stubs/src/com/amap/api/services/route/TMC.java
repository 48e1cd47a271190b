// Stand-in for the AMap search SDK (com.amap.api.services): its searches run on AMap's own servers,
// which can't be had here. A drive route runs in straight lines through the query's points.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/** The traffic on a stretch of a step. */
public class TMC {
    private final String status;
    private final List<LatLonPoint> polyline;

    TMC(String status, List<LatLonPoint> polyline) {
        this.status = status;
        this.polyline = polyline;
    }

    public String getStatus() { return status; }
    public List<LatLonPoint> getPolyline() { return polyline; }
}
