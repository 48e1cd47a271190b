// Stand-in for the AMap search SDK (com.amap.api.services): its searches run on AMap's own servers,
// which can't be had here. They answer from the small place list in core/places.json.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

import java.util.ArrayList;

/** Finds places by keyword within a city, or within a radius of a point; answers on the main thread. */
public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword;
        private final String type;
        private final String city;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.type = type;
            this.city = city;
        }

        public String getQueryString() { return keyword; }
        public String getCategory() { return type; }
        public String getCity() { return city; }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        /**
         * isDistanceSort is dropped here, while in AMap true sorts the results by distance from
         * the centre.
         */
        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            this.center = center;
            this.radius = radiusInMeters;
        }

        public LatLonPoint getCenter() { return center; }
        public int getRange() { return radius; }
    }

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        LatLonPoint centre = bound == null ? null : bound.getCenter();
        int range = bound == null ? 0 : bound.getRange();
        // The query's type goes unused here, while AMap narrows the search to that category of
        // place.
        ArrayList<PoiItem> found = Places.search(query.getQueryString(), query.getCity(), centre, range);
        // The city is a preference, as with AMap: with no match there, other cities answer.
        final PoiResult result = new PoiResult(query, found.isEmpty() ? Places.search(query.getQueryString(), null, centre, range) : found);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // This stub never fails, so the code is always success; AMap passes an error
                    // code when a search fails.
                    listener.onPoiSearched(result, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }
}
