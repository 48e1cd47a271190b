/*
 * Base class for drawing a route on an AMap. Subclasses add markers and lines through addMarker
 * and addPolyline, which keep track of what was added so that setMarkersVisible and removeFromMap
 * can act on it later. The start and end markers are held separately. Icon, colour and width come
 * from methods that subclasses can override. The constructor does not set aMap, so a subclass must
 * assign it before adding anything.
 */
package com.valrivel.minyun.amap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.valrivel.minyun.R;

import java.util.ArrayList;
import java.util.List;

public class RouteOverlay {
	protected AMap aMap;
	protected Marker startMarker;
	protected Marker endMarker;
	protected LatLng startPoint;
	protected LatLng endPoint;
	protected List<Marker> markers = new ArrayList<Marker>();
	protected List<Polyline> polylines = new ArrayList<Polyline>();
	/**
	 * Released by recycleBitmaps, which sets each one to null so a later call skips it.
	 */
	private Bitmap bitmap1,bitmap2,bitmap3,bitmap4,bitmap5;

	/**
	 * Holds the last value passed to setMarkersVisible.
	 */
	protected boolean visible = true;
	private Context context;

	public RouteOverlay(Context context) {
		this.context = context;
	}
	private void recycleBitmaps(){
		if (null!=bitmap1){
			bitmap1.recycle();
			bitmap1=null;
		}
		if (null!=bitmap2){
			bitmap2.recycle();
			bitmap2=null;
		}
		if (null!=bitmap3){
			bitmap3.recycle();
			bitmap3=null;
		}
		if (null!=bitmap4){
			bitmap4.recycle();
			bitmap4=null;
		}
		if (null!=bitmap5){
			bitmap5.recycle();
			bitmap5=null;
		}
	}

	protected BitmapDescriptor getDriverIcon() {
		return BitmapDescriptorFactory.fromResource(R.mipmap.car);
	}


	protected int getLineColor() {
		return Color.parseColor("#537edc");
	}

	protected float getRouteWidth(){
		return 18;
	}
	
	/**
	 * Null options are skipped. Only markers added here are tracked for removeFromMap and
	 * setMarkersVisible.
	 */
	protected void addMarker(MarkerOptions options) {
		if (options == null) {
			return;
		}
		Marker marker = aMap.addMarker(options);
		// A null marker is not tracked, so later loops never see null entries.
		if(marker != null){
			markers.add(marker);
		}
	}

	protected void addPolyline(PolylineOptions options) {
		if (options == null) {
			return;
		}
		Polyline polyline = aMap.addPolyline(options);
		if(polyline != null){
			polylines.add(polyline);
		}
	}

	public void setMarkersVisible(boolean isVisible) {
		// Any Throwable from changing visibility is printed rather than thrown to the caller.
		try {
			visible = isVisible;
			if (markers != null && markers.size() > 0) {
				for (int i = 0; i < markers.size(); i++) {
					markers.get(i).setVisible(visible);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public void removeFromMap() {
		// The start and end markers are not in the markers list, so they are removed separately
		// here.
		if(startMarker != null){
			startMarker.remove();
		}
		if(endMarker != null){
			endMarker.remove();
		}
		// The lists are not cleared, so calling this again calls remove on the same objects a
		// second time.
		for (Marker marker : markers) {
			marker.remove();
		}
		for (Polyline line : polylines) {
			line.remove();
		}
		recycleBitmaps();
	}
		}
