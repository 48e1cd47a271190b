// Stand-in for the AMap map SDK (com.amap.api.maps): its map needs a native renderer that does not
// run here. The map keeps what the app puts on it as objects and draws nothing native.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Polyline;

/**
 * The map view: a plain view that sketches the lines, areas and markers around the camera (no
 * tiles), so a screen with a map shows what lies on it.
 */
public class MapView extends FrameLayout {
    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(0xFFEFEBE3);
    }

    public AMap getMap() {
        return map;
    }

    /**
     * Lifecycle calls do nothing in this stub, whereas the SDK's MapView must get them forwarded
     * from the host to run its map.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    private float[] toPixels(LatLng point) {
        double pixelsPerDegree = 256 * Math.pow(2, map.getCameraPosition().zoom) / 360;
        LatLng centre = map.getCameraPosition().target;
        return new float[]{(float) (getWidth() / 2 + (point.longitude - centre.longitude) * pixelsPerDegree),
                (float) (getHeight() / 2 - (point.latitude - centre.latitude) * pixelsPerDegree)};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Object object : map.getMapObjects()) {
            if (object instanceof Polyline || object instanceof Polygon) {
                java.util.List<LatLng> points = object instanceof Polyline ? ((Polyline) object).getPoints() : ((Polygon) object).getPoints();
                // Colours, widths, fills and icons from the options go unused: lines draw green,
                // areas blue outlines, markers red dots, unlike the SDK.
                paint.setColor(object instanceof Polyline ? 0xFF2E7D32 : 0xFF1565C0);
                paint.setStrokeWidth(6);
                for (int i = 1; i < points.size(); i++) {
                    float[] a = toPixels(points.get(i - 1));
                    float[] b = toPixels(points.get(i));
                    canvas.drawLine(a[0], a[1], b[0], b[1], paint);
                }
            } else if (object instanceof Marker && ((Marker) object).isVisible() && ((Marker) object).getPosition() != null) {
                float[] p = toPixels(((Marker) object).getPosition());
                paint.setColor(Color.RED);
                canvas.drawCircle(p[0], p[1], 14, paint);
            }
        }
    }
}
