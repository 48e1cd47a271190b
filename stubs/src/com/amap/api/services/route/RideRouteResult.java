// Stand-in for the AMap search SDK (com.amap.api.services): its searches run on AMap's own servers,
// which can't be had here. A drive route runs in straight lines through the query's points.
package com.amap.api.services.route;

/** Only named by the route listener; no such route is ever asked for here. */
public class RideRouteResult extends RouteResult {
    RideRouteResult() {
        super(null, null);
    }
}
