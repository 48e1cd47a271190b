/*
 * Shows an inter-city car order on a map and moves the screen through the order's states: waiting
 * for a driver, driver on the way, trip under way, and hand-off to payment. The state arrives from
 * the server through checkTaskState and loadTaskInfo, and from pushed events in handleEvent. Each
 * of these writes the one-letter state into taskInfo and then calls refreshTaskState, which picks
 * the panels, markers and follow-up requests. Once a driver is known, refreshDriverLocation
 * fetches the car's last GPS fix by plate number, moves the car marker and starts a drive-route
 * search whose listener posts the next poll 15 seconds later. Most requests answered with error
 * code 1 run a login step and then repeat the same request.
 */
package com.valrivel.minyun.interCityCar;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.valrivel.entity.interCityCar.IsAgreeAddPricePara;
import com.valrivel.entity.interCityCar.IsAgreeAddPriceResult;
import com.valrivel.minyun.AlarmActivity;
import com.valrivel.minyun.R;
import com.valrivel.minyun.amap.DriveRouteOverlay;
import com.valrivel.minyun.base.ActivityEvent;
import com.valrivel.minyun.base.MyApp;
import com.valrivel.minyun.base.ToolbarActivity;
import com.valrivel.minyun.taxi.TaxiCancelActivity;
import com.valrivel.minyun.utils.ToastHelper;
import com.wang.avi.AVLoadingIndicatorView;

import org.greenrobot.eventbus.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 城际车订单地图页面
 * 派单，司机接单，司机定位跟踪，订单费用
 * <ul>
 * <li> 接收到司机接单信号后，请求司机信息、轮询请求定位
 * </ul>
 */
public class ICCarOrderOnMapActivity extends ToolbarActivity implements View.OnClickListener {

    /**
     * Lease type sent with the driver and pay-status requests. It is read from the launching
     * intent and falls back to 8 when the extra is absent.
     */
    private int leaseType;
    /**
     * Task id from the launching intent or the newest one. It is used to reload the task when
     * taskInfo is missing or when the order id is still unknown, and it is 0 when the extra is
     * absent.
     */
    private int taskId;
    /**
     * Current task. Its one-letter state drives refreshTaskState and most branches below.
     * loadTaskInfo replaces the whole object, while events and checkTaskState overwrite only the
     * state. Many methods use it without a null check, so they run only after it has been set.
     */
    private TaskInfo taskInfo;
    /**
     * Extra amount pushed for the order. When it is above zero, loadDriverInfo shows the
     * confirmation dialog and then sets it back to 0.
     */
    private double addPrice;
    /**
     * Order id taken from loadTaskInfo's response. While it is 0, loadOrderPrice loads the task
     * instead of asking for the price.
     */
    private long orderId;

    /**
     * Driver last shown by showDriverInfo. checkTaskPayStatus passes it on to the pay screen.
     */
    private DriverInfo driverInfo;

    private LatLng carLatLng; //车辆当前位置

    /**
     * The activity's onCreate, onResume, onPause and onDestroy are each forwarded to this view.
     */
    private MapView mapView;
    private AMap aMap;
    //司机等待接单界面
    private Button customerServiceButton, cancelButton;//等待接单客服、取消按钮
    private AVLoadingIndicatorView loadingView;//等待接单匹配动画
    private RelativeLayout headLayout;//等待司机头像栏 位于上方
    private FrameLayout commingLayout;//等待司机司机信息栏 位于下方
    /**
     * This is null until the first fix for the current layout. Every aMap.clear() below is
     * followed by setting it to null, so updateCarMarker then builds a fresh marker and its popup
     * adapter.
     */
    private SmoothMoveMarker carMarker = null; //移动点
    private ImageView headImage, callButton; //司机信息 位于头像小图标
    private TextView driverNameView, phoneView,//车主姓名、手机号
            carNumView, carTypeView, //车牌号、车型
            distanceView, waitMinView, //距离乘客位置距离、预估时间
            statusView; //当前状态
    private LinearLayout linearLayout;

    /**
     * Created inside the waiting marker's popup. onPause saves its base into baseTime, so a popup
     * built later continues the same count.
     */
    private Chronometer chronometer; //等待接单计时

    /**
     * Route search shared by the polling loop. Its listener, set in onCreate, ends each polling
     * round: it posts pollRunnable again 15 seconds later whatever the error code.
     */
    private RouteSearch routeSearch;

    /**
     * Start time of the waiting chronometer on the elapsed-realtime clock, taken when the activity
     * object is built. Keeping it outside the chronometer lets each new popup view resume from the
     * same start.
     */
    private long baseTime = SystemClock.elapsedRealtime();

    /**
     * Built on the first call to showAddPriceDialog and reused afterwards; later calls only refill
     * its content.
     */
    private AlertDialog addPriceDialog;

    /**
     * Popup view for the car marker. It is inflated on the first request and then reused, so the
     * three text views below stay bound to the view the map shows.
     */
    private View infoWindowView;
    private LatLng driverLatLng; //司机位置 LatLng
    /**
     * These stay null until the car popup is first inflated, which is why the route listener and
     * loadOrderPrice check them.
     */
    private TextView infoDistanceView, infoWaitMinView, infoPriceView;
    /**
     * Overlay for the car-to-pickup route drawn by drawRoute. Any older overlay is removed before
     * a new one is added, so the map shows one route.
     */
    private DriveRouteOverlay routeOverlay;
    private boolean payStarted = false;

