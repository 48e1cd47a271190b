// Stand-in for the AMap search SDK (com.amap.api.services): its searches run on AMap's own servers,
// which can't be had here. A drive route is the straight line between the two points.
package com.amap.api.services.route;

/** Only named by the route listener; no such route is ever asked for here. */
public class BusRouteResult extends RouteResult {
    BusRouteResult() {
        super(null, null);
    }
}
