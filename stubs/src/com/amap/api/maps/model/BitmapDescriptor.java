// Stand-in for the AMap map SDK (com.amap.api.maps): its map needs a native renderer that does not
// run here. The map keeps what the app puts on it as objects and draws nothing native.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

/** A marker's image. */
public class BitmapDescriptor {
    private final int resourceId;
    private final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    public int getResourceId() {
        return resourceId;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
