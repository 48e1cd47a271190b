// Stand-in for the AMap search SDK (com.amap.api.services): its searches run on AMap's own servers,
// which can't be had here. A drive route runs in straight lines through the query's points.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class DriveStep {
    private final String action;
    private final String road;
    private final String instruction;
    private final List<LatLonPoint> polyline;
    private final List<TMC> tmcs;

    DriveStep(String action, String road, String instruction, List<LatLonPoint> polyline, List<TMC> tmcs) {
        this.action = action;
        this.road = road;
        this.instruction = instruction;
        this.polyline = polyline;
        this.tmcs = tmcs;
    }

    public String getAction() { return action; }
    public String getRoad() { return road; }
    public String getInstruction() { return instruction; }
    public List<LatLonPoint> getPolyline() { return polyline; }
    public List<TMC> getTMCs() { return tmcs; }
}
