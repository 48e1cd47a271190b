// Stand-in for the AMap location SDK (com.amap.api.location): a fix needs a device, which is not
// here. The client reports the fix the app's settings give (location_* strings), as a device would.
package com.amap.api.location;

import android.location.Location;

/** A fix: the point, with its address, place, city and an error code (0 is a good fix). */
public class AMapLocation extends Location {
    private int errorCode;
    private String address = "";
    private String poiName = "";
    private String city = "";
    private String cityCode = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() { return errorCode; }
    public void setErrorCode(int errorCode) { this.errorCode = errorCode; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getPoiName() { return poiName; }
    public void setPoiName(String poiName) { this.poiName = poiName; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getCityCode() { return cityCode; }
    public void setCityCode(String cityCode) { this.cityCode = cityCode; }

    /** The place in words, as a person would say where they are. */
    public String getDescription() {
        return address + (poiName.isEmpty() ? "" : " " + poiName);
    }
}
