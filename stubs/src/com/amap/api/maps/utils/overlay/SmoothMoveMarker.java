// Stand-in for the AMap map SDK (com.amap.api.maps): its map needs a native renderer that does not
// run here. The map keeps what the app puts on it as objects and draws nothing native.
package com.amap.api.maps.utils.overlay;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/** A marker that moves along the given points over the given time, stepping on the main thread. */
public class SmoothMoveMarker {
    private static final int STEP_MS = 100;
    private final AMap map;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Marker marker;
    private BitmapDescriptor descriptor;
    private LatLng position;
    private List<LatLng> points = new ArrayList<LatLng>();
    private int totalDuration = 10;

    public SmoothMoveMarker(AMap map) {
        this.map = map;
    }

    private Marker marker() {
        if (marker == null) {
            marker = map.addMarker(new MarkerOptions().position(position).icon(descriptor).anchor(0.5f, 0.5f));
        }
        return marker;
    }

    public void setDescriptor(BitmapDescriptor descriptor) {
        this.descriptor = descriptor;
        if (marker != null) {
            marker.setIcon(descriptor);
        }
    }

    public void setPosition(LatLng position) {
        this.position = position;
        marker().setPosition(position);
    }

    public LatLng getPosition() {
        return position;
    }

    public Marker getMarker() {
        return marker();
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<LatLng>(points);
        if (!points.isEmpty()) {
            setPosition(points.get(0));
        }
    }

    /** Seconds for the whole way. */
    public void setTotalDuration(int seconds) {
        this.totalDuration = seconds;
    }

    public void startSmoothMove() {
        final int steps = Math.max(1, totalDuration * 1000 / STEP_MS);
        final List<LatLng> path = points;
        handler.removeCallbacksAndMessages(null);
        handler.post(new Runnable() {
            int step;

            @Override
            public void run() {
                if (path.size() < 2) {
                    return;
                }
                step++;
                // Time is spread evenly over the point indices, so each segment takes the same
                // time whatever its length, while the SDK moves at an even speed along the whole
                // path.
                double t = Math.min(1, step / (double) steps) * (path.size() - 1);
                int i = Math.min(path.size() - 2, (int) t);
                double f = t - i;
                LatLng a = path.get(i);
                LatLng b = path.get(i + 1);
                setPosition(new LatLng(a.latitude + (b.latitude - a.latitude) * f, a.longitude + (b.longitude - a.longitude) * f));
                if (step < steps) {
                    handler.postDelayed(this, STEP_MS);
                }
            }
        });
    }

    public void stopMove() {
        handler.removeCallbacksAndMessages(null);
    }
}
