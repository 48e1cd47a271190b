// Stand-in for the AMap search SDK (com.amap.api.services): its searches run on AMap's own servers,
// which can't be had here. A drive route runs in straight lines through the query's points.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class DriveRouteResult extends RouteResult {
    private final List<DrivePath> paths;

    DriveRouteResult(LatLonPoint startPos, LatLonPoint targetPos, List<DrivePath> paths) {
        super(startPos, targetPos);
        this.paths = paths;
    }

    public List<DrivePath> getPaths() { return paths; }
}
