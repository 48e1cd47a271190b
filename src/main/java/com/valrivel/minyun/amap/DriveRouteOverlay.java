/*
 * Draws one driving route from a DrivePath onto an AMap map as a polyline with markers. The
 * constructor stores the map, the path, the converted start and end points and an optional list of
 * extra points. addToMap then walks each step: it adds a marker per step, collects every vertex
 * into one plain polyline and gathers the steps' traffic sections. When traffic colouring is on
 * and sections exist, a coloured polyline is drawn instead of the plain one. removeFromMap clears
 * what the superclass tracks, plus the extra point markers, which this class tracks itself.
 */
package com.valrivel.minyun.amap;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.TMC;
import com.valrivel.minyun.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 驾车路线的路线转向和拥堵情况的显示和绘制，和驾车类似，多了路况，并且可以对拥堵路段进行变色显示。
 */
public class DriveRouteOverlay extends RouteOverlay {
    private DrivePath drivePath;
    private List<LatLonPoint> points;
    /**
     * Traffic sections gathered from all steps in addToMap, in step order, and fed to
     * addTrafficPolyline.
     */
    private List<TMC> trafficList;
    private PolylineOptions polylineOptions;
    private PolylineOptions trafficPolylineOptions;
    /**
     * Every step vertex in route order, refilled on each addToMap call.
     */
    private List<LatLng> pathPoints;
    private boolean trafficEnabled = true;
    /**
     * Markers for the extra points. They are added straight to the map rather than through the
     * superclass, so removeFromMap removes them from this list itself.
     */
    private List<Marker> pointMarkers = new ArrayList<Marker>();
    private boolean markerVisible = true;
    /**
     * Line width returned by getRouteWidth; addToMap draws nothing when it is 0.
     */
    private float width = 25.0F;
    private Context appContext;

    public DriveRouteOverlay(Context context, AMap amap, DrivePath path,
                             LatLonPoint start, LatLonPoint end, List<LatLonPoint> points) {
        super(context);
        this.aMap = amap;
        appContext = context;
        this.drivePath = path;
        startPoint = LatLngConverter.toLatLng(start);
        endPoint = LatLngConverter.toLatLng(end);
        this.points = points;
    }

    /**
     * Maps a traffic section's status string to the colour of its segments, and parses a fallback
     * colour string for any status the branches don't match.
     */
    private int getTrafficColor(String eTrafficStatus) {
        if (eTrafficStatus.equals("")) {
            return Color.GREEN;
        } else if (eTrafficStatus.equals("")) {
            return Color.YELLOW;
        } else if (eTrafficStatus.equals("")) {
            return Color.RED;
        } else {
            String grey = "";
            return Color.parseColor(grey);
        }
    }

    /**
     * Each step's marker is titled from its action and road, shows the instruction as its snippet,
     * follows the inherited visible flag and is centred on its position.
     */
    private void addStepMarker(DriveStep driveStep, LatLng position) {
        addMarker(new MarkerOptions().position(position).title(
                "" + driveStep.getAction() + ""
                        + driveStep.getRoad()).snippet(
                driveStep.getInstruction()).visible(visible)
                .anchor(0.5f, 0.5f)
                .icon(getDriverIcon()));
    }

    /**
     * Builds one polyline with a colour per segment: each vertex added after the first contributes
     * one colour. Example: sections of 3 and 2 points give 6 vertices (start, first point, 2 more,
     * 1 more, end) and 5 colours (line, 2 traffic, 1 traffic, line).
     */
    private void addTrafficPolyline(List<TMC> tmcSection) {
        if (aMap == null) {
            return;
        }
        if (tmcSection == null || tmcSection.size() <= 0) {
            return;
        }
        // The options are rebuilt on each call, so a redraw never appends to an earlier line.
        trafficPolylineOptions = null;
        trafficPolylineOptions = new PolylineOptions();
        trafficPolylineOptions.width(getRouteWidth());
        List<Integer> colorList = new ArrayList<Integer>();
        for (int i = 0; i < tmcSection.size(); i++) {
            // The first segment runs from the route start to the first section's first point, in
            // the plain route colour.
            if (i == 0) {
                trafficPolylineOptions.add(startPoint);
                trafficPolylineOptions.add(LatLngConverter.toLatLng(tmcSection.get(i).getPolyline().get(0)));
                colorList.add(getLineColor());
            }
            TMC tmc = tmcSection.get(i);
            int color = getTrafficColor(tmc.getStatus());
            List<LatLonPoint> routeList = tmc.getPolyline();
            // Index 0 of every section is skipped; for the first section that point was already
            // added above.
            for (int i1 = 1; i1 < routeList.size(); i1++) {
                trafficPolylineOptions.add(LatLngConverter.toLatLng(routeList.get(i1)));
                colorList.add(color);
            }
        }
        // The closing segment to the route end also uses the plain route colour.
        trafficPolylineOptions.add(endPoint);
        colorList.add(getLineColor());
        trafficPolylineOptions.colorValues(colorList);
    }

