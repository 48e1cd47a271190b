// Stand-in for the AMap search SDK (com.amap.api.services): its searches run on AMap's own servers,
// which can't be had here. They answer from the small place list in core/places.json.
package com.amap.api.services.core;

import android.os.Parcel;
import android.os.Parcelable;

/** A point in degrees. */
public class LatLonPoint implements Parcelable {
    private double latitude;
    private double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeDouble(latitude);
        out.writeDouble(longitude);
    }

    public static final Creator<LatLonPoint> CREATOR = new Creator<LatLonPoint>() {
        @Override
        public LatLonPoint createFromParcel(Parcel in) {
            return new LatLonPoint(in.readDouble(), in.readDouble());
        }

        @Override
        public LatLonPoint[] newArray(int size) {
            return new LatLonPoint[size];
        }
    };
}
