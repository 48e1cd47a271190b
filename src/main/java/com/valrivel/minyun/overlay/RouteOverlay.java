/*
 * Keeps a context, empty marker and polyline lists and a visibility flag that starts true, for
 * subclasses to fill; the constructor only stores the context.
 */
package com.valrivel.minyun.overlay;

import android.content.Context;

import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于显示一条线路。<br>
 */
public class RouteOverlay {
    private Context context;
    protected List<Marker> markers = new ArrayList<Marker>();
    protected List<Polyline> polylines = new ArrayList<Polyline>();
    protected boolean visible = true;

    public RouteOverlay(Context context) {
        this.context = context;
    }

}