    /**
     * Starts fresh plain-line options in the route colour and width. addToMap calls this before
     * any early return, so polylineOptions is set even when nothing is drawn.
     */
    private void createPolyline() {
        polylineOptions = null;
        polylineOptions = new PolylineOptions();
        polylineOptions.color(getLineColor()).width(getRouteWidth());
    }

    private void drawPolyline() {
        addPolyline(polylineOptions);
    }


    /**
     * Relies on addTrafficPolyline having built trafficPolylineOptions in the same pass.
     */
    private void drawTrafficPolyline() {
        addPolyline(trafficPolylineOptions);
    }


    /**
     * Null entries are skipped, and a null or empty list adds nothing.
     */
    private void addPointMarkers() {
        if (points != null && points.size() > 0) {
            for (int i = 0; i < points.size(); i++) {
                LatLonPoint latLonPoint = points.get(i);
                if (latLonPoint != null) {
                    pointMarkers.add(aMap.addMarker(new MarkerOptions()
                            .position(new LatLng(
                                    latLonPoint.getLatitude(), latLonPoint
                                    .getLongitude())).visible(markerVisible)
                            .icon(createMarkerIcon())
                            .title("")));
                }
            }
        }
    }

    /**
     * A new descriptor is made from the drawable resource for each marker.
     */
    private BitmapDescriptor createMarkerIcon() {
        return BitmapDescriptorFactory
                .fromResource(R.mipmap.qi);
    }

    /**
     * 获取线段的宽度
     */
    @Override
    public float getRouteWidth() {
        return width;
    }

    /**
     * 把LatLonPoint转换为LatLng
     */
    public LatLng toLatLng(LatLonPoint o) {
        // Copies latitude and longitude into a map LatLng; a null point throws.
        double la = o.getLatitude();
        double lo = o.getLongitude();
        return new LatLng(la,lo);
    }

    /**
     * 设置是否根据路况添加颜色，默认为true
     */
    public void setTrafficEnabled(boolean isTraffic) {
        this.trafficEnabled = isTraffic;
    }

    /**
     * 绘制路线
     */
    public void addToMap() {
        // Built first, so the drawing state exists even if a check below returns early.
        createPolyline();
        try {
            if (aMap == null) {
                return;
            }
            if (width == 0 || drivePath == null) {
                return;
            }
            // Both lists are replaced on every call, so repeated calls don't accumulate old points
            // or sections.
            pathPoints = new ArrayList<LatLng>();
            trafficList = new ArrayList<TMC>();
            List<DriveStep> driveSteps = drivePath.getSteps();
            LatLng latLng;
            polylineOptions.add(startPoint);
            for (DriveStep step : driveSteps) {
                List<LatLonPoint> latlonPoints = step.getPolyline();
                List<TMC> tmcs = step.getTMCs();
                trafficList.addAll(tmcs);
                // The step marker sits at the first vertex of that step's polyline.
                addStepMarker(step, toLatLng(latlonPoints.get(0)));
                for (LatLonPoint latlonPoint : latlonPoints) {
                    latLng = toLatLng(latlonPoint);
                    polylineOptions.add(latLng);
                    pathPoints.add(latLng);

                }
            }
            polylineOptions.add(endPoint);
            // The start and end markers held by the superclass are removed and cleared here, so
            // the route shows neither after this call.
            if (startMarker != null) {
                startMarker.remove();
                startMarker = null;

            }
            if (endMarker != null) {
                endMarker.remove();
                endMarker = null;
            }
            addPointMarkers();
            // The coloured line replaces the plain one only when colouring is enabled and at least
            // one step had traffic sections.
            if (trafficEnabled && trafficList.size() > 0) {
                addTrafficPolyline(trafficList);
                drawTrafficPolyline();
            } else {
                drawPolyline();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 去掉DriveRouteOverlay上的线和标记
     */
    @Override
    public void removeFromMap() {
        try {
            // The superclass clears its own lines and markers first; the extra point markers are
            // tracked here and removed separately.
            super.removeFromMap();

            if (pointMarkers != null && pointMarkers.size() > 0) {
                for (int i = 0; i < pointMarkers.size(); i++) {
                    pointMarkers.get(i).remove();
                }
                pointMarkers.clear();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
