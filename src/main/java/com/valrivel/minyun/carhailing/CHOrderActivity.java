/*
 * Drives a ride task's screen on a map through the task's states. Task data comes from the
 * launching intent or from loadTask. The resume-time state poll, push events in handleEvent and
 * the driver-location poll all write taskInfo's state string and call updateUiByState, which picks
 * the screen for N, Y, U, X or P. After a driver is loaded, refreshDriverLocation reposts itself
 * through handler message 1 to animate the car marker and fill route distance and minutes.
 * Reaching payment opens CHPayOrderActivity once, then a "com.finish.carhailing" broadcast, which
 * this activity also listens for, closes it.
 */
package com.valrivel.minyun.carhailing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrivel.entity.GetOrderResult;
import com.valrivel.entity.carhailing.DriverInfo;
import com.valrivel.entity.carhailing.GetTaskDriverPara;
import com.valrivel.entity.carhailing.GetTaskDriverResult;
import com.valrivel.entity.carhailing.GetTaskStatePara;
import com.valrivel.entity.carhailing.GetTaskStateResult;
import com.valrivel.entity.carhailing.GetTexiTaskByIdPara;
import com.valrivel.entity.carhailing.GetTexiTaskByIdResult;
import com.valrivel.entity.carhailing.GetlastgpsResult;
import com.valrivel.entity.carhailing.TaskInfo;
import com.valrivel.minyun.AlarmActivity;
import com.valrivel.minyun.R;
import com.valrivel.minyun.taxi.TaxiCancelActivity;
import com.valrivel.minyun.amap.DriveRouteOverlay;
import com.valrivel.minyun.base.MyApp;
import com.valrivel.minyun.base.ToolbarActivity;
import com.valrivel.minyun.base.ActivityEvent;
import com.valrivel.minyun.utils.ToastHelper;
import com.wang.avi.AVLoadingIndicatorView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Every clickable view registered here is handled by the single onClick below, which switches on
 * the view id.
 */
public class CHOrderActivity extends ToolbarActivity implements View.OnClickListener {
    /**
     * Shared task record whose task_state string steers nearly every method. It is null until the
     * intent extra or loadTask supplies it. Most methods read it without a null check, so they
     * rely on it having been loaded first.
     */
    private TaskInfo taskInfo;
    /**
     * Task id from the intent extra "task_id", 0 when absent. loadTask falls back to it, and
     * updateUiByState's P branch passes it to gotoPayPage.
     */
    private int taskId;
    /**
     * Read from the intent with a default of 2. It is sent with the driver and pay-page requests.
     */
    private int leaseType;

    /**
     * Null means no car is on the map. showMapMarkers and showTripRoute reset it after
     * aMap.clear(), so the next moveCarMarker builds a fresh marker.
     */
    private  SmoothMoveMarker carMarker = null;

    private MapView mapView;
    private AMap aMap;

    private Button customerServiceButton;
    private Button cancelButton;

    private Button cancelWaitAcceptButton;
    private Chronometer chronometer;
    /**
     * Set once when the activity object is built, so the waiting chronometer counts from then.
     * onPause copies the chronometer's base back here, so a re-inflated info window continues the
     * same count.
     */
    private long baseTime = SystemClock.elapsedRealtime();

    private RelativeLayout headLayout;
    private ImageView headImage;
    private ImageView callImage;

    /**
     * Inflated lazily by the car marker's info-window adapter. distanceView, waitMinView and
     * priceView stay null until the car's info window has been drawn once, which only
     * moveCarMarker requests in state U.
     */
    private View infoWindowView;
    private FrameLayout commingLayout;

    private ImageView currentLocationButton;

    private TextView driverNameText;
    private TextView driverPhoneText;
    private TextView carNumText;
    private TextView carTypeText;
    private TextView distanceText;
    private TextView waitMinText;

    private AVLoadingIndicatorView loadingIndicator;
    private DriverInfo driverInfo;
    private TextView distanceView;
    private TextView waitMinView;
    private TextView priceView;
    /**
     * 0 means the order id is not known yet. loadTask sets it, and loadOrderPrice treats 0 as a
     * cue to call loadTask instead of fetching the price.
     */
    private long orderId;
    /**
     * Last car position passed to moveCarMarker, or null before the first fix. The locate button
     * frames this point instead of the pickup once it exists.
     */
    private LatLng lastPosition;

    private Button secureButton;

    /**
     * Overlay from the latest successful drive-route search in state U. Each search replaces it.
     */
    private DriveRouteOverlay routeOverlay;

    private ImageView customerServiceIcon;

