// Stand-in for the AMap search SDK (com.amap.api.services): its searches run on AMap's own servers,
// which can't be had here. They answer from the small place list in core/places.json.
package com.amap.api.services.core;

import android.os.Parcel;
import android.os.Parcelable;

/** A place: its name, address, city and point, and its distance from a search's centre in metres. */
public class PoiItem implements Parcelable {
    private final String poiId;
    private final LatLonPoint latLonPoint;
    private final String title;
    private final String snippet;
    private String cityName = "";
    private String cityCode = "";
    private int distance = -1;

    public PoiItem(String poiId, LatLonPoint point, String title, String snippet) {
        this.poiId = poiId;
        this.latLonPoint = point;
        this.title = title;
        this.snippet = snippet;
    }

    public String getPoiId() { return poiId; }
    public LatLonPoint getLatLonPoint() { return latLonPoint; }
    public String getTitle() { return title; }
    public String getSnippet() { return snippet; }
    public String getCityName() { return cityName; }
    public void setCityName(String cityName) { this.cityName = cityName; }
    public String getCityCode() { return cityCode; }
    public void setCityCode(String cityCode) { this.cityCode = cityCode; }
    public int getDistance() { return distance; }
    public void setDistance(int distance) { this.distance = distance; }

    @Override
    public String toString() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(poiId);
        out.writeParcelable(latLonPoint, flags);
        out.writeString(title);
        out.writeString(snippet);
        out.writeString(cityName);
        out.writeString(cityCode);
        out.writeInt(distance);
    }

    public static final Creator<PoiItem> CREATOR = new Creator<PoiItem>() {
        @Override
        public PoiItem createFromParcel(Parcel in) {
            PoiItem item = new PoiItem(in.readString(), (LatLonPoint) in.readParcelable(LatLonPoint.class.getClassLoader()),
                    in.readString(), in.readString());
            item.cityName = in.readString();
            item.cityCode = in.readString();
            item.distance = in.readInt();
            return item;
        }

        @Override
        public PoiItem[] newArray(int size) {
            return new PoiItem[size];
        }
    };
}
