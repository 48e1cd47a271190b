// Stand-in for the AMap search SDK (com.amap.api.services): its searches run on AMap's own servers,
// which can't be had here. A drive route runs in straight lines through the query's points.
package com.amap.api.services.route;

public class Path {
    private final float distance;
    private final long duration;

    Path(float distance, long duration) {
        this.distance = distance;
        this.duration = duration;
    }

    /** Metres. */
    public float getDistance() { return distance; }

    /** Seconds. */
    public long getDuration() { return duration; }
}