    /**
     * Fetches the task by id with lease type 2. On errcode 1 it logs in again and repeats the same
     * call from the login callback. On errcode 0 it stores the task, redraws for its state and
     * records the order id. Other errcodes are dropped silently.
     */
    private void loadTask(long taskId){
        GetTexiTaskByIdPara para = new GetTexiTaskByIdPara();
        para.setCustomer_id(MyApp.getInstance().getGlobalPara().getCustomerid());
        para.setLease_type(2);
        para.setTask_id(taskId);
        MyApp.getInstance().getChWebAPI().gettexitaskbyid(para, new Response.Listener<GetTexiTaskByIdResult>() {
            @Override
            public void onResponse(GetTexiTaskByIdResult resp) {
                // The errcode 0 check below still runs on this path, but a response with code 1
                // can never match it.
                if (resp.getErrcode() == 1) {
                    MyApp.getInstance().getChWebAPI().automaticlogin(new Runnable() {
                        @Override
                        public void run() {
                            loadTask(taskId);
                        }
                    });
                }

                if(resp.getErrcode() == 0){
                    taskInfo = resp.getTask_info();
                    updateUiByState();
                    // orderId is set after updateUiByState. That redraw only starts asynchronous
                    // requests, and the price is read later from a route callback, by which time
                    // the id is in place.
                    orderId = resp.getLeasecar_orderinfo().getOrderID();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(CHOrderActivity.this, "接口错误:" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Message 1 is the only one acted on. Once the activity is finishing, a queued poll is
     * dropped, and the location loop stops there.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1 && !isFinishing()){
               refreshDriverLocation();
            }
        }
    };

    /**
     * Redraw for state Y. It clears the map, adds the user's location and the pickup, creates the
     * car marker and frames all three points. The user location comes from the app's location
     * manager, which must already hold a fix.
     */
    private void showMapMarkers(LatLng carPosition, float direct){
        aMap.clear();
        carMarker = null;
        LatLng locationPosition = new LatLng(MyApp.getInstance().getManager().getLastLocation().getLatitude(), MyApp.getInstance().getManager().getLastLocation().getLongitude());

        aMap.addMarker(new MarkerOptions().position(new LatLng(locationPosition.latitude, locationPosition.longitude))
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.dinweitouxiang))
                        .title(getString(R.string.currentlocation))
                        .snippet(getString(R.string.currentlocation))
        );
        LatLng beginPosition = new LatLng(taskInfo.getRide_latitude(), taskInfo.getRide_longitude());
        aMap.addMarker(new MarkerOptions().position(beginPosition)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_start))
                .title(getString(R.string.passanger))
                .snippet(getString(R.string.passangerboardingpoint)));
        // carMarker was nulled two lines above, so this call builds a new SmoothMoveMarker and
        // installs its info-window adapter.
        moveCarMarker(carPosition, direct);
        List<LatLng> pointlist = new ArrayList<>();
        pointlist.add(locationPosition);
        pointlist.add(beginPosition);
        pointlist.add(carPosition);
        // Passing the header and bottom panel heights keeps the three points clear of those
        // panels. Before layout the heights are 0 and only the fixed margins apply.
        zoomToBounds(pointlist, headLayout.getHeight(), commingLayout.getHeight());
    }

    /**
     * Route from pickup to drop-off for state U. Only the success code is handled.
     */
    private void drawDriveRoute(LatLng begin,LatLng end){
        // A new RouteSearch is created on each call. The result arrives on the listener set below,
        // not as a return value.
        RouteSearch mRouteSearch = new RouteSearch(this);
        //设置起点和终点
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(new LatLonPoint(begin.latitude, begin.longitude),
                new LatLonPoint(end.latitude, end.longitude));
        //新建查询参数，第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
        RouteSearch.DriveRouteQuery query =  new RouteSearch.DriveRouteQuery(fromAndTo, 2, null, null, null);
        mRouteSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int rCode) {
                //解析result获取路线信息
                DrivePath drivePath = null;
                // Any other result code, a null result or an empty path list leaves the map
                // without a route line.
                if(rCode == AMapException.CODE_AMAP_SUCCESS){
                    if(driveRouteResult != null && driveRouteResult.getPaths() != null){
                        if(driveRouteResult.getPaths().size() > 0){
                            for(int i = 0;i < driveRouteResult.getPaths().size();i++) {
                                // Prefers the path whose strategy text equals the fixed label. If
                                // none matches, the first path is used instead.
                                if ("速度最快".equals(driveRouteResult.getPaths().get(i).getStrategy())) {

                                    drivePath = driveRouteResult.getPaths().get(i);
                                    break;
                                }
                            }
                            if(drivePath == null){
                                drivePath = driveRouteResult.getPaths().get(0);
                            }
                            routeOverlay = new DriveRouteOverlay(CHOrderActivity.this, aMap, drivePath,
                                    driveRouteResult.getStartPos(),
                                    driveRouteResult.getTargetPos(), null);
                            // Start and end markers are hidden because showTripRoute has already
                            // placed its own pickup and drop-off markers.
                            routeOverlay.setMarkersVisible(false);
                            routeOverlay.setTrafficEnabled(true);
                            routeOverlay.removeFromMap();
                            routeOverlay.addToMap();

                            List<LatLng> latLngs = new ArrayList<>();
                            latLngs.add(begin);
                            latLngs.add(end);
                            // 首次规划路线时不移动视角
                            if(firstRoute){
                                // firstRoute starts true, so the first successful result keeps the
                                // camera where showTripRoute's zoomToBounds put it. Later results
                                // recentre on the pickup at zoom 15 over 500 ms.
                                firstRoute = false;
                                return;
                            }
                            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(begin, 15);
                            aMap.animateCamera(cameraUpdate, 500, new AMap.CancelableCallback() {
                                public void onFinish() {
                                }

                                public void onCancel() {
                                }
                            });
                        }
                    }
                }

            }

            @Override
            public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

            }
        });

        // The search runs asynchronously, so this method returns before any route is drawn.
        mRouteSearch.calculateDriveRouteAsyn(query);//异步路径规划驾车模式查询
    }

    /**
     * Keeps driverInfo for the pay page and fills the header panel. carNumText filled here is the
     * key that refreshDriverLocation polls by, so this must run first.
     */
    private void showDriverInfo(DriverInfo driverInfo){
        this.driverInfo = driverInfo;
        // Shows the first character of the driver name followed by a fixed suffix. An empty name
        // makes substring throw.
        driverNameText.setText(driverInfo.getDriver_name().substring(0,1) + "师傅");
        driverPhoneText.setText(driverInfo.getDriver_mobile());
        carNumText.setText(driverInfo.getCar_no());
        carTypeText.setText(driverInfo.getVehicle_color() + " ● " + driverInfo.getVehicle_type_name());

    }

    /**
     * An empty list leaves the camera alone. Only states Y and U move the camera; any other state
     * builds the bounds but does nothing with them.
     */
    private void zoomToBounds(List<LatLng> locations, int headerHeight, int followHeight){
        if(locations.size() > 0){
            final LatLngBounds.Builder builder = LatLngBounds.builder();
            for(int i = 0 ; i < locations.size(); i++){
                builder.include(locations.get(i));
            }
            LatLngBounds latlngBounds = builder.build();
            //视角变换
            if(taskInfo.getTask_state().equals("Y")){
                // Padding is left, right, top, bottom. With a 300 px header and a 400 px bottom
                // panel, that is 100, 100, 400 and 500.
                CameraUpdate bounds = CameraUpdateFactory.newLatLngBoundsRect(latlngBounds, 100, 100, headerHeight + 100, followHeight + 100);
                aMap.animateCamera(bounds);
            }else if(taskInfo.getTask_state().equals("U")){
                // In U the height arguments are ignored and fixed padding is used, which is why
                // showTripRoute passes 0 for both.
                CameraUpdate bounds = CameraUpdateFactory.newLatLngBoundsRect(latlngBounds, 200, 200, 250, 100);
                aMap.animateCamera(bounds);
            }
        }
    }

    /**
     * Guards against opening the pay page twice, since the state poll, updateUiByState and the
     * KIND_TASK_FINISHED event can all reach gotoPayPage.
     */
    private boolean payPageOpened = false;
    /**
     * Fetches the task again so the pay page gets fresh task info, and passes along the driverInfo
     * loaded earlier. The payPageOpened check happens only when a response arrives, so several
     * requests may be in flight, but only the first success opens the page. Network errors are
     * ignored.
     */
    private void gotoPayPage(final long taskId){
        GetTexiTaskByIdPara para = new GetTexiTaskByIdPara();
        para.setCustomer_id(MyApp.getInstance().getGlobalPara().getCustomerid());
        para.setLease_type(leaseType);
        para.setTask_id(taskId);
        MyApp.getInstance().getChWebAPI().gettexitaskbyid(para, new Response.Listener<GetTexiTaskByIdResult>() {
            @Override
            public void onResponse(GetTexiTaskByIdResult resp) {
                // Re-login through ensureLogin with 0 as its second argument, then retry with the
                // same task id.
                if (resp.getErrcode() == 1) {
                    ensureLogin(new Runnable() {
                        @Override
                        public void run() {
                            gotoPayPage(taskId);
                        }
                    }, 0);
                }

                if(resp.getErrcode() == 0){
                    Intent intent = new Intent(CHOrderActivity.this, CHPayOrderActivity.class);
                    intent.putExtra("task_id", resp.getTask_info().getTask_id());
                    intent.putExtra("lease_type",2);
                    intent.putExtra("taskinfo", resp.getTask_info());
                    intent.putExtra("driverInfo", driverInfo);

                    // Result code, pay-page launch and finish broadcast run together once. The
                    // broadcast reaches this activity's own finishReceiver and closes it.
                    if(!payPageOpened) {
                        payPageOpened = true;
                        // RESULT_OK tells whichever activity started this one that the ride moved
                        // on to payment.
                        setResult(RESULT_OK);
                        startActivity(intent);
                        Intent send = new Intent();
                        send.setAction("com.finish.carhailing");
                        CHOrderActivity.this.sendBroadcast(send);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    /**
     * Records lastPosition, creates the car marker on first use, then slides it from its current
     * spot to carPosition. On the first call the two points are equal, so the car just appears.
     * The direct argument is not read here.
     */
    private void moveCarMarker(LatLng carPosition, float direct){
        lastPosition = carPosition;
        // Creating the marker also installs a new info-window adapter for the whole map, replacing
        // the waiting-screen one from showWaitAcceptMarker.
        if(carMarker == null) {
            carMarker = new SmoothMoveMarker(aMap);
            carMarker.setPosition(carPosition);
            carMarker.setDescriptor(BitmapDescriptorFactory.fromResource(R.mipmap.car));

            aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
                @Override
                public View getInfoWindow(Marker marker) {
                    // Only the car's marker gets the custom view. Returning null for the pickup
                    // and location markers leaves them with the map's default handling.
                    if(marker.equals(carMarker.getMarker())) {
                        if (infoWindowView == null) {
                            infoWindowView = getLayoutInflater().inflate(R.layout.layout_chrunningmapinfo, null);
                            distanceView = (TextView) infoWindowView.findViewById(R.id.tv_distance);
                            waitMinView = (TextView) infoWindowView.findViewById(R.id.tv_waitmin);
                            priceView = (TextView) infoWindowView.findViewById(R.id.tv_price);
                        }
                        return infoWindowView;
                    }
                    return null;
                }

                @Override
                public View getInfoContents(Marker marker) {
                    return null;
                }
            });
        }
        //图片动起来
        List<LatLng> points = new ArrayList<>();
        // Two points, from where the marker is now to the new fix. Each poll therefore animates
        // one segment over a duration of 5.
        points.add(carMarker.getPosition());
        points.add(carPosition);
        //传入点的list
        carMarker.setPoints(points);
        //设置平滑移动的时间
        carMarker.setTotalDuration(5);
        //开始移动
        carMarker.startSmoothMove();

        // Showing the info window in U is what inflates infoWindowView. refreshDriverLocation
        // waits for this before it runs its route search.
        if(taskInfo.getTask_state().equals("U")) {
            carMarker.getMarker().showInfoWindow();
        }
    }

    /**
     * Polls the task state on each resume. It returns early while taskInfo is null, and sends
     * customer id 0 and lease type 0. On errcode 1 it logs in again through automaticlogin and
     * retries.
     */
    private void refreshTaskState(){
        if(taskInfo == null){
            return;
        }
        GetTaskStatePara para = new GetTaskStatePara();
        para.setCustomer_id(0);
        para.setLease_type(0);
        para.setTask_id(taskInfo.getTask_id());
        MyApp.getInstance().getChWebAPI().gettaskstate(para, new Response.Listener<GetTaskStateResult>() {
            @Override
            public void onResponse(GetTaskStateResult resp) {
                if (resp.getErrcode() == 1) {
                    MyApp.getInstance().getChWebAPI().automaticlogin(new Runnable() {
                        @Override
                        public void run() {
                            refreshTaskState();
                        }
                    });
                }

                // A state of N, Y or U re-runs updateUiByState even when it is unchanged. That
                // redraws the screen and, for Y and U, reloads the driver.
                if(resp.getErrcode() == 0){
                    //刷新
                    if(resp.getTask_state().equals("P") || resp.getTask_state().equals("S")){
                        // P and S both lead to payment. X and any other state are ignored here.
                        gotoPayPage(taskInfo.getTask_id());
                    }else if(resp.getTask_state().equals("N")){
                        taskInfo.setTask_state("N");
                        updateUiByState();
                    }else if(resp.getTask_state().equals("Y")){
                        taskInfo.setTask_state("Y");
                        updateUiByState();
                    }else if(resp.getTask_state().equals("U")){
                        taskInfo.setTask_state("U");
                        updateUiByState();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(CHOrderActivity.this, "接口错误:" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void updateUiByState(){
        // Dispatches on the state string. N is the waiting screen, Y is driver on the way, U is
        // riding, X closes, P pays. Any other value leaves the screen as it is.
        if(taskInfo.getTask_state().equals("N")){
            showWaitingState();
            showWaitAcceptMarker();
        }else if(taskInfo.getTask_state().equals("Y")) {
            showDriverAccepted();
            // loadDriver is what starts the location poll, since it calls refreshDriverLocation
            // after showing the driver.
            loadDriver();
        }else if(taskInfo.getTask_state().equals("U")){
            //上车
            showOnTheRoad();
            showTripRoute();
            loadDriver();
        }else if(taskInfo.getTask_state().equals("X")){
            // X closes this screen directly, without opening the pay page or sending the
            // broadcast.
            finish();
        }else if(taskInfo.getTask_state().equals("P")){
            // This branch uses the taskId field from the intent, not taskInfo's own id.
            gotoPayPage(taskId);
        }
    }

    /**
     * Loads the assigned driver for the task. On success it fills the header and then starts one
     * location poll. On errcode 1 it logs in again and retries. Network errors are ignored, so no
     * poll starts.
     */
    private void loadDriver(){
        GetTaskDriverPara para = new GetTaskDriverPara();
        para.setCustomer_id(MyApp.getInstance().getGlobalPara().getCustomerid());
        para.setLease_type(leaseType);
        para.setTask_id(taskInfo.getTask_id());
        MyApp.getInstance().getChWebAPI().gettaskdriver(para, new Response.Listener<GetTaskDriverResult>() {
            @Override
            public void onResponse(GetTaskDriverResult resp) {
                if (resp.getErrcode() == 1) {
                    ensureLogin(new Runnable() {
                        @Override
                        public void run() {
                            loadDriver();
                        }
                    }, 0);
                }

                // Order matters: showDriverInfo sets carNumText before refreshDriverLocation reads
                // it.
                if(resp.getErrcode() == 0){
                    showDriverInfo(resp.getDriver_info());
                    refreshDriverLocation();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * Polls the driver's last GPS fix by the car number shown on screen, so it must run after
     * showDriverInfo has filled carNumText. In state Y it routes car to pickup, in U car to
     * drop-off. Each finished route search, or a failed poll, reschedules this through handler
     * message 1. In any other state nothing is scheduled, which ends the polling loop.
     */
    private void refreshDriverLocation(){
        MyApp.getInstance().getChWebAPI().getlastgps(carNumText.getText().toString(), new Response.Listener<GetlastgpsResult>() {
            @Override
            public void onResponse(GetlastgpsResult resp) {
                // After re-login it calls loadDriver rather than this method, so the car number is
                // refilled before polling resumes. Nothing is rescheduled on this path itself.
                if (resp.getErrcode() == 1) {
                    ensureLogin(new Runnable() {
                        @Override
                        public void run() {
                            loadDriver();
                        }
                    }, 0);
                }

                if(resp.getErrcode() == 0){
                    LatLng latLng = new LatLng(resp.getLast_gpsinfo().getLatitude(), resp.getLast_gpsinfo().getLongitude());
                    // Y routes the car to the pickup. U, handled below, routes it to the drop-off.
                    // Other states schedule nothing.
                    if(taskInfo.getTask_state().equals("Y")) {
                        // With no car marker yet, for example after another screen cleared the
                        // map, the whole Y scene is redrawn. Otherwise only the car moves.
                        if (carMarker == null) {
                            //等于空 应该 显示全部
                            showMapMarkers(latLng, (float) resp.getLast_gpsinfo().getDirect());
                        } else {
                            //不等于空，利用这个点去 起始点
                            moveCarMarker(latLng, (float) resp.getLast_gpsinfo().getDirect());
                        }
                        // Coordinates are narrowed to float before building the search points.
                        final RouteSearch routeSearch = new RouteSearch(CHOrderActivity.this);
                        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(new LatLonPoint((float) latLng.latitude, (float) latLng.longitude),
                                new LatLonPoint((float) taskInfo.getRide_latitude(), (float) taskInfo.getRide_longitude()));
                        //新建查询参数，第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
                        RouteSearch.DriveRouteQuery query =  new RouteSearch.DriveRouteQuery(fromAndTo, 2, null, null, null);
                        routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
                            @Override
                            public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

                            }

                            @Override
                            public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int rCode) {
                                //解析result获取路线信息
                                if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                                    // Reached only on the success code. getDistance is in metres
                                    // and getDuration in seconds, so 1500 m shows as "1.50" km and
                                    // 150 s shows as 2 minutes, since the cast truncates.
                                    float distance = driveRouteResult.getPaths().get(0).getDistance()/1000;
                                    // In Y the car's info window is not requested, so distanceView
                                    // stays null unless a U redraw inflated it earlier. The bottom
                                    // panel texts below are updated either way.
                                    if(distanceView != null) {
                                        waitMinView.setText((int)(driveRouteResult.getPaths().get(0).getDuration()/60) + "");
                                        distanceView.setText(new DecimalFormat("0.00").format(distance));
                                    }

                                    waitMinText.setText((int)(driveRouteResult.getPaths().get(0).getDuration()/60) + "");
                                    distanceText.setText(new DecimalFormat("0.00").format(distance));
                                }
                                // Rescheduled whatever the result code, so a failed route search
                                // does not stop the poll.
                                handler.sendEmptyMessageDelayed(1, 15000);
                            }

                            @Override
                            public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

                            }

                            @Override
                            public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

                            }
                        });
                        routeSearch.calculateDriveRouteAsyn(query);
                    }else if(taskInfo.getTask_state().equals("U")){
                        // Moving the marker in U also shows its info window. The first time this
                        // inflates the three overlay text views.
                        moveCarMarker(latLng, (float) resp.getLast_gpsinfo().getDirect());
                        // If the info window has not been inflated yet, the route search is
                        // skipped and the poll retries after 5 s instead of 15 s.
                        if(distanceView == null) {
                            handler.sendEmptyMessageDelayed(1, 5000);
                            return;
                        }
                        // In U the route runs from the car's current fix to the drop-off, not from
                        // the pickup.
                        final RouteSearch routeSearch = new RouteSearch(CHOrderActivity.this);
                        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(new LatLonPoint((float) latLng.latitude, (float) latLng.longitude),
                                new LatLonPoint((float) taskInfo.getReach_latitude(), (float) taskInfo.getReach_longitude()));
                        //新建查询参数，第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
                        RouteSearch.DriveRouteQuery query =  new RouteSearch.DriveRouteQuery(fromAndTo, 2, null, null, null);

                        List<LatLng> lls = new ArrayList<LatLng>();
                        lls.add(new LatLng(latLng.latitude,latLng.longitude));
                        lls.add(new LatLng(taskInfo.getReach_latitude(),taskInfo.getReach_longitude()));

                        routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
                            @Override
                            public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

                            }

                            @Override
                            public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int rCode) {
                                //解析result获取路线信息

                                if(rCode == AMapException.CODE_AMAP_SUCCESS){
                                    float distance = driveRouteResult.getPaths().get(0).getDistance()/1000;
                                    waitMinView.setText((int)(driveRouteResult.getPaths().get(0).getDuration()/60) + "");
                                    distanceView.setText(new DecimalFormat("0.00").format(distance));
                                    // The price is refreshed on every successful U poll. priceView
                                    // is non-null here because it was inflated together with
                                    // distanceView.
                                    loadOrderPrice();
                                }
                                // Same 15 s reschedule as in state Y, whatever the result code.
                                handler.sendEmptyMessageDelayed(1, 15000);
                            }

                            @Override
                            public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

                            }

                            @Override
                            public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

                            }
                        });
                        routeSearch.calculateDriveRouteAsyn(query);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // A failed poll is tried again in the next round.
                handler.sendEmptyMessageDelayed(1, 15000);
            }
        });
    }

    /**
     * Fills the price on the car's info window. If orderId is still 0, it calls loadTask instead
     * and returns without a price; the next U poll tries again once loadTask has set the id. That
     * loadTask call also re-runs updateUiByState.
     */
    private void loadOrderPrice() {
        if(orderId == 0){
            loadTask(taskId);
            return;
        }
        MyApp.getInstance().getPWebAPI().getOrder(String.valueOf(orderId),
                new Response.Listener<GetOrderResult>() {
                    @Override
                    public void onResponse(GetOrderResult resp) {
                        // Returns after the re-login so the errcode check below cannot toast for
                        // code 1.
                        if (resp.getErrcode() == 1) {
                            ensureLogin(new Runnable() {
                                @Override
                                public void run() {
                                    loadOrderPrice();
                                }
                            }, 0);
                            return;
                        }

                        if (resp.getErrcode() == 0) {
                            // A success without order info leaves the shown price unchanged.
                            if (resp.getOrder_info() != null) {
                                priceView.setText(String.valueOf(resp.getOrder_info().getOrder_price()));
                            }
                        }else{
                            // Any errcode other than 0 or 1 shows the server's message.
                            ToastHelper.showToast(getApplicationContext(), "获取价格失败，失败信息：" + resp.getErrmsg());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastHelper.showToast(getApplicationContext(), getString(R.string.requestkfail) + error.getMessage());
                    }
                }
        );
    }

    /**
     * Waiting screen for N. Map gestures are locked so the view stays on the pickup. The cancel
     * button and spinner are shown, and the locate button is hidden.
     */
    private void showWaitingState(){
        setToolbarTitle(getString(R.string.waitforaccept));
        UiSettings settings = aMap.getUiSettings();
        settings.setScrollGesturesEnabled(false);
        settings.setZoomGesturesEnabled(false);
        settings.setRotateGesturesEnabled(false);

        // This is the only place that makes the cancel-while-waiting button visible.
        // showDriverAccepted and showOnTheRoad hide it again.
        cancelWaitAcceptButton.setVisibility(View.VISIBLE);
        loadingIndicator.setVisibility(View.VISIBLE);
        currentLocationButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Clears the map and shows the user's location and the pickup, with the pickup's info window
     * holding the waiting chronometer. It reads the location manager's last fix, which must not be
     * null.
     */
    private void showWaitAcceptMarker(){
        LatLng locationPoint = new LatLng(MyApp.getInstance().getManager().getLastLocation().getLatitude(), MyApp.getInstance().getManager().getLastLocation().getLongitude());
        LatLng currentPoint;

        aMap.clear();
        aMap.addMarker(new MarkerOptions().position(new LatLng(locationPoint.latitude, locationPoint.longitude))
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.dinweitouxiang))
                .title(getString(R.string.currentlocation))
                .snippet(getString(R.string.currentlocation))
        );
        currentPoint = new LatLng(taskInfo.getRide_latitude(), taskInfo.getRide_longitude());
        final Marker currentLc = aMap.addMarker(new MarkerOptions().position(new LatLng(currentPoint.latitude, currentPoint.longitude))
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.current))
        );

        LatLngBounds.Builder builder = LatLngBounds.builder();
        builder.include(currentPoint);
        builder.build();
        // Centres on the pickup at zoom 15. The bounds built just above are not used by this
        // camera update.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(currentPoint, 15);
        aMap.animateCamera(cameraUpdate);
        // This adapter lasts until moveCarMarker installs the car's adapter. Only the pickup
        // marker gets the chronometer view.
        aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                if(marker.equals(currentLc)) {
                    RelativeLayout layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.layout_chwaitaccept, null);
                    chronometer = (Chronometer) layout.findViewById(R.id.chronometer);
                    // A new layout and chronometer are made each time the window is requested.
                    // Starting from the shared baseTime keeps the elapsed count continuous instead
                    // of restarting at zero.
                    chronometer.setBase(baseTime);
                    chronometer.start();
                    return layout;
                }else{
                    return null;
                }
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });
        // Shows the window at once, so the chronometer appears without a tap.
        currentLc.showInfoWindow();
    }

    /**
     * Screen for Y. It hides the waiting controls, unlocks map gestures, and slides in the driver
     * header and bottom panel. The listeners for the customer-service and trip-cancel buttons are
     * attached only here, so those buttons do nothing before a driver accepts.
     */
    private void showDriverAccepted(){
        cancelWaitAcceptButton.setVisibility(View.GONE);
        loadingIndicator.hide();
        setToolbarTitle(getString(R.string.waitfordriver));
        UiSettings settings = aMap.getUiSettings();
        settings.setScrollGesturesEnabled(true);
        settings.setZoomGesturesEnabled(true);
        settings.setRotateGesturesEnabled(true);
        Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.top_slide_in);
        headLayout.startAnimation(loadAnimation);
        headLayout.setVisibility(View.VISIBLE);
        Animation slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.down_slide_in);
        commingLayout.startAnimation(slideInAnimation);
        commingLayout.setVisibility(View.VISIBLE);

        customerServiceButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Screen for U. The visibility checks stop the panel animations from replaying when the state
     * poll redraws U again.
     */
    private void showOnTheRoad(){
        setToolbarTitle(getString(R.string.ontheroad));

        // The bottom panel with cancel and customer-service buttons only exists while the driver
        // is on the way, so it slides out here.
        if(commingLayout.getVisibility() == View.VISIBLE) {
            Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.down_slide_out);
            commingLayout.startAnimation(loadAnimation);
            commingLayout.setVisibility(View.GONE);
        }
        loadingIndicator.setVisibility(View.GONE);
        currentLocationButton.setVisibility(View.VISIBLE);
        cancelWaitAcceptButton.setVisibility(View.GONE);
        if(headLayout.getVisibility() == View.GONE) {
            Animation loadAnimation1 = AnimationUtils.loadAnimation(this, R.anim.top_slide_in);
            headLayout.startAnimation(loadAnimation1);
            headLayout.setVisibility(View.VISIBLE);
        }
        customerServiceIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Shared with drawDriveRoute and only ever cleared. After the first successful route search,
     * every later search recentres the camera on the pickup.
     */
    private boolean firstRoute = true;
    private void showTripRoute(){
        // Clearing removes the car marker and any earlier route overlay. With carMarker reset, the
        // next U poll creates a new car and shows its info window again.
        aMap.clear();
        carMarker = null;

        LatLng beginPoint = new LatLng(taskInfo.getRide_latitude(), taskInfo.getRide_longitude());
        aMap.addMarker(new MarkerOptions().position(beginPoint)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_start))
        );
        LatLng endPoint = new LatLng(taskInfo.getReach_latitude(), taskInfo.getReach_longitude());
        aMap.addMarker(new MarkerOptions().position(endPoint)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_end))
        );
        List<LatLng> points = new ArrayList<>();
        points.add(beginPoint);
        points.add(endPoint);
        // Zero heights are fine here because zoomToBounds ignores them in state U.
        zoomToBounds(points, 0, 0);

        // The route line is drawn asynchronously over the two markers just added.
        drawDriveRoute(beginPoint, endPoint);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chorder);
        initToolbar();

        // The three extras are read before any view work. A missing taskinfo extra leaves taskInfo
        // null until loadTask returns.
        taskId = getIntent().getIntExtra("task_id", 0);
        taskInfo = (TaskInfo) getIntent().getSerializableExtra("taskinfo");
        leaseType = getIntent().getIntExtra("lease_type", 2);

        mapView = (MapView) findViewById(R.id.map);
        // MapView must get onCreate with the saved state before getMap is called. onResume,
        // onPause and onDestroy below forward the matching lifecycle calls.
        mapView.onCreate(savedInstanceState);

        aMap = mapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);
        cancelWaitAcceptButton = (Button) findViewById(R.id.btn_cancelwaitaccept);
        cancelWaitAcceptButton.setOnClickListener(this);

        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.avi);
        headLayout = (RelativeLayout) findViewById(R.id.rl_head);
        commingLayout = (FrameLayout) findViewById(R.id.fl_comming);
        headImage = (ImageView) findViewById(R.id.iv_head);
        callImage = (ImageView) findViewById(R.id.iv_call);
        currentLocationButton = (ImageView) findViewById(R.id.iv_current);
        driverNameText = (TextView) findViewById(R.id.tv_name);
        driverPhoneText = (TextView) findViewById(R.id.tv_phone);
        carNumText = (TextView) findViewById(R.id.tv_carnum);
        carTypeText = (TextView) findViewById(R.id.tv_cartype);
        distanceText = (TextView) findViewById(R.id.tv_distance);
        waitMinText = (TextView) findViewById(R.id.tv_waitmin);

        customerServiceButton = (Button) findViewById(R.id.btn_customerservice);
        cancelButton = (Button) findViewById(R.id.btn_cancel);//行程取消
        secureButton = (Button) findViewById(R.id.secure_btn);//一键报警
        customerServiceIcon = (ImageView) findViewById(R.id.iv_customerservice);
        customerServiceIcon.setOnClickListener(this);
        callImage.setOnClickListener(this);
        currentLocationButton.setOnClickListener(this);
        secureButton.setOnClickListener(this);

        // A task from the intent without an order id is fetched again. Otherwise no request runs
        // here, and the first redraw comes from refreshTaskState in onResume. In that case orderId
        // stays 0 until loadOrderPrice triggers loadTask.
        if(taskInfo == null || taskInfo.getOrder_id() == 0) {
            loadTask(taskId);
        }

        // Registered here and unregistered in onDestroy, so this activity hears the finish
        // broadcast for its whole life.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.finish.carhailing");
        registerReceiver(finishReceiver,intentFilter);

    }
    /**
     * Any broadcast with the finish action closes this screen, including those this activity sends
     * itself after payment, cancellation or back navigation.
     */
    BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CHOrderActivity.this.finish();
        }
    };
    @Override
    public void onClick(View v) {
        Intent intent ;
        switch (v.getId()) {
            // Both cancel buttons open the cancel screen with request code 1. A RESULT_OK from it
            // is turned into the finish broadcast in onActivityResult.
            case R.id.btn_cancelwaitaccept:
                intent = new Intent(this, TaxiCancelActivity.class);
                intent.putExtra("taskid", taskInfo.getTask_id());
                startActivityForResult(intent, 1);
                break;
            // Dials a fixed customer-service number through the app's phone helper.
            case R.id.btn_customerservice:
                MyApp.getInstance().callPhone(CHOrderActivity.this,"012345678");
                break;
            case R.id.iv_call:
                // Dials whatever the phone field shows, which is empty until showDriverInfo has
                // run.
                MyApp.getInstance().callPhone(CHOrderActivity.this, driverPhoneText.getText().toString());
                break;
            case R.id.btn_cancel:
                intent = new Intent(this, TaxiCancelActivity.class);
                intent.putExtra("taskid", taskInfo.getTask_id());
                startActivityForResult(intent, 1);
                break;
            case R.id.iv_current:
                // Frames the drop-off together with the car, or with the pickup before any car fix
                // has arrived.
                LatLng endPoint = new LatLng(taskInfo.getReach_latitude(), taskInfo.getReach_longitude());
                LatLng beginPoint = new LatLng(taskInfo.getRide_latitude(), taskInfo.getRide_longitude());

                LatLngBounds.Builder builder = null;
                if(lastPosition == null){
                    builder = LatLngBounds.builder().include(beginPoint);
                }else{
                    builder = LatLngBounds.builder().include(lastPosition);
                }
                builder.include(endPoint);
                // Uses 300 px padding on every side over a 500 ms animation, independent of the
                // panel heights.
                CameraUpdate bounds = CameraUpdateFactory.newLatLngBoundsRect(builder.build(), 300, 300, 300, 300);
                aMap.animateCamera(bounds, 500, new AMap.CancelableCallback() {
                    public void onFinish() {
                    }

                    public void onCancel() {
                    }
                });
                break;
            case R.id.secure_btn:
                // Opens the alarm screen without a request code, so returning from it changes
                // nothing here.
                intent = new Intent(this, AlarmActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void handleEvent( ActivityEvent event) {
        // KIND_PUSH reloads the task. It uses taskInfo's task id when that carries an order id, and
        // the intent's task id otherwise.
        if (event.getType() == ActivityEvent.KIND_PUSH) {
            loadTask(taskInfo != null && taskInfo.getOrder_id()!=0 ? taskInfo.getTask_id() : taskId);
        }
        // KIND_TASK_ACCEPTED, KIND_TASK_STARTED and KIND_TASK_FINISHED each advance only from the expected previous state: N to Y,
        // Y to U, and U to payment. Repeated or out-of-order events are ignored. taskInfo must be
        // loaded by then.
        if (event.getType() == ActivityEvent.KIND_TASK_ACCEPTED) {
            // Removing the sticky event keeps it from being delivered again to this or a later
            // subscriber.
            EventBus.getDefault().removeStickyEvent(event);
            //刷新UI
            if (taskInfo.getTask_state().equals("N")) {
                taskInfo.setTask_state("Y");
                updateUiByState();
            }
        }else if (event.getType() == ActivityEvent.KIND_TASK_STARTED) { // 开始执行
            //刷新UI
            EventBus.getDefault().removeStickyEvent(event);
            if (taskInfo.getTask_state().equals("Y")) {
                taskInfo.setTask_state("U");
                updateUiByState();
            }
        } else if (event.getType() == ActivityEvent.KIND_TASK_FINISHED) { // 结束执行
            EventBus.getDefault().removeStickyEvent(event);
            if (taskInfo.getTask_state().equals("U")) {
                // The pay page is fetched for the task id carried in the event's second argument,
                // not taskInfo's id.
                gotoPayPage(event.getSecondArg());
            }
        }

        // The base class still gets every event after this class has handled it.
        super.handleEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1, the cancel screen, is acted on. A confirmed cancel broadcasts
        // finish, which closes this activity and any other receiver of that action.
        if(resultCode == RESULT_OK){
            if(requestCode == 1)
            {
                Intent send = new Intent();
                send.setAction("com.finish.carhailing");
                CHOrderActivity.this.sendBroadcast(send);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches mapView.onCreate from onCreate, releasing the map view.
        mapView.onDestroy();
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(finishReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // Refreshing here catches state changes that happened while the screen was paused or
        // covered by another activity.
        refreshTaskState();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // The chronometer exists only once the waiting info window has been drawn. Its base is
        // saved so the next inflation keeps counting from the same moment.
        if (chronometer != null){
            baseTime = chronometer.getBase();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In N or Y, back opens the cancel screen instead of leaving. In later states it
        // broadcasts finish, and the key is consumed. Before the task has loaded, back leaves.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && taskInfo != null) {
            // Y and N, before the ride starts, send the user to the cancel screen. U and later
            // states broadcast finish, which also closes this activity.
            if(taskInfo.getTask_state().equals("Y") || taskInfo.getTask_state().equals("N")) {

                //前去取消页面
                Intent intent = new Intent(this, TaxiCancelActivity.class);
                intent.putExtra("taskid", taskInfo.getTask_id());
                startActivityForResult(intent, 1);
            }else{
                // The finish broadcast also reaches other registered screens, not only this one.
                Intent send = new Intent();
                send.setAction("com.finish.carhailing");
                sendBroadcast(send);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button follows the same rule as the back key. Before the task loads
        // it falls through to the default handling.
        if (item.getItemId() == android.R.id.home && taskInfo != null) {
            if(taskInfo.getTask_state().equals("Y") || taskInfo.getTask_state().equals("N")){
                //前去取消页面
                Intent intent = new Intent(this, TaxiCancelActivity.class);
                intent.putExtra("taskid", taskInfo.getTask_id());
                startActivityForResult(intent, 1);
            }else{
                Intent send = new Intent();
                send.setAction("com.finish.carhailing");
                sendBroadcast(send);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
