// Stand-in for the AMap search SDK (com.amap.api.services): its searches run on AMap's own servers,
// which can't be had here. A drive route runs in straight lines through the query's points.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

public class RouteResult {
    private final LatLonPoint startPos;
    private final LatLonPoint targetPos;

    RouteResult(LatLonPoint startPos, LatLonPoint targetPos) {
        this.startPos = startPos;
        this.targetPos = targetPos;
    }

    public LatLonPoint getStartPos() { return startPos; }
    public LatLonPoint getTargetPos() { return targetPos; }
}
