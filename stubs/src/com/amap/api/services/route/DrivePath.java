// Stand-in for the AMap search SDK (com.amap.api.services): its searches run on AMap's own servers,
// which can't be had here. A drive route runs in straight lines through the query's points.
package com.amap.api.services.route;

import java.util.List;

public class DrivePath extends Path {
    private final List<DriveStep> steps;

    DrivePath(float distance, long duration, List<DriveStep> steps) {
        super(distance, duration);
        this.steps = steps;
    }

    /** The one path is the straight line, so it is the fastest one. */
    public String getStrategy() { return "速度最快"; }
    public List<DriveStep> getSteps() { return steps; }
}
