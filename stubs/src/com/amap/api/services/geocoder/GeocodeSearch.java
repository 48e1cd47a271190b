// Stand-in for the AMap search SDK (com.amap.api.services): its searches run on AMap's own servers,
// which can't be had here. They answer from the small place list in core/places.json.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.Places;

import org.json.JSONObject;

/** Reverse geocoding: the nearest place and its city; answers on the main thread. */
public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    public static final String GPS = "gps";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Answers at once from the place list on the calling thread and always reports success, while
     * the SDK queries its servers in the background and can report errors.
     */
    public void getFromLocationAsyn(RegeocodeQuery query) {
        double latitude = query.getPoint().getLatitude();
        double longitude = query.getPoint().getLongitude();
        JSONObject nearest = Places.nearestCity(latitude, longitude);
        RegeocodeAddress address = new RegeocodeAddress(nearest.optString("snippet"),
                nearest.optString("city"), nearest.optString("citycode"),
                Places.search("", "", query.getPoint(), (int) query.getRadius()));
        final RegeocodeResult result = new RegeocodeResult(query, address);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRegeocodeSearched(result, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }
}
