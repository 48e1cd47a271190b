// Stand-in for the AMap map SDK (com.amap.api.maps): its map needs a native renderer that does not
// run here. The map keeps what the app puts on it as objects and draws nothing native.
package com.amap.api.maps.model;

/** Where the map looks: its centre and zoom. */
public class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
