/*
 * Wraps an AMap location client that either takes one fix or keeps receiving fixes. It keeps the
 * latest successful fix and posts a KIND_LOCATED ActivityEvent on the default EventBus for each
 * success. startLocationOnce and startLocationContinuous set stopAfterFix, then startLocation
 * lazily builds the client, listener and options and restarts the client. On a successful fix
 * while MyApp's city is unset, the listener also starts an asynchronous reverse geocode that fills
 * in the city.
 */
package com.valrivel.minyun.location;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.valrivel.minyun.base.ActivityEvent;
import com.valrivel.minyun.base.MyApp;

import org.greenrobot.eventbus.EventBus;

public class LocationHelper {
    public AMapLocationClient client = null;
    public AmapListener listener;
    public AMapLocationClientOption clientOption=null;
    private GeocodeSearch geocodeSearch;
    private AMapLocation lastLocation;
    /**
     * Persists between calls, so a bare startLocation reuses whichever mode was set last. It
     * defaults to one-shot.
     */
    private boolean stopAfterFix=true;

    public void startLocationOnce(){
        stopAfterFix=true;
        startLocation();
    }

    public void startLocationContinuous(){
        stopAfterFix=false;
        startLocation();
    }

    /**
     * Does nothing before the first startLocation, since client is created there.
     */
    public void stopLocation(){
        if (client!=null){
            client.stopLocation();
        }
    }

    /**
     * Client, listener and options are each built once and kept, so the options chosen on the
     * first call stay in force for later calls.
     */
    public void startLocation(){
        if (client==null){
            client=new AMapLocationClient(MyApp.getAppContext());
        }
        if (listener==null){
            listener=new AmapListener();
        }
        if (clientOption==null){
            clientOption=new AMapLocationClientOption();
            clientOption.setSensorEnable(true);
            // The cache is off, so a fix is not served from the SDK's stored location.
            clientOption.setLocationCacheEnable(false);
            //精度限制
            clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        }
        client.setLocationListener(listener);
        client.setLocationOption(clientOption);
        // Stopping first turns a call on a client that is already running into a clean restart.
        client.stopLocation();
        client.startLocation();
    }

    /**
     * Set only on fixes with error code 0, so it stays null until the first successful fix.
     */
    public AMapLocation getLastLocation(){
        return lastLocation;
    }

    /**
     * Reads the SDK's last known location, not lastLocation. client must already exist, so call
     * this only after startLocation.
     */
    public AMapLocation getCachedLocation(){
        return client.getLastKnownLocation();
    }

    public class AmapListener implements AMapLocationListener{

        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation == null){
                return;
            }
            // Only code 0 acts. Any other code reaches default, which leaves lastLocation
            // unchanged and posts no event.
            switch (amapLocation.getErrorCode()){
                case 0:
                    // Reverse geocoding runs only while the current city is null or empty. The city
                    // arrives asynchronously, so it may be set after the event below is posted.
                    if (MyApp.getInstance().getCity()==null||MyApp.getInstance().getCity().length()==0){
                        LatLonPoint point = new LatLonPoint(amapLocation.getLatitude(),amapLocation.getLongitude() );
                        // Asks for the address within 1000 metres of the fix, using AMap
                        // coordinates.
                        RegeocodeQuery query = new RegeocodeQuery(point, 1000, GeocodeSearch.AMAP);
                        // A new search object per lookup replaces the field, so only the latest
                        // lookup stays referenced.
                        geocodeSearch=new GeocodeSearch(MyApp.getAppContext());
                        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                            @Override
                            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                                // A failed or null result leaves the city unset, so the next
                                // successful fix tries again.
                                if (i == AMapException.CODE_AMAP_SUCCESS && regeocodeResult != null) {
                                    MyApp.getInstance().setCity(regeocodeResult.getRegeocodeAddress().getCity());
                                }
                            }

                            @Override
                            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
                            }
                        });
                        geocodeSearch.getFromLocationAsyn(query);
                    }
                    // In one-shot mode, the client stops on this first successful fix, before the
                    // event is posted.
                    if (stopAfterFix){
                        stopLocation();
                    }
                    // Stored before posting, so KIND_LOCATED subscribers can read it through
                    // getLastLocation.
                    lastLocation=amapLocation;
                    EventBus.getDefault().post(new ActivityEvent(ActivityEvent.KIND_LOCATED));
                // Case 0 has no break and falls through here, where default only breaks.
                default:
                    break;
            }
        }
    }
}
