// Stand-in for the AMap search SDK (com.amap.api.services): its searches run on AMap's own servers,
// which can't be had here. A drive route is the straight line between the two points.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Drive routes: one path along the straight line from start to end, its length the points' real
 * (great-circle) distance and its duration that distance at a fixed 40 km/h; answers on the main thread.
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

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidpolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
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
        float distance = (float) Places.distance(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude());
        List<LatLonPoint> line = new ArrayList<LatLonPoint>();
        line.add(from);
        line.add(to);
        DriveStep step = new DriveStep("直行", "", "从起点直行到终点", line,
                Collections.singletonList(new TMC("畅通", line)));
        DrivePath path = new DrivePath(distance, (long) (distance / SPEED_METRES_PER_SECOND),
                Collections.singletonList(step));
        final DriveRouteResult result = new DriveRouteResult(from, to, Collections.singletonList(path));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDriveRouteSearched(result, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }
}