    private Button secureButton;//安全守护

    /**
     * Loads the task by id and, on success, opens the pay screen with the task, lease type 2 and
     * the current driver. Error code 1 runs ensureLogin and then repeats this call. Network
     * failures produce no message.
     */
    private void checkTaskPayStatus(final long id) {
        GetTexiTaskByIdPara taskByIdPara = new GetTexiTaskByIdPara();
        taskByIdPara.setCustomer_id(MyApp.getInstance().getGlobalPara().getCustomerid());
        taskByIdPara.setLease_type(leaseType);
        taskByIdPara.setTask_id(id);

        MyApp.getInstance().getIccWebAPI().gettexitaskbyid(taskByIdPara, new Response.Listener<GetTexiTaskByIdResult>() {
            @Override
            public void onResponse(GetTexiTaskByIdResult result) {
                if (result.getErrcode() == 1) {
                    ensureLogin(new Runnable() {
                        @Override
                        public void run() {
                            checkTaskPayStatus(id);
                        }
                    }, 0);
                    return;
                }
                if (result.getErrcode() == 0) {
                    Intent intent = new Intent(ICCarOrderOnMapActivity.this, ICCarOrderPayActivity.class);
                    intent.putExtra("task_id", result.getTask_info().getTask_id());
                    intent.putExtra("lease_type", 2);
                    intent.putExtra("taskinfo", result.getTask_info());
                    intent.putExtra("driverInfo",driverInfo);
                    // This method can be reached from onResume, from the KIND_TASK_FINISHED event and from
                    // refreshTaskState. The flag makes sure the pay screen opens and the finish
                    // broadcast goes out only once per activity instance.
                    if (!payStarted) {
                        payStarted = true;
                        // The result goes to the caller only if it started this screen for a
                        // result.
                        setResult(RESULT_OK);
                        startActivity(intent);

                        // finishReceiver, registered in onCreate, catches this action, so this
                        // screen closes as well as any other receiver of the same action.
                        Intent intent1 = new Intent();
                        intent1.setAction("com.finish.interCityCar");
                        sendBroadcast(intent1);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    /* 移动车辆到新位置 */
    private void moveCarMarker(LatLng newPosition, float newDirection) {
        // The path runs from the marker's present spot to the new fix, so the car glides instead
        // of jumping.
        List<LatLng> lstPoint = new ArrayList<>();
        lstPoint.add(carMarker.getPosition());
        lstPoint.add(newPosition);
        carMarker.setPoints(lstPoint);

        // Each glide lasts 5 seconds, which is shorter than the 15-second delay between polls.
        carMarker.setTotalDuration(5);
        carMarker.startSmoothMove();
    }

    //绘制起点到终点路线
    private void drawRoute(final LatLng startLatLng, final LatLng endLatLng) {
        //绘制起终点路线
        final RouteSearch pathRoute = new RouteSearch(this);
        // A new RouteSearch is built for each call, so this listener only draws the overlay and
        // does not touch the polling loop driven by routeSearch.
        LatLonPoint start = new LatLonPoint(startLatLng.latitude, startLatLng.longitude);
        LatLonPoint end = new LatLonPoint(endLatLng.latitude, endLatLng.longitude);
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(start, end);
        // Uses the same strategy value 2 as the polling query, with no passing points, avoid areas
        // or avoid road.
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 2, null, null, null);
        pathRoute.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {
            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {
                // An empty path list is treated like a failure, so no overlay is built.
                if (i == AMapException.CODE_AMAP_SUCCESS && driveRouteResult != null && driveRouteResult.getPaths() != null && driveRouteResult.getPaths().size() > 0) {
                    // Picks the first path whose strategy text equals the fastest label. For paths
                    // [A, fastest B, C] it picks B; when no path carries that label it falls back
                    // to the first path.
                    DrivePath drivePath = null;
                    //选择速度最快的规划方案
                    for (int j = 0; j < driveRouteResult.getPaths().size(); j++) {
                        if ("速度最快".equals(driveRouteResult.getPaths().get(j).getStrategy())) {
                            drivePath = driveRouteResult.getPaths().get(j);
                            break;
                        }
                    }
                    //如果未规划时间最快的路径，则采用默认方案
                    if (drivePath == null) {
                        drivePath = driveRouteResult.getPaths().get(0);
                    }

                    // Removing the previous overlay keeps only one route on the map when the route
                    // is redrawn.
                    if (null != routeOverlay) {
                        routeOverlay.removeFromMap();
                    }

                    routeOverlay = new DriveRouteOverlay(ICCarOrderOnMapActivity.this, aMap, drivePath,
                            driveRouteResult.getStartPos(),
                            driveRouteResult.getTargetPos(), null);
                    // The overlay's own start and end markers are hidden because showOrderOnMap
                    // has already placed the pickup marker and the car. Traffic colouring is
                    // turned on for the route line.
                    routeOverlay.setMarkersVisible(false);
                    routeOverlay.setTrafficEnabled(true);
                    routeOverlay.removeFromMap();
                    routeOverlay.addToMap();

                    List<LatLng> lats = new ArrayList<>();
                    lats.add(startLatLng);
                    lats.add(endLatLng);
                    //首次规划不移动镜头
                    if (firstRouteSearch) {
                        firstRouteSearch = false;
                    } else {
                        // On later redraws the camera moves to the route's start, which is the
                        // car's position, at zoom 14 over 500 ms.
                        CameraUpdate up2 = CameraUpdateFactory.newLatLngZoom(startLatLng, 14);
                        aMap.animateCamera(up2, 500, new AMap.CancelableCallback() {
                            @Override
                            public void onFinish() {
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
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

        pathRoute.calculateDriveRouteAsyn(query);
    }

    //设置司机信息UI
    private void showDriverInfo(DriverInfo driverInfo) {
        // Stored so checkTaskPayStatus can forward the driver. The name line takes only the first
        // character of the driver's name plus a fixed suffix, so it expects a non-empty name.
        this.driverInfo = driverInfo;
        //显示司机姓名
        driverNameView.setText(driverInfo.getDriver_name().substring(0, 1) + "师傅");
        //显示司机电话
        phoneView.setText(driverInfo.getDriver_mobile());
        //显示车牌号
        carNumView.setText(driverInfo.getCar_no());
        //显示车型、车身颜色
        carTypeView.setText(driverInfo.getVehicle_color() + " ● " + driverInfo.getVehicle_type_name());
    }

    /**
     * Asks the passenger to accept the extra amount for this driver and task. The dialog is not
     * cancelable, so it closes only after a button press gets a server response, or in onDestroy.
     * Each call inflates a fresh price layout into its window.
     */
    private void showAddPriceDialog(final GetTaskDriverResult driverResult) {
        final IsAgreeAddPricePara para = new IsAgreeAddPricePara();
        para.setDriver_id(driverResult.getDriver_info().getDriver_id());
        para.setTask_id(taskInfo.getTask_id());
        para.setAdd_price(addPrice);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, Window.FEATURE_LEFT_ICON);
        if (addPriceDialog == null) {
            addPriceDialog = builder.create();
            addPriceDialog.setCancelable(false);
        }
        if (!addPriceDialog.isShowing()) {
            addPriceDialog.show();
        }

        // Setting the content view after show() replaces the empty builder layout with the price
        // layout.
        Window wd = addPriceDialog.getWindow();
        View view = LayoutInflater.from(this).inflate(R.layout.layout_cc_add_price, null);
        wd.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView priceView = (TextView) view.findViewById(R.id.tv_price);
        priceView.setText(addPrice + "");
        //确定加价按钮
        TextView btnConfirm = (TextView) view.findViewById(R.id.btn_confirm);
        // Both buttons share one para object and differ only in the isagree value written just
        // before sending.
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                para.setIsagree(0);
                submitAddPriceReply(para);
            }
        });
        // 取消加价按钮
        TextView btnCancel = (TextView) view.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                para.setIsagree(1);
                submitAddPriceReply(para);
            }
        });

    }

    /**
     * Sends the passenger's answer. The dialog is dismissed on any server response, including
     * error code 1, after which login runs and the same para is sent again. Other codes show the
     * server's message; a network error shows the error text and leaves the dialog open.
     */
    private void submitAddPriceReply(final IsAgreeAddPricePara para) {
        MyApp.getInstance().getIccWebAPI().isagreeaddprice(para, new Response.Listener<IsAgreeAddPriceResult>() {
            @Override
            public void onResponse(IsAgreeAddPriceResult result) {
                addPriceDialog.dismiss();
                if (result.getErrcode() == 1) {
                    if (result.getErrcode() == 1) {
                        MyApp.getInstance().getPWebAPI().automaticlogin(new Runnable() {
                            @Override
                            public void run() {
                                submitAddPriceReply(para);
                            }
                        });
                        return;
                    }
                }
                result.getErrcode();
                Toast.makeText(ICCarOrderOnMapActivity.this, result.getErrmsg(), Toast.LENGTH_SHORT).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ICCarOrderOnMapActivity.this, "接口错误:" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Applies pushed events, and each handled event is removed from EventBus's sticky store so it
     * is not applied again. For KIND_PUSH, a first argument of 1 reloads the task with a new extra
     * amount, 2 resets the screen to waiting for a new driver, and any other value reloads the
     * task. The three task events each advance the state only from the expected previous one (N to
     * Y, Y to U, U to payment), so a late or repeated event changes nothing.
     */
    @Override
    protected void handleEvent(ActivityEvent event) {
        if (event.getType() == ActivityEvent.KIND_PUSH) {
            if (event.getFirstArg() == 1) {
                // The amount is stored before the reload, so loadDriverInfo, reached from
                // refreshTaskState in states Y, U or G, shows the dialog for it.
                addPrice = event.getIntent().getDoubleExtra("addprice", 0);
                loadTaskInfo(taskInfo.getTask_id());
            } else {
                if (event.getFirstArg() == 2) {
                    // Takes the new task id. taskInfo keeps the old object, but its state is
                    // forced to N below.
                    taskId = event.getIntent().getIntExtra("task_id", 0);
                    showWaitingAccept();
                    showWaitAcceptMarker();
                    taskInfo.setTask_state("N");
                    loadingView.show();
                    statusView.setText("司机取消了订单，重新派单中...");
                    headLayout.setVisibility(View.GONE);
                    // Stops the pending location poll while a new driver is being matched.
                    handler.removeCallbacks(pollRunnable);
                } else {
                    loadTaskInfo(taskInfo.getTask_id());
                }
            }
            EventBus.getDefault().removeStickyEvent(event);
        }
        if (event.getType() == ActivityEvent.KIND_TASK_ACCEPTED) {
            EventBus.getDefault().removeStickyEvent(event);
            if (taskInfo.getTask_state().equals("N")) {
                taskInfo.setTask_state("Y");
                refreshTaskState();
            }
        } else if (event.getType() == ActivityEvent.KIND_TASK_STARTED) {
            EventBus.getDefault().removeStickyEvent(event);
            if (taskInfo.getTask_state().equals("Y")) {
                taskInfo.setTask_state("U");
                refreshTaskState();
            }
        } else if (event.getType() == ActivityEvent.KIND_TASK_FINISHED) {
            EventBus.getDefault().removeStickyEvent(event);
            if (taskInfo.getTask_state().equals("U")) {
                // The event's second argument carries the task id used for the pay check.
                checkTaskPayStatus(event.getSecondArg());
            }
        }
        super.handleEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the TaxiCancelActivity launch in onClick. RESULT_OK there means the
        // order was cancelled.
        if (resultCode == RESULT_OK && requestCode == 1) {
            //取消订单成功
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_customerservice:
                callCustomerService();
                break;

            case R.id.btn_cancel:
                Intent intent = new Intent(this, TaxiCancelActivity.class);
                // The cancel screen gets the task id, and its result comes back to
                // onActivityResult under request code 1.
                intent.putExtra("taskid", taskInfo.getTask_id());
                startActivityForResult(intent, 1);
                break;
            case R.id.secure_btn:
                Intent intent1 = new Intent(this, AlarmActivity.class);
                startActivity(intent1);

                break;

            case R.id.iv_call:
                // Dials whatever number showDriverInfo last put into phoneView.
                MyApp.getInstance().callPhone(this, phoneView.getText().toString());
                break;

        }


    }


    private String taskState;
    /**
     * Reads the task from the intent, binds the views and the map, registers finishReceiver and
     * sets up the shared route listener. The screen's state is drawn later, by checkTaskState in
     * onResume or by loadTaskInfo when no task came with the intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cbus_orderonmap);

        initToolbar();
        setToolbarTitle(getString(R.string.order_release));

        taskId = getIntent().getIntExtra("task_id", 0);
        taskInfo = (TaskInfo) getIntent().getSerializableExtra("taskinfo");
        leaseType = getIntent().getIntExtra("lease_type", 8);
        taskState=getIntent().getStringExtra("task_state");
        addPrice = getIntent().getDoubleExtra("addprice", 0.0);
        mapView = (MapView) super.findViewById(R.id.map);
        // Passing savedInstanceState lets the map restore its own saved state.
        mapView.onCreate(savedInstanceState);

        //获取控件 司机等待接单阶段
        customerServiceButton = (Button) super.findViewById(R.id.btn_customerservice);
        cancelButton = (Button) super.findViewById(R.id.btn_cancel);
        secureButton = (Button) super.findViewById(R.id.secure_btn);
        loadingView = (AVLoadingIndicatorView) super.findViewById(R.id.avi);
        headLayout = (RelativeLayout) super.findViewById(R.id.rl_head);
        commingLayout = (FrameLayout) super.findViewById(R.id.fl_comming);
        //获取控件 司机完成接单后阶段
        headImage = (ImageView) super.findViewById(R.id.iv_head);
        callButton = (ImageView) super.findViewById(R.id.iv_call);
        driverNameView = (TextView) super.findViewById(R.id.tv_name);
        phoneView = (TextView) super.findViewById(R.id.tv_phone);
        carNumView = (TextView) super.findViewById(R.id.tv_carnum);
        carTypeView = (TextView) super.findViewById(R.id.tv_cartype);
        distanceView = (TextView) super.findViewById(R.id.tv_distance);
        waitMinView = (TextView) super.findViewById(R.id.tv_waitmin);
        statusView = (TextView) super.findViewById(R.id.tv_text);
        linearLayout = (LinearLayout) super.findViewById(R.id.linearlayout);
        statusView.setTextColor(getResources().getColor(R.color.red));
        statusView.setText(R.string.order_release_text);

        aMap = mapView.getMap();
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);

        customerServiceButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        secureButton.setOnClickListener(this);
        callButton.setOnClickListener(this);

        // Without a task in the intent, the task is fetched by id. Until that arrives,
        // checkTaskState in onResume returns at once.
        if (taskInfo == null) {
            loadTaskInfo(taskId);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.finish.interCityCar");
        // This receiver is unregistered in onDestroy.
        registerReceiver(finishReceiver, filter);
        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onBusRouteSearched(BusRouteResult result, int errorCode) {

            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
                // Distance comes in metres and duration in seconds. For example, 12400 m becomes
                // 12.4 and is shown as "12.40", and 725 s is cut down to 12 minutes by the int
                // cast.
                if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
                    float km = result.getPaths().get(0).getDistance() / 1000;
                    // The car popup fields exist only after the car marker's popup has been drawn
                    // once.
                    if (infoDistanceView != null) {
                        infoWaitMinView.setText(((int) (result.getPaths().get(0).getDuration() / 60)) + "");
                        infoDistanceView.setText(new DecimalFormat("0.00").format(km));
                    }

                    // In state Y the bottom panel shows distance and minutes to the pickup. In
                    // state U the camera follows the driver at zoom 14.
                    if (taskInfo.getTask_state().equals("Y")) {
                        waitMinView.setText(((int) (result.getPaths().get(0).getDuration() / 60)) + "");
                        distanceView.setText(new DecimalFormat("0.00").format(km));
                    } else if (taskInfo.getTask_state().equals("U")) {
                        CameraUpdate up2 = CameraUpdateFactory.newLatLngZoom(driverLatLng, 14);
                        aMap.animateCamera(up2, 500, new AMap.CancelableCallback() {
                            @Override
                            public void onFinish() {
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                    }
                }
                // In state U the price is refreshed on every poll, whether or not the route search
                // succeeded.
                if (taskInfo.getTask_state().equals("U")) {
                    loadOrderPrice();
                }
                //15秒后再次刷新司机位置
                handler.postDelayed(pollRunnable, 15000);
            }

            @Override
            public void onRideRouteSearched(RideRouteResult result, int errorCode) {

            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {

            }
        });


    }

    /**
     * Created with the no-argument constructor while the activity is built, so it uses that
     * thread's looper and pollRunnable runs there.
     */
    private Handler handler = new Handler();
    /**
     * There is a single runnable instance, so removeCallbacks in handleEvent and onDestroy cancels
     * whichever round is pending.
     */
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            refreshDriverLocation();
        }
    };

    /**
     * Dismisses a showing dialog, releases the map, unregisters the receiver and stops the
     * polling.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (addPriceDialog != null && addPriceDialog.isShowing()) {
            addPriceDialog.dismiss();
        }
        mapView.onDestroy();
        unregisterReceiver(finishReceiver);
        handler.removeCallbacks(pollRunnable);
    }

    /**
     * Closes this screen when the inter-city finish broadcast arrives, including the one
     * checkTaskPayStatus sends.
     */
    BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * Reuses this instance for a new task id and extra amount. The task is reloaded only when the
     * id is positive, and the new intent is not stored with setIntent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        taskId = intent.getIntExtra("task_id", 0);
        addPrice = intent.getDoubleExtra("addprice", 0.0);
        if (taskId > 0) {
            loadTaskInfo(taskId);
        }
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        if (chronometer != null) {
            // Saving the base lets the waiting timer continue instead of restarting when its popup
            // is rebuilt.
            baseTime = chronometer.getBase();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // The state is checked again on every resume, so changes that happened while the screen
        // was hidden get applied.
        checkTaskState();
    }

    //等待接单界面
    private void showWaitingAccept() {
        // Panning and zooming are locked while a driver is being matched; showWaitForDriver
        // unlocks them.
        setToolbarTitle(getString(R.string.waitforaccept));
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setScrollGesturesEnabled(false);
        uiSettings.setZoomGesturesEnabled(false);
        cancelButton.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }

    //显示等待接单标记和计时
    private void showWaitAcceptMarker() {
        // Relies on the location manager already having a last location; it places the passenger
        // marker.
        LatLng currentLocation = new LatLng(MyApp.getInstance().getManager().getLastLocation().getLatitude(), MyApp.getInstance().getManager().getLastLocation().getLongitude());
        // clear removes every marker and overlay, including any car marker, before the passenger
        // and pickup markers are added. The car marker is dropped with it, so the next driver's
        // first fix draws the pickup view again.
        aMap.clear();
        carMarker = null;
        aMap.addMarker(new MarkerOptions().position(new LatLng(currentLocation.latitude, currentLocation.longitude)).icon(BitmapDescriptorFactory.fromResource(R.mipmap.dinweitouxiang)).
                title(getString(R.string.currentlocation)).snippet(getString(R.string.currentlocation)));

        LatLng latLng = new LatLng(taskInfo.getRide_latitude(), taskInfo.getRide_longitude());

        final Marker waitMarker = aMap.addMarker(new MarkerOptions().position(new LatLng(latLng.latitude, latLng.longitude)).icon(BitmapDescriptorFactory.fromResource(R.mipmap.current)));

        // Centres the map on the pickup point at zoom 15.
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(latLng, 15);
        aMap.animateCamera(update);

        // This adapter replaces any earlier one, so only the waiting marker gets the timer popup.
        // A new Chronometer is made each time the popup is drawn, and it starts from baseTime.
        aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                if (marker.equals(waitMarker)) {
                    RelativeLayout waitView = (RelativeLayout) getLayoutInflater().inflate(R.layout.layout_chwaitaccept, null);
                    chronometer = (Chronometer) waitView.findViewById(R.id.chronometer);
                    chronometer.setBase(baseTime);
                    chronometer.start();
                    return waitView;
                }
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });

        // Opening the popup at once is what creates and starts the chronometer.
        waitMarker.showInfoWindow();
    }

    //服务中状态
    private void showOnTheRoad() {
        // Each panel animates only when its visibility actually changes, so calling this again
        // does not replay the animations.
        setToolbarTitle(getString(R.string.ontheroad));
        if (commingLayout.getVisibility() == View.VISIBLE) {
            Animation outAnimation = AnimationUtils.loadAnimation(this, R.anim.down_slide_out);
            commingLayout.startAnimation(outAnimation);
            commingLayout.setVisibility(View.GONE);
        }
        loadingView.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);

        if (headLayout.getVisibility() == View.GONE) {
            Animation inAnimation = AnimationUtils.loadAnimation(this, R.anim.top_slide_in);
            headLayout.startAnimation(inAnimation);
            headLayout.setVisibility(View.VISIBLE);
        }
    }

    //等待司机界面：显示司机信息栏
    private void showWaitForDriver() {
        // Hides the matching animation, unlocks map gestures and slides in both the head bar and
        // the driver panel. The slide animations run on every call.
        loadingView.hide();
        setToolbarTitle(getString(R.string.waitfordriver));
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setScrollGesturesEnabled(true);
        uiSettings.setZoomGesturesEnabled(true);
        Animation inAnimation = AnimationUtils.loadAnimation(this, R.anim.top_slide_in);//加载动画资源文件
        headLayout.startAnimation(inAnimation);
        headLayout.setVisibility(View.VISIBLE);
        Animation downAnimation = AnimationUtils.loadAnimation(this, R.anim.down_slide_in);
        commingLayout.startAnimation(downAnimation);
        commingLayout.setVisibility(View.VISIBLE);
        customerServiceButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    //行程中：显示起点和终点
    private void showRouteToDestination() {
        // Clears the map and drops the car marker, so the next fix rebuilds the car with its price
        // popup. fitMapBounds moves the camera here only while the state is U.
        aMap.clear();
        carMarker = null;
        LatLng startLatLng = new LatLng(taskInfo.getRide_latitude(), taskInfo.getRide_longitude());
        aMap.addMarker(new MarkerOptions().position(startLatLng).icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_start)));
        LatLng endLatLng = new LatLng(taskInfo.getReach_latitude(), taskInfo.getReach_longitude());
        aMap.addMarker(new MarkerOptions().position(endLatLng).icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_end)));
        List<LatLng> lats = new ArrayList<>();
        lats.add(startLatLng);
        lats.add(endLatLng);
        fitMapBounds(lats, 0, 0);
    }

    private void callCustomerService() {
        // Dials the fixed service number through the application helper.
        MyApp.getInstance().callPhone(ICCarOrderOnMapActivity.this, "012345678");
    }

    //查询订单状态并刷新界面
    private void checkTaskState() {
        // Returns until taskInfo exists. States P and S go to the pay check; N, Y and U are stored
        // and redrawn; any other state leaves the screen as it is.
        if (taskInfo == null) return;
        GetTaskStatePara taskPara = new GetTaskStatePara();
        taskPara.setCustomer_id(0);
        taskPara.setLease_type(0);
        taskPara.setTask_id(taskInfo.getTask_id());

        MyApp.getInstance().getIccWebAPI().gettaskstate(taskPara, new Response.Listener<GetTaskStateResult>() {
            @Override
            public void onResponse(GetTaskStateResult result) {
                if (result.getErrcode() == 1) {
                    MyApp.getInstance().getPWebAPI().automaticlogin(new Runnable() {
                        @Override
                        public void run() {
                            checkTaskState();
                        }
                    });
                    return;
                }
                if (result.getErrcode() == 0) {
                    if (result.getTask_state().equals("P") || result.getTask_state().equals("S")) {
                        checkTaskPayStatus(taskInfo.getTask_id());
                    } else if (result.getTask_state().equals("N")) {
                        taskInfo.setTask_state("N");
                        refreshTaskState();
                    } else if (result.getTask_state().equals("Y")) {
                        taskInfo.setTask_state("Y");
                        refreshTaskState();
                    } else if (result.getTask_state().equals("U")) {
                        taskInfo.setTask_state("U");
                        refreshTaskState();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ICCarOrderOnMapActivity.this, "接口错误:" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Central switch from the task's state to what the screen shows. P goes to the pay check and X
     * closes the screen. G only changes the status text and reloads the driver, keeping the
     * current panels. A state not listed here changes nothing.
     */
    private void refreshTaskState() {
        if (taskInfo.getTask_state().equals("N")) {
            showWaitingAccept();
            showWaitAcceptMarker();
        } else if (taskInfo.getTask_state().equals("Y")) {
            showWaitForDriver();
            statusView.setText(R.string.send_orders_success);
            loadDriverInfo();
        } else if (taskInfo.getTask_state().equals("U")) {
            showOnTheRoad();
            showRouteToDestination();
            loadDriverInfo();
        } else if (taskInfo.getTask_state().equals("P")) {
            checkTaskPayStatus(taskInfo.getTask_id());
        } else if (taskInfo.getTask_state().equals("X")) {
            finish();
        } else if (taskInfo.getTask_state().equals("G")) {
            statusView.setText(R.string.drivercomming);
            loadDriverInfo();
        }
    }
    //获取司机详情接口
    private void loadDriverInfo() {
        // On success it shows the driver and fetches the location at once instead of waiting for
        // the next poll. It shows the extra-amount dialog when an amount is pending. Network
        // failures produce no message.
        GetTaskDriverPara driverPara = new GetTaskDriverPara();
        driverPara.setCustomer_id(MyApp.getInstance().getGlobalPara().getCustomerid());
        driverPara.setLease_type(leaseType);
        driverPara.setTask_id(taskInfo.getTask_id());

        MyApp.getInstance().getIccWebAPI().gettaskdriver(driverPara, new Response.Listener<GetTaskDriverResult>() {
            @Override
            public void onResponse(GetTaskDriverResult result) {
                if (result.getErrcode() == 1) {
                    if (result.getErrcode() == 1) {
                        MyApp.getInstance().getPWebAPI().automaticlogin(new Runnable() {
                            @Override
                            public void run() {
                                loadDriverInfo();
                            }
                        });
                        return;
                    }
                }
                if (result.getErrcode() == 0) {
                    DriverInfo info = result.getDriver_info();
                    showDriverInfo(info);
                    refreshDriverLocation();
                    // Resetting the amount to 0 keeps later driver reloads from showing the dialog
                    // again.
                    if (addPrice > 0) {
                        showAddPriceDialog(result);
                        addPrice = 0;
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    //获取司机位置信息
    private void refreshDriverLocation() {

        // The location is keyed by the plate text, so showDriverInfo must have filled carNumView
        // first.
        MyApp.getInstance().getIccWebAPI().getlastgps(carNumView.getText().toString(),
                new Response.Listener<GetlastgpsResult>() {
                    @Override
                    public void onResponse(final GetlastgpsResult result) {
                        if (result.getErrcode() == 1) {
                            if (result.getErrcode() == 1) {
                                MyApp.getInstance().getPWebAPI().automaticlogin(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshDriverLocation();
                                    }
                                });
                                return;
                            }
                        }
                        if (result.getErrcode() == 0) {
                            driverLatLng = new LatLng(result.getLast_gpsinfo().getLatitude(), result.getLast_gpsinfo().getLongitude());
                            RouteSearch.FromAndTo fromAndTo = null;
                            // In state Y the first fix draws the whole pickup view and later fixes
                            // only glide the car, with the route running from the car to the
                            // pickup point. In state U the car is updated and the route runs from
                            // the car to the destination.
                            if (taskInfo.getTask_state().equals("Y")) {
                                //地图上显示司机位置
                                if (carMarker == null) {
                                    showOrderOnMap(driverLatLng, (float) result.getLast_gpsinfo().getDirect());
                                } else {
                                    moveCarMarker(driverLatLng, (float) result.getLast_gpsinfo().getDirect());
                                }
                                fromAndTo = new RouteSearch.FromAndTo(new LatLonPoint((float) driverLatLng.latitude, (float) driverLatLng.longitude), new LatLonPoint((float) taskInfo.getRide_latitude(), (float) taskInfo.getRide_longitude()));
                            } else if (taskInfo.getTask_state().equals("U")) {
                                updateCarMarker(driverLatLng, (float) result.getLast_gpsinfo().getDirect());
                                //计算 到终点  路线、行驶情况等
                                fromAndTo = new RouteSearch.FromAndTo(new LatLonPoint((float) driverLatLng.latitude, (float) driverLatLng.longitude), new LatLonPoint((float) taskInfo.getReach_latitude(), (float) taskInfo.getReach_longitude()));
                            }
                            // Strategy value 2, the same as in drawRoute; the result arrives in
                            // the listener set in onCreate.
                            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 2, null, null, null);
                            routeSearch.calculateDriveRouteAsyn(query);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        // A failed poll is tried again in the next round.
                        handler.postDelayed(pollRunnable, 15000);
                    }
                });
    }

    /* 显示订单和车辆的当前位置 */
    private void showOrderOnMap(LatLng carLatLng, float direction) {
        // Rebuilds the pickup view from scratch: it places the passenger, the pickup point and the
        // car, fits all three in view, and draws the car-to-pickup route.
        aMap.clear();
        carMarker = null;
        LatLng currentLatLng = new LatLng(MyApp.getInstance().getManager().getLastLocation().getLatitude(), MyApp.getInstance().getManager().getLastLocation().getLongitude());
        //地图标签、乘客现在位置
        aMap.addMarker(new MarkerOptions().position(new LatLng(currentLatLng.latitude, currentLatLng.longitude))
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.dinweitouxiang)).title(getString(R.string.currentlocation))
                .snippet(getString(R.string.currentlocation)));

        //乘客上车点
        LatLng startLatLng = new LatLng(taskInfo.getRide_latitude(), taskInfo.getRide_longitude());
        aMap.addMarker(new MarkerOptions().position(new LatLng(startLatLng.latitude, startLatLng.longitude)).icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_start))
                .title(getString(R.string.passanger)).snippet(getString(R.string.passangerboardingpoint)));

        updateCarMarker(carLatLng, direction);

        List<LatLng> lats = new ArrayList<>();
        lats.add(currentLatLng);
        lats.add(startLatLng);
        lats.add(carLatLng);
        // The panel heights in pixels are added to the 100 px top and bottom padding. For example,
        // a 120 px head bar and a 300 px panel give a top padding of 220 and a bottom padding of
        // 400.
        fitMapBounds(lats, headLayout.getHeight(), commingLayout.getHeight());
        drawRoute(carLatLng, startLatLng);
    }

    /**
     * On first use the marker is created at the fix itself, so its first glide has zero length.
     * The popup adapter installed here replaces the waiting-timer adapter. In state U the popup is
     * reopened on every fix so the distance, minutes and price stay visible.
     */
    private void updateCarMarker(LatLng carLatLng, float direction) {
        this.carLatLng = carLatLng;
        if (carMarker == null) {
            carMarker = new SmoothMoveMarker(aMap);
            carMarker.setPosition(carLatLng);
            carMarker.setDescriptor(BitmapDescriptorFactory.fromResource(R.mipmap.car));
            aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
                @Override
                public View getInfoWindow(Marker marker) {
                    // Only the car marker gets this popup; all other markers get the map's default
                    // popup.
                    if (marker.equals(carMarker.getMarker())) {
                        if (infoWindowView == null) {
                            infoWindowView = getLayoutInflater().inflate(R.layout.layout_chrunningmapinfo, null);
                            infoDistanceView = (TextView) infoWindowView.findViewById(R.id.tv_distance);
                            infoWaitMinView = (TextView) infoWindowView.findViewById(R.id.tv_waitmin);
                            infoPriceView = (TextView) infoWindowView.findViewById(R.id.tv_price);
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
        List<LatLng> lstPoint = new ArrayList<>();
        lstPoint.add(carMarker.getPosition());
        lstPoint.add(carLatLng);
        carMarker.setPoints(lstPoint);

        carMarker.setTotalDuration(5);
        carMarker.startSmoothMove();

        if (taskInfo.getTask_state().equals("U")) {
            carMarker.getMarker().showInfoWindow();
        }
    }

    /* 调整Map的比例和对应位置 */
    private void fitMapBounds(List<LatLng> lats, int top, int bottom) {
        // An empty list does nothing. In state Y the padding is 100 px on each side plus the panel
        // heights; in state U it is fixed at 200, 200, 250 and 100; in other states the camera
        // does not move.
        if (lats.size() > 0) {
            LatLngBounds.Builder builder = LatLngBounds.builder().include(lats.get(0));
            for (int i = 1; i < lats.size(); i++) {
                builder.include(lats.get(i));
            }
            LatLngBounds bounds = builder.build();
            CameraUpdate update = null;
            if (taskInfo.getTask_state().equals("Y")) {
                update = CameraUpdateFactory.newLatLngBoundsRect(bounds, 100, 100, 100 + top, 100 + bottom);
            } else if (taskInfo.getTask_state().equals("U")) {
                update = CameraUpdateFactory.newLatLngBoundsRect(bounds, 200, 200, 250, 100);
            } else {
                return;
            }

            aMap.animateCamera(update);
        }
    }

    //获取订单费用
    private void loadOrderPrice() {
        // Without an order id the task is loaded instead, which also redraws the current state.
        // The price then arrives on a later poll.
        if (orderId == 0) {
            loadTaskInfo(taskId);
            return;
        }

        MyApp.getInstance().getPWebAPI().getOrder(String.valueOf(orderId),
                new Response.Listener<GetOrderResult>() {
                    @Override
                    public void onResponse(GetOrderResult result) {
                        if (result.getErrcode() == 1) {
                            ensureLogin(new Runnable() {
                                @Override
                                public void run() {
                                    loadOrderPrice();
                                }
                            }, 0);
                            return;
                        }
                        if (result.getErrcode() == 0) {
                            // A pickup route answered after the trip started asks for the price
                            // before the car's popup exists; the next poll fills it in.
                            if (result.getOrder_info() != null && infoPriceView != null) {
                                infoPriceView.setText(result.getOrder_info().getOrder_price() + "");
                            }
                        } else {
                            ToastHelper.showToast(getApplicationContext(), "获取价格失败，失败信息：" + result.getErrmsg());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastHelper.showToast(getApplicationContext(), getString(R.string.requestkfail) + error.getMessage());
                    }
                });
    }

    /**
     * Always sends lease type 8. On success it replaces taskInfo, redraws the state and then
     * stores the order id. Error code 1 logs in and repeats the request.
     */
    private void loadTaskInfo(final long id) {
        GetTexiTaskByIdPara taskByIdPara = new GetTexiTaskByIdPara();
        taskByIdPara.setCustomer_id(MyApp.getInstance().getGlobalPara().getCustomerid());
        taskByIdPara.setLease_type(8);
        taskByIdPara.setTask_id(id);

        MyApp.getInstance().getIccWebAPI().gettexitaskbyid(taskByIdPara, new Response.Listener<GetTexiTaskByIdResult>() {
            @Override
            public void onResponse(GetTexiTaskByIdResult result) {
                if (result.getErrcode() == 1) {
                    MyApp.getInstance().getPWebAPI().automaticlogin(new Runnable() {
                        @Override
                        public void run() {
                            loadTaskInfo(id);
                        }
                    });
                    return;
                }
                if (result.getErrcode() == 0) {
                    taskInfo = result.getTask_info();
                    refreshTaskState();

                    orderId = result.getLeasecar_orderinfo().getOrderID();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ICCarOrderOnMapActivity.this, "接口错误:" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Stays true until the first successful drawRoute, so that first route keeps the camera set by
     * fitMapBounds and later redraws recentre on the car. It is not reset when the map is cleared.
     */
    private boolean firstRouteSearch = true;


}
