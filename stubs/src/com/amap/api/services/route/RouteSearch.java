// Stand-in for the AMap search SDK (com.amap.api.services): its searches run on AMap's own servers,
// which can't be had here. A drive route runs in straight lines through the query's points.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Drive routes: one path of straight steps from start through the waypoints, in order, to the end,
 * its length the steps' real (great-circle) distance and its duration that distance at a fixed
 * 40 km/h. No traffic data exists here, so steps carry no traffic sections. Answers on the main thread.
 */
public class RouteSearch {
    static final double SPEED_METRES_PER_SECOND = 40 * 1000 / 3600.0;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int rCode);

        void onDriveRouteSearched(DriveRouteResult result, int rCode);

        void onRideRouteSearched(RideRouteResult result, int rCode);

        void onWalkRouteSearched(WalkRouteResult result, int rCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() { return from; }
        public LatLonPoint getTo() { return to; }
    }

    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;
        private final int mode;
        private final List<LatLonPoint> passedByPoints;

        /**
         * The avoid polygons and avoid road are dropped, and no route reads the mode; in AMap the
         * mode picks the driving strategy and the route keeps clear of the given areas and road.
         */
        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidpolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
            this.passedByPoints = passedByPoints;
        }

        public FromAndTo getFromAndTo() { return fromAndTo; }
        public int getMode() { return mode; }
    }

    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        LatLonPoint from = query.getFromAndTo().getFrom();
        LatLonPoint to = query.getFromAndTo().getTo();
        List<LatLonPoint> stops = new ArrayList<LatLonPoint>();
        stops.add(from);
        if (query.passedByPoints != null) {
            stops.addAll(query.passedByPoints);
        }
        stops.add(to);
        float distance = 0;
        List<DriveStep> steps = new ArrayList<DriveStep>();
        for (int i = 1; i < stops.size(); i++) {
            LatLonPoint a = stops.get(i - 1), b = stops.get(i);
            distance += (float) Places.distance(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude());
            // Every step gets the same go-straight action and an empty road, while AMap gives each
            // step its real turn action and road name.
            steps.add(new DriveStep("直行", "", i == stops.size() - 1 ? "直行到终点" : "直行到途经点" + i,
                    Arrays.asList(a, b), Collections.<TMC>emptyList()));
        }
        DrivePath path = new DrivePath(distance, (long) (distance / SPEED_METRES_PER_SECOND), steps);
        final DriveRouteResult result = new DriveRouteResult(from, to, Collections.singletonList(path));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // The code is always success here, whereas AMap passes an error code when a
                    // route search fails.
                    listener.onDriveRouteSearched(result, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }
}
