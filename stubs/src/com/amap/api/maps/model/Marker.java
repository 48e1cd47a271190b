// Stand-in for the AMap map SDK (com.amap.api.maps): its map needs a native renderer that does not
// run here. The map keeps what the app puts on it as objects and draws nothing native.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

/** A marker the app put on the map. */
public class Marker {
    private final AMap map;
    private LatLng position;
    private BitmapDescriptor icon;
    private final String title;
    private final String snippet;
    private boolean visible;

    public Marker(MarkerOptions options, AMap map) {
        this.map = map;
        this.position = options.position;
        this.icon = options.icon;
        this.title = options.title;
        this.snippet = options.snippet;
        this.visible = options.visible;
    }

    public LatLng getPosition() { return position; }
    public void setPosition(LatLng position) { this.position = position; }
    public BitmapDescriptor getIcon() { return icon; }
    public void setIcon(BitmapDescriptor icon) { this.icon = icon; }
    public String getTitle() { return title; }
    public String getSnippet() { return snippet; }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }
    public void showInfoWindow() {
        map.showInfoWindow(this);
    }

    public void remove() {
        map.getMapObjects().remove(this);
    }
}
