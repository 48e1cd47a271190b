// Stand-in for the AMap search SDK (com.amap.api.services): its searches run on AMap's own servers,
// which can't be had here. They answer from the small place list in core/places.json.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;

import java.util.List;

/** The address at a point: the nearest place's address and city, and the places around it. */
public class RegeocodeAddress {
    private final String formatAddress;
    private final String city;
    private final String cityCode;
    private final List<PoiItem> pois;

    RegeocodeAddress(String formatAddress, String city, String cityCode, List<PoiItem> pois) {
        this.formatAddress = formatAddress;
        this.city = city;
        this.cityCode = cityCode;
        this.pois = pois;
    }

    public String getFormatAddress() { return formatAddress; }
    public String getCity() { return city; }
    public String getCityCode() { return cityCode; }
    public List<PoiItem> getPois() { return pois; }
}
