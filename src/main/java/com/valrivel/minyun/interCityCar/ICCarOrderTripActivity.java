/*
 * Shows the trip details of one inter-city car order: a map with start and end station markers,
 * the driver and car, the order price, and a price breakdown panel that slides in and out.
 * onCreate reads the order passed in the intent and wires the views. It then calls loadTaskDriver,
 * which on success fills the driver fields and draws the route markers. Tapping the price row
 * fetches the task once through loadTaskById and shows the breakdown; later taps toggle it. The
 * call, evaluate and complaint actions depend on state kept in fields by these steps:
 * driverMobile, driverInfo and complaintState.
 */
package com.valrivel.minyun.interCityCar;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrivel.entity.carhailing.DriverInfo;
import com.valrivel.entity.carhailing.GetTaskDriverPara;
import com.valrivel.entity.carhailing.GetTaskDriverResult;
import com.valrivel.entity.carhailing.GetTexiTaskByIdPara;
import com.valrivel.entity.carhailing.GetTexiTaskByIdResult;
import com.valrivel.entity.interCityCar.GetICCOrderResult;
import com.valrivel.minyun.R;
import com.valrivel.minyun.base.MyApp;
import com.valrivel.minyun.base.ToolbarActivity;
import com.valrivel.minyun.carhailing.CHEvaluationActivity;
import com.valrivel.minyun.carhailing.CHOrderComplaint;
import com.valrivel.minyun.utils.ToastHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ICCarOrderTripActivity extends ToolbarActivity implements View.OnClickListener {
    private MapView mapView;
    private AMap aMap;
    private RelativeLayout headLayout;//头部
    private ImageView headImage;//头像
    private TextView rideTimeText;//乘车时间
    private FrameLayout bottomLayout;//底部布局
    private TextView driverNameText;//司机姓名
    private TextView carNoText;//车牌号
    private TextView carColorText;//车颜色
    private TextView carTypeText;//车型
    private TextView priceText;//价格
    private TextView callText;//联系司机
    private TextView evaluateText;//评价
    private TextView complaintText;//投诉
    private TextView customerServiceText;//客服
    private View priceDetailView;//费用明细布局
    private View priceView;//费用布局
    private TextView amountText;//总金额
    private ImageView closeButton;//关闭
    private TextView basePriceText;//基本费用
    private TextView longDistancePriceText;//远程费用
    private TextView slowPriceText;//低速费用
    private TextView peakTimePriceText;//高峰费用
    private TextView nightPriceText;//夜间费用
    private TextView otherPriceText;//其他费用
    private TranslateAnimation showAnimation, hideAnimation;//向上的动画，向下的动画
    private GetICCOrderResult orderResult;
    /**
     * Task pricing from the server; stays null until the first tap on the price row succeeds, and
     * onClick uses that null to decide whether to fetch or just toggle.
     */
    private GetTexiTaskByIdResult.LeasecarOrderinfoBean leaseCarOrderInfo;
    /**
     * Kept from the driver response so openEvaluate can pass it to the evaluation screen.
     */
    private DriverInfo driverInfo;
    /**
     * Null until loadTaskDriver succeeds, so the call button does nothing before then.
     */
    private String driverMobile;
    /**
     * Read from the order in onCreate; when it equals "T" the complaint button opens nothing.
     */
    private String complaintState;
    private final int loadRequestCode = 10;
    /**
     * Request code passed to startActivityForResult when the evaluation screen is opened.
     */
    private final int evaluateRequestCode = 11;
    /**
     * Inflates the marker layout with no parent and fills in the icon and label. The caller turns
     * the view into a bitmap with BitmapDescriptorFactory.fromView, so it is never attached to the
     * screen.
     */
    private View createMarkerView(int res, String title) {
        View markerView = getLayoutInflater().inflate(R.layout.layout_marker_title, null);
        ImageView markerIcon = (ImageView) markerView.findViewById(R.id.iv_marker_icon);
        TextView markerTitle = (TextView) markerView.findViewById(R.id.tv_marker_title);
        markerIcon.setImageResource(res);
        markerTitle.setText(title);
        return markerView;
    }
    /**
     * Only the first character of the driver's name is shown, followed by the driver_text string.
     * For example, a three-character name is reduced to its first character plus that suffix. The
     * mobile number is stored for the call button and is not displayed.
     */
    private void showDriverInfo(DriverInfo driverInfo) {
        this.driverInfo=driverInfo;
        String name = driverInfo.getDriver_name().substring(0, 1) + getString(R.string.driver_text);
        driverNameText.setText(name);

        driverMobile = driverInfo.getDriver_mobile();
        carNoText.setText(driverInfo.getCar_no());
        carColorText.setText(driverInfo.getVehicle_color());
        carTypeText.setText(driverInfo.getVehicle_type_name());
    }

    /**
     * Slides the breakdown panel in and fills each row as "label ￥amount 元", with the amount
     * coloured through Html.fromHtml. The peak and night rows are hidden because this order type
     * has no such charges here.
     */
    private void showPriceDetail(GetTexiTaskByIdResult.LeasecarOrderinfoBean texiOrderInfo) {
        priceDetailView.startAnimation(showAnimation);
        priceDetailView.setVisibility(View.VISIBLE);
        String amountString = String.format("%s <font color=\"#ff5f33\"> %s</font> %s", "总费用", "￥" + String.valueOf(texiOrderInfo.getOrderPrices()), "元");
        amountText.setText(Html.fromHtml(amountString));
        // The base price is the total minus all five surcharge values. Only the first three get
        // their own rows. Example: total 100, var1 10, var2 5, var3 0, var4 0, var5 2 gives a base
        // of 83, shown as "83.00".
        double baseprice=texiOrderInfo.getOrderPrices()-texiOrderInfo.getPrice_var1()
                -texiOrderInfo.getPrice_var2()-texiOrderInfo.getPrice_var3()
                -texiOrderInfo.getPrice_var4()-texiOrderInfo.getPrice_var5();
        String basePriceString = String.format("%s <font color=\"#ff5f33\"> %s</font> %s", "基础价", "￥" + new DecimalFormat("0.00").format(baseprice), "元");
        basePriceText.setText(Html.fromHtml(basePriceString));

        String longDistancePriceString = String.format("%s <font color=\"#ff5f33\"> %s</font> %s", "启程加价", "￥" + String.valueOf(texiOrderInfo.getPrice_var1()), "元");
        longDistancePriceText.setText(Html.fromHtml(longDistancePriceString));

        String slowPriceString = String.format("%s <font color=\"#ff5f33\"> %s</font> %s", "超大行李加价", "￥" + String.valueOf(texiOrderInfo.getPrice_var2()), "元");
        slowPriceText.setText(Html.fromHtml(slowPriceString));

        peakTimePriceText.setVisibility(View.GONE);
        nightPriceText.setVisibility(View.GONE);

        String otherPriceString = String.format("%s <font color=\"#ff5f33\"> %s</font> %s", "其他", "￥" + String.valueOf(texiOrderInfo.getPrice_var3()), "元");
        otherPriceText.setText(Html.fromHtml(otherPriceString));
    }

    /**
     * Builds bounds from every point and animates the camera to fit them within a padded
     * rectangle. Does nothing for an empty list.
     */
    private void zoomToFit(List<LatLng> latLngList) {
        if (latLngList.size() > 0) {
            LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
            boundsBuilder.include(latLngList.get(0));
            for (int i = 1; i < latLngList.size(); i++) {
                boundsBuilder.include(latLngList.get(i));
            }
            // Padding in pixels, in the order left, right, top, bottom. The larger bottom value
            // keeps the markers clear of the bottom panel that covers the lower part of the map.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBoundsRect(boundsBuilder.build(), 200, 200, 100, 500);
            aMap.animateCamera(cameraUpdate, 500, new AMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    // Runs only after the fit animation completes, then shifts the view another
                    // 200 pixels vertically. If the first animation is cancelled, no shift
                    // happens.
                    CameraUpdate newCameraUpdate = CameraUpdateFactory.scrollBy(0, -200);
                    aMap.animateCamera(newCameraUpdate);
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }
    /**
     * Fetches the task's pricing and opens the breakdown on success. An errcode of 1 triggers
     * automatic login, and after that the same task id is requested again. The task id is final so
     * the retry closure can reuse it. Errcodes other than 0 and 1 are ignored without feedback.
     */
    private void loadTaskById(final int taskId) {
        GetTexiTaskByIdPara para=new GetTexiTaskByIdPara();
        para.setCustomer_id(MyApp.getInstance().getGlobalPara().getCustomerid());
        para.setLease_type(8);
        para.setTask_id(taskId);
        MyApp.getInstance().getChWebAPI().gettexitaskbyid(para, new Response.Listener<GetTexiTaskByIdResult>() {
            @Override
            public void onResponse(GetTexiTaskByIdResult result) {
                if (result.getErrcode() == 1) {
                    MyApp.getInstance().getPWebAPI().automaticlogin(new Runnable() {
                        @Override
                        public void run() {
                            loadTaskById(taskId);
                        }
                    });
                } else if (result.getErrcode() == 0) {
                    leaseCarOrderInfo = result.getLeasecar_orderinfo();
                    showPriceDetail(leaseCarOrderInfo);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(ICCarOrderTripActivity.this, "接口错误:"+volleyError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Opens the evaluation screen unless the order's evaluate state is "Y". In that case only a
     * toast is shown.
     */
    private void openEvaluate() {
        if(!orderResult.getOrder_info().getOrder_details().getEvaluate_state().equals("Y"))
        {
            Intent intent = new Intent(this, CHEvaluationActivity.class);
            intent.putExtra("type",1);
            intent.putExtra("orderid", String.valueOf(orderResult.getOrder_info().getOrder_id()));
            // driverInfo is null if the driver request has not yet succeeded, so the evaluation
            // screen can receive no driver.
            intent.putExtra("driverInfo", driverInfo);
            startActivityForResult(intent, evaluateRequestCode);
        }
        else
        {
            ToastHelper.showToast(getApplicationContext(),"已评价过，获取评价的接口还没有");
        }

    }

    /**
     * Loads the driver assigned to the order's task. On errcode 1 it calls ensureLogin and re-runs
     * itself. On success it shows the driver and only then draws the route, so the map stays empty
     * until this request succeeds.
     */
    private void loadTaskDriver(){
        GetTaskDriverPara para=new GetTaskDriverPara();
        para.setCustomer_id(MyApp.getInstance().getGlobalPara().getCustomerid());
        // The lease type is set only for order type 40; for other types the parameter is left at
        // its default.
        if(orderResult.getOrder_info().getOrder_type()==40)
        {
            para.setLease_type(2);
        }
        para.setTask_id(orderResult.getOrder_info().getOrder_details().getTask_id());
        MyApp.getInstance().getChWebAPI().gettaskdriver(para, new Response.Listener<GetTaskDriverResult>() {
            @Override
            public void onResponse(GetTaskDriverResult result) {
                if (result.getErrcode() == 1) {
                    ensureLogin(new Runnable() {
                        @Override
                        public void run() {
                            loadTaskDriver();
                        }
                    },0);
                } else if (result.getErrcode() == 0) {
                    showDriverInfo(result.getDriver_info());
                    showRouteMarkers();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
    }

    /**
     * Clearing first keeps a repeated call, such as after a login retry, from stacking duplicate
     * markers. Both coordinates come from the order passed in the intent, not from the driver
     * response.
     */
    private void showRouteMarkers() {
        aMap.clear();
        LatLng startLocation = new LatLng(orderResult.getOrder_info().getOrder_details().getRide_station_latitude(), orderResult.getOrder_info().getOrder_details().getRide_station_longitude());
        aMap.addMarker(new MarkerOptions().position(startLocation).icon(BitmapDescriptorFactory.fromView(createMarkerView(R.mipmap.map_start,orderResult.getOrder_info().getOrder_details().getRide_station()))));
        LatLng endLocation = new LatLng(orderResult.getOrder_info().getOrder_details().getReach_station_latitude(), orderResult.getOrder_info().getOrder_details().getReach_station_longitude());
        aMap.addMarker(new MarkerOptions().position(endLocation).icon(BitmapDescriptorFactory.fromView(createMarkerView(R.mipmap.map_end, orderResult.getOrder_info().getOrder_details().getReach_station()))));

        List<LatLng> pointList = new ArrayList<>();
        pointList.add(startLocation);
        pointList.add(endLocation);
        zoomToFit(pointList);
    }
    /**
     * Attaches fixed 55×55 pixel icons to the left of the four action labels. setCompoundDrawables
     * needs explicit bounds, which is why each drawable's bounds are set before use.
     */
    private void setDrawableIcons()
    {
        Drawable call = getResources().getDrawable(R.mipmap.dianhua);
        call.setBounds(0, 0, 55, 55);
        callText.setCompoundDrawables(call, null, null, null);

        Drawable evaluate = getResources().getDrawable(R.mipmap.pingjia);
        evaluate.setBounds(0, 0, 55, 55);
        evaluateText.setCompoundDrawables(evaluate, null, null, null);

        Drawable complain = getResources().getDrawable(R.mipmap.tousu);
        complain.setBounds(0, 0, 55, 55);
        complaintText.setCompoundDrawables(complain, null, null, null);

        Drawable customerService = getResources().getDrawable(R.mipmap.kefu);
        customerService.setBounds(0, 0, 55, 55);
        customerServiceText.setCompoundDrawables(customerService, null, null, null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Three states. If no pricing has been loaded yet, fetch it; the fetch shows the panel
            // when it succeeds. If it is loaded but hidden, show it again without a network call.
            // Otherwise hide it.
            case R.id.layout_price:
                {
                    if(leaseCarOrderInfo==null) {
                        loadTaskById(orderResult.getOrder_info().getOrder_details().getTask_id());
                    }
                    else if(priceDetailView.getVisibility()!=View.VISIBLE){
                        showPriceDetail(leaseCarOrderInfo);
                    }
                    else {
                        // 明细已显示时再次点击则收起
                        priceDetailView.startAnimation(hideAnimation);
                        priceDetailView.setVisibility(View.GONE);
                    }

                }
                break;
            case R.id.tv_call:
                if(driverMobile!=null) {
                    MyApp.getInstance().callPhone(this, driverMobile);
                }
                break;
            case R.id.tv_evaluate:
                openEvaluate();
                break;
            case R.id.tv_complaint:
                if(complaintState.equals("T"))
                {
                    // Returning here skips the break, with the same effect, since nothing follows
                    // the switch.
                    return;
                }
                Intent intent=new Intent(this, CHOrderComplaint.class);
                intent.putExtra("order_id",orderResult.getOrder_info().getOrder_id());
                startActivity(intent);
                break;
            case R.id.tv_customerservice:
                MyApp.getInstance().callPhone(this, "055500000");
                break;
            // Close always plays the hide animation, even if the panel is already gone.
            case R.id.iv_close:
                priceDetailView.startAnimation(hideAnimation);
                priceDetailView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chordertrip);
        initToolbar();
        setToolbarTitle("行程详情");

        // Every later step dereferences this order, so the caller must pass a GetICCOrderResult
        // under "getICCOrderResult".
        orderResult = (GetICCOrderResult) getIntent().getSerializableExtra("getICCOrderResult");
        mapView = (MapView) findViewById(R.id.map);
        // The MapView must receive the Activity's lifecycle calls; this and the overrides below
        // forward onCreate, onResume, onPause, onSaveInstanceState and onDestroy.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);

        headLayout = (RelativeLayout) findViewById(R.id.rl_head);
        headImage = (ImageView) findViewById(R.id.iv_head);
        bottomLayout = (FrameLayout) findViewById(R.id.fl_bottom);
        // All detail and action views are looked up inside the bottom layout, where the layout
        // places them.
        priceDetailView = bottomLayout.findViewById(R.id.layout_price_deatil);
        priceView=bottomLayout.findViewById(R.id.layout_price);
        rideTimeText = (TextView) bottomLayout.findViewById(R.id.tv_ride_time);
        driverNameText = (TextView) bottomLayout.findViewById(R.id.tv_driver_name);
        carNoText = (TextView) bottomLayout.findViewById(R.id.tv_car_no);
        carColorText = (TextView) bottomLayout.findViewById(R.id.tv_car_color);
        carTypeText = (TextView) bottomLayout.findViewById(R.id.tv_car_type);
        priceText = (TextView) bottomLayout.findViewById(R.id.tv_price);

        callText = (TextView) bottomLayout.findViewById(R.id.tv_call);
        evaluateText = (TextView) bottomLayout.findViewById(R.id.tv_evaluate);
        complaintText = (TextView)bottomLayout.findViewById(R.id.tv_complaint);
        customerServiceText = (TextView) bottomLayout.findViewById(R.id.tv_customerservice);
        amountText = (TextView) bottomLayout.findViewById(R.id.tv_amount);
        basePriceText = (TextView) bottomLayout.findViewById(R.id.tv_baseprice);
        longDistancePriceText = (TextView) bottomLayout.findViewById(R.id.tv_longdistanceprice);
        slowPriceText = (TextView) bottomLayout.findViewById(R.id.tv_slowprice);
        peakTimePriceText = (TextView) bottomLayout.findViewById(R.id.tv_peaktimeprice);
        nightPriceText = (TextView) bottomLayout.findViewById(R.id.tv_nightprice);
        otherPriceText = (TextView) bottomLayout.findViewById(R.id.tv_otherprice);
        closeButton = (ImageView) bottomLayout.findViewById(R.id.iv_close);

        rideTimeText.setText(orderResult.getOrder_info().getOrder_time());
        priceText.setText(String.valueOf(orderResult.getOrder_info().getOrder_price()));
        complaintState=orderResult.getOrder_info().getOrder_details().getComplaint_state();


        priceView.setOnClickListener(this);
        callText.setOnClickListener(this);
        evaluateText.setOnClickListener(this);
        complaintText.setOnClickListener(this);
        customerServiceText.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // The request is started before the animations are built. This is fine because animations
        // are only used from click handlers, and onCreate returns before any click can run.
        loadTaskDriver();

        // Relative to the panel's own height, it moves from one full height below its place (Y 1)
        // to its place (Y 0) over 500 ms, so it slides up into view.
        showAnimation =new TranslateAnimation(Animation.RELATIVE_TO_SELF,0,
                Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,1,
                Animation.RELATIVE_TO_SELF,0);
        showAnimation.setDuration(500);

        // The reverse of the show animation: from its place down by one full height over 500 ms.
        hideAnimation=new TranslateAnimation(Animation.RELATIVE_TO_SELF,0,
                Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,0,
                Animation.RELATIVE_TO_SELF,1);
        hideAnimation.setDuration(500);
        setDrawableIcons();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
