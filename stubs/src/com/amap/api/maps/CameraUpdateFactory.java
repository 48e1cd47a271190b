// Stand-in for the AMap map SDK (com.amap.api.maps): its map needs a native renderer that does not
// run here. The map keeps what the app puts on it as objects and draws nothing native.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdateFactory {

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height) {
                return new CameraPosition(target, zoom);
            }
        };
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return newLatLngBoundsRect(bounds, padding, padding, padding, padding);
    }

    /** Centres on the box and takes the largest zoom at which it fits inside the padding. */
    public static CameraUpdate newLatLngBoundsRect(final LatLngBounds bounds, final int left, final int right,
                                                   final int top, final int bottom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height) {
                double spanX = Math.max(1e-6, bounds.northeast.longitude - bounds.southwest.longitude);
                // Latitude scales like longitude here, with no Mercator stretch, so away from the
                // equator the fitted zoom differs from the SDK's.
                double spanY = Math.max(1e-6, bounds.northeast.latitude - bounds.southwest.latitude);
                double zoomX = Math.log(Math.max(1, width - left - right) * 360 / (256 * spanX)) / Math.log(2);
                double zoomY = Math.log(Math.max(1, height - top - bottom) * 360 / (256 * spanY)) / Math.log(2);
                float zoom = (float) Math.max(3, Math.min(19, Math.min(zoomX, zoomY)));
                return new CameraPosition(bounds.getCenter(), zoom);
            }
        };
    }

    /** Moves the centre by the given pixels at the current zoom. */
    public static CameraUpdate scrollBy(final float xPixel, final float yPixel) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height) {
                double degreesPerPixel = 360 / (256 * Math.pow(2, current.zoom));
                return new CameraPosition(new LatLng(current.target.latitude - yPixel * degreesPerPixel,
                        current.target.longitude + xPixel * degreesPerPixel), current.zoom);
            }
        };
    }
}
