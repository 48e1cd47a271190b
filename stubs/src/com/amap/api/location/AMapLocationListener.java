// Stand-in for the AMap location SDK (com.amap.api.location): a fix needs a device, which is not
// here. The client reports the fix the app's settings give (location_* strings), as a device would.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
