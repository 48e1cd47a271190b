// Stand-in for the AMap map SDK (com.amap.api.maps): its map needs a native renderer that does not
// run here. The map keeps what the app puts on it as objects and draws nothing native.
package com.amap.api.maps.model;

public class MarkerOptions {
    LatLng position;
    BitmapDescriptor icon;
    String title;
    String snippet;
    boolean visible = true;
    float anchorU = 0.5f;
    float anchorV = 1f;

    public MarkerOptions position(LatLng position) { this.position = position; return this; }
    public MarkerOptions icon(BitmapDescriptor icon) { this.icon = icon; return this; }
    public MarkerOptions title(String title) { this.title = title; return this; }
    public MarkerOptions snippet(String snippet) { this.snippet = snippet; return this; }
    public MarkerOptions visible(boolean visible) { this.visible = visible; return this; }
    /**
     * Nothing here uses the anchor; the SDK places the icon by it.
     */
    public MarkerOptions anchor(float u, float v) { this.anchorU = u; this.anchorV = v; return this; }
}
