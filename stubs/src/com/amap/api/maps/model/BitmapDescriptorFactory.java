// Stand-in for the AMap map SDK (com.amap.api.maps): its map needs a native renderer that does not
// run here. The map keeps what the app puts on it as objects and draws nothing native.
package com.amap.api.maps.model;

import android.graphics.Bitmap;
import android.view.View;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        // No image is loaded, so getBitmap gives null, while the SDK's descriptor carries the
        // resource's image.
        return new BitmapDescriptor(resourceId, null);
    }

    /** The view as it draws at its measured size. */
    public static BitmapDescriptor fromView(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = Math.max(1, view.getMeasuredWidth());
        int height = Math.max(1, view.getMeasuredHeight());
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        return new BitmapDescriptor(0, bitmap);
    }
}
