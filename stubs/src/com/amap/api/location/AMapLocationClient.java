// Stand-in for the AMap location SDK (com.amap.api.location): a fix needs a device, which is not
// here. The client reports the fix the app's settings give (location_* strings), as a device would.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Reports the configured fix to its listener on the main thread each time it is started. */
public class AMapLocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocation lastKnownLocation;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    private String setting(String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }

    /**
     * Reports one fix per call, read from the location_* string resources, and ignores the option,
     * where the SDK keeps locating at the option's interval until stopped unless once-location is
     * set.
     */
    public void startLocation() {
        final AMapLocation location = new AMapLocation("lbs");
        try {
            location.setLatitude(Double.parseDouble(setting("location_latitude")));
            location.setLongitude(Double.parseDouble(setting("location_longitude")));
            location.setAddress(setting("location_address"));
            location.setPoiName(setting("location_poi_name"));
            location.setCity(setting("location_city"));
            location.setCityCode(setting("location_city_code"));
            location.setTime(System.currentTimeMillis());
        } catch (NumberFormatException e) {
            location.setErrorCode(12);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (location.getErrorCode() == 0) {
                    lastKnownLocation = location;
                }
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }

    public void stopLocation() {
        handler.removeCallbacksAndMessages(null);
    }

    public AMapLocation getLastKnownLocation() {
        return lastKnownLocation;
    }
}
