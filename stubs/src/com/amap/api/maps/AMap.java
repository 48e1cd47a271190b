// Stand-in for the AMap map SDK (com.amap.api.maps): its map needs a native renderer that does not
// run here. The map keeps what the app puts on it as objects and draws nothing native.
package com.amap.api.maps;

import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map's model: the markers, lines and areas on it, the camera, and the listeners, which hear a
 * camera move when the app makes one.
 */
public class AMap {

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Object> mapObjects = new ArrayList<Object>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(39.90923, 116.397428), 10);
    private InfoWindowAdapter infoWindowAdapter;
    private OnCameraChangeListener onCameraChangeListener;
    private View infoWindow;

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Everything on the map, in the order it was added. */
    public List<Object> getMapObjects() {
        return mapObjects;
    }

    public void clear() {
        mapObjects.clear();
        infoWindow = null;
        mapView.invalidate();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, this);
        mapObjects.add(marker);
        mapView.invalidate();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, this);
        mapObjects.add(polyline);
        mapView.invalidate();
        return polyline;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options);
        mapObjects.add(polygon);
        mapView.invalidate();
        return polygon;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        animateCamera(update, 0, null);
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, 0, null);
    }

    /**
     * Jumps to the new position at once, whatever durationMs is, and calls the listener and
     * callback before returning, where the SDK animates over the duration and reports the change
     * and its end as the map moves.
     */
    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        cameraPosition = update.apply(cameraPosition, Math.max(1, mapView.getWidth()), Math.max(1, mapView.getHeight()));
        mapView.invalidate();
        if (onCameraChangeListener != null) {
            onCameraChangeListener.onCameraChange(cameraPosition);
            onCameraChangeListener.onCameraChangeFinish(cameraPosition);
        }
        if (callback != null) {
            callback.onFinish();
        }
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.onCameraChangeListener = listener;
    }

    /** The info window of the marker last shown, as the adapter made it. */
    public View getInfoWindow() {
        return infoWindow;
    }

    public void showInfoWindow(Marker marker) {
        if (infoWindowAdapter != null) {
            View view = infoWindowAdapter.getInfoWindow(marker);
            infoWindow = view != null ? view : infoWindowAdapter.getInfoContents(marker);
        }
        mapView.invalidate();
    }
}
