// Stand-in for the AMap search SDK (com.amap.api.services): its searches run on AMap's own servers,
// which can't be had here. They answer from the small place list in core/places.json.
package com.amap.api.services.core;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The place list the searches answer from (places.json beside this class). */
public final class Places {
    private static JSONObject data;

    private static synchronized JSONObject data() {
        if (data == null) {
            try (InputStream in = Places.class.getResourceAsStream("places.json")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                data = new JSONObject(new String(out.toByteArray(), "UTF-8"));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return data;
    }

    /** The cities, each as {name, code, latitude, longitude}. */
    public static List<JSONObject> cities() {
        return list("cities");
    }

    private static List<JSONObject> list(String name) {
        JSONArray array = data().optJSONArray(name);
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optJSONObject(i));
        }
        return list;
    }

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /**
     * Places whose name or address holds the keyword ("" for all), in the city given by name or
     * code ("" for all); with a centre, only those within the radius, nearest first.
     */
    public static ArrayList<PoiItem> search(String keyword, String city, LatLonPoint centre, int radius) {
        ArrayList<PoiItem> found = new ArrayList<PoiItem>();
        for (JSONObject place : list("places")) {
            String title = place.optString("title");
            String snippet = place.optString("snippet");
            boolean inCity = city == null || city.isEmpty() || place.optString("city").startsWith(city)
                    || city.startsWith(place.optString("city")) || city.equals(place.optString("citycode"));
            boolean matches = keyword == null || keyword.isEmpty() || title.contains(keyword) || snippet.contains(keyword);
            if (!inCity || !matches) {
                continue;
            }
            PoiItem item = new PoiItem(place.optString("id"),
                    new LatLonPoint(place.optDouble("latitude"), place.optDouble("longitude")), title, snippet);
            item.setCityName(place.optString("city"));
            item.setCityCode(place.optString("citycode"));
            if (centre != null) {
                int metres = (int) distance(centre.getLatitude(), centre.getLongitude(), place.optDouble("latitude"), place.optDouble("longitude"));
                if (metres > radius) {
                    continue;
                }
                item.setDistance(metres);
            }
            found.add(item);
        }
        if (centre != null) {
            Collections.sort(found, (a, b) -> a.getDistance() - b.getDistance());
        }
        return found;
    }

    /** The city nearest to a point: the city of the nearest place. */
    public static JSONObject nearestCity(double latitude, double longitude) {
        JSONObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (JSONObject place : list("places")) {
            double d = distance(latitude, longitude, place.optDouble("latitude"), place.optDouble("longitude"));
            if (d < bestDistance) {
                bestDistance = d;
                best = place;
            }
        }
        return best;
    }
}
