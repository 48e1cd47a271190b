// Stand-in for the AMap map SDK (com.amap.api.maps): its map needs a native renderer that does not
// run here. The map keeps what the app puts on it as objects and draws nothing native.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

/** A move of the camera, computed from where it is and the map's size in pixels. */
public abstract class CameraUpdate {
    abstract CameraPosition apply(CameraPosition current, int width, int height);
}
