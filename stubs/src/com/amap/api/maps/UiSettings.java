// Stand-in for the AMap map SDK (com.amap.api.maps): its map needs a native renderer that does not
// run here. The map keeps what the app puts on it as objects and draws nothing native.
package com.amap.api.maps;

/** Which controls and gestures the map offers. */
public class UiSettings {
    private boolean zoomControlsEnabled = true;
    private boolean scrollGesturesEnabled = true;
    private boolean zoomGesturesEnabled = true;
    private boolean rotateGesturesEnabled = true;

    /**
     * The flags are only stored and MapView here never reads them, while the SDK's map obeys them.
     */
    public void setZoomControlsEnabled(boolean enabled) { zoomControlsEnabled = enabled; }
    public boolean isZoomControlsEnabled() { return zoomControlsEnabled; }
    public void setScrollGesturesEnabled(boolean enabled) { scrollGesturesEnabled = enabled; }
    public boolean isScrollGesturesEnabled() { return scrollGesturesEnabled; }
    public void setZoomGesturesEnabled(boolean enabled) { zoomGesturesEnabled = enabled; }
    public boolean isZoomGesturesEnabled() { return zoomGesturesEnabled; }
    public void setRotateGesturesEnabled(boolean enabled) { rotateGesturesEnabled = enabled; }
    public boolean isRotateGesturesEnabled() { return rotateGesturesEnabled; }
}
