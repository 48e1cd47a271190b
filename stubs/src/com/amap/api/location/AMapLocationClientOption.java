// Stand-in for the AMap location SDK (com.amap.api.location): a fix needs a device, which is not
// here. The client reports the fix the app's settings give (location_* strings), as a device would.
package com.amap.api.location;

/**
 * Only holds these settings, and the client never reads them, unlike the SDK, where the mode and
 * sensor settings change how fixes are made.
 */
public class AMapLocationClientOption {
    public enum AMapLocationMode {
        Battery_Saving, Device_Sensors, Hight_Accuracy
    }

    private boolean sensorEnable;
    private boolean locationCacheEnable = true;
    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;

    public AMapLocationClientOption setSensorEnable(boolean enable) { sensorEnable = enable; return this; }
    public boolean isSensorEnable() { return sensorEnable; }
    public AMapLocationClientOption setLocationCacheEnable(boolean enable) { locationCacheEnable = enable; return this; }
    public boolean isLocationCacheEnable() { return locationCacheEnable; }
    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) { locationMode = mode; return this; }
    public AMapLocationMode getLocationMode() { return locationMode; }
}
