/*
 * Shows one car-hailing trip: a map with pickup and drop-off markers, driver and car details, the
 * fare with a slide-up price breakdown, and buttons to call the driver, evaluate, complain or
 * phone customer service. onCreate reads the order passed in the Intent, binds the views and
 * requests the driver record. When that request succeeds, the driver fields are filled, both
 * markers are drawn and the camera is fitted around them. The price breakdown is fetched only when
 * the price row is first tapped, then kept in leasecarOrderInfo for later toggles. When either
 * request returns errcode 1, the activity logs in again and repeats the same request.
 */
package com.valrivel.minyun.carhailing;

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
import com.valrivel.entity.GetOrderCarHailingResult;
import com.valrivel.entity.carhailing.DriverInfo;
import com.valrivel.entity.carhailing.GetTaskDriverPara;
import com.valrivel.entity.carhailing.GetTaskDriverResult;
import com.valrivel.entity.carhailing.GetTexiTaskByIdPara;
import com.valrivel.entity.carhailing.GetTexiTaskByIdResult;
import com.valrivel.minyun.R;
import com.valrivel.minyun.base.MyApp;
import com.valrivel.minyun.base.ToolbarActivity;
import com.valrivel.minyun.utils.ToastHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CHOrderTripActivity extends ToolbarActivity implements View.OnClickListener {

    private RelativeLayout headLayout;
    private ImageView headImage;

    private FrameLayout bottomLayout;

    private View priceDetailLayout;
    private View priceLayout;
    private TextView rideTimeText;
    private TextView driverNameText;
    private TextView carNoText;
    private TextView carColorText;
    private TextView carTypeText;
    private TextView priceText;
    private TextView callText;
    private TextView evaluateText;
    private TextView complaintText;
    private TextView customerServiceText;
    private TextView amountText;
    private TextView basePriceText;
    private TextView longDistancePriceText;
    private TextView slowPriceText;
    private TextView peakTimePriceText;
    private TextView nightPriceText;
    private TextView otherPriceText;

    private ImageView closeView;

    /**
     * Slide animations for the price breakdown panel, built once in onCreate and reused on every
     * toggle; each runs for 500 ms.
     */
    private TranslateAnimation showAnimation;
    private TranslateAnimation hideAnimation;

    private MapView mapView;
    private AMap aMap;

    /**
     * Order passed in by the caller; most screen text and both map points are read from it, so it
     * must be present in the Intent.
     */
    private GetOrderCarHailingResult orderCarHailing;
    /**
     * Cached price breakdown; stays null until loadTexiTask succeeds, and the price-row click uses
     * that null to decide between fetching and toggling.
     */
    private GetTexiTaskByIdResult.LeasecarOrderinfoBean leasecarOrderInfo;

    private final int requestCodeAlt = 10;
    private final int requestCodeEvaluate = 11;

    /**
     * Set only by showDriverInfo, so until the driver request succeeds the call button does
     * nothing.
     */
    private String driverMobile;
    /**
     * Read once from the order; the value "T" disables the complaint button in onClick.
     */
    private String complaintState;
    /**
     * Kept so openEvaluation can pass it to the evaluation screen; it is null if the driver
     * request has not yet succeeded.
     */
    private DriverInfo driverInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chordertrip);
        initToolbar();
        setToolbarTitle("行程详情");

        orderCarHailing = (GetOrderCarHailingResult) getIntent().getSerializableExtra("orderCarHailing");

        mapView = (MapView) findViewById(R.id.map);
        // AMap's MapView must receive onCreate with the saved state before the map is used; the
        // lifecycle overrides below forward the other callbacks.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);

        headLayout = (RelativeLayout)findViewById(R.id.rl_head);
        headImage = (ImageView)findViewById(R.id.iv_head);

        bottomLayout = (FrameLayout) findViewById(R.id.fl_bottom);

        priceDetailLayout = bottomLayout.findViewById(R.id.layout_price_deatil);
        priceLayout = bottomLayout.findViewById(R.id.layout_price);
        rideTimeText = (TextView) bottomLayout.findViewById(R.id.tv_ride_time);
        driverNameText = (TextView) bottomLayout.findViewById(R.id.tv_driver_name);
        carNoText = (TextView) bottomLayout.findViewById(R.id.tv_car_no);
        carColorText = (TextView) bottomLayout.findViewById(R.id.tv_car_color);
        carTypeText = (TextView) bottomLayout.findViewById(R.id.tv_car_type);
        priceText = (TextView) bottomLayout.findViewById(R.id.tv_price);
        callText = (TextView) bottomLayout.findViewById(R.id.tv_call);
        evaluateText = (TextView) bottomLayout.findViewById(R.id.tv_evaluate);
        complaintText = (TextView) bottomLayout.findViewById(R.id.tv_complaint);
        customerServiceText = (TextView) bottomLayout.findViewById(R.id.tv_customerservice);

        //价格明细
        amountText = (TextView) bottomLayout.findViewById(R.id.tv_amount);
        basePriceText = (TextView) bottomLayout.findViewById(R.id.tv_baseprice);
        longDistancePriceText = (TextView) bottomLayout.findViewById(R.id.tv_longdistanceprice);
        slowPriceText = (TextView) bottomLayout.findViewById(R.id.tv_slowprice);
        peakTimePriceText = (TextView) bottomLayout.findViewById(R.id.tv_peaktimeprice);
        nightPriceText = (TextView) bottomLayout.findViewById(R.id.tv_nightprice);
        otherPriceText = (TextView) bottomLayout.findViewById(R.id.tv_otherprice);
        closeView = (ImageView) bottomLayout.findViewById(R.id.iv_close);

        // Ride time and total price come straight from the order, so they appear at once while the
        // driver and breakdown requests are still pending.
        rideTimeText.setText(orderCarHailing.getOrder_info().getOrder_time());
        priceText.setText(String.valueOf(orderCarHailing.getOrder_info().getOrder_price()));
        complaintState = orderCarHailing.getOrder_info().getOrder_details().getComplaint_state();

        priceLayout.setOnClickListener(this);
        callText.setOnClickListener(this);
        evaluateText.setOnClickListener(this);
        complaintText.setOnClickListener(this);
        customerServiceText.setOnClickListener(this);
        closeView.setOnClickListener(this);

        // Asynchronous; driver details and the map markers fill in only when the response arrives.
        loadTaskDriver();
        // Relative-to-self Y values: the panel starts one full own height below its place (1f) and
        // ends in place (0f), so it slides up. hideAnimation reverses this and slides it down.
        showAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF,0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f);
        showAnimation.setDuration(500);
        hideAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF,0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f);
        hideAnimation.setDuration(500);

        loadIconDrawables();
    }

    //添加自定义地图标签
    private View createMarkerView(int resid, String text)
    {
        View mView = getLayoutInflater().inflate(R.layout.layout_marker_title, null);
        ImageView markerIcon = ((ImageView) mView.findViewById(R.id.iv_marker_icon));
        TextView markerText = ((TextView) mView.findViewById(R.id.tv_marker_title));

        markerIcon.setImageResource(resid);
        markerText.setText(text);

        return mView;

    }

    @Override
    public void onClick(View v)
    {
        Intent intent;
        switch (v.getId())
        {
            case R.id.tv_evaluate:
                openEvaluation();
                break;
            // A complaint screen opens only when complaintState is not "T". The order id is passed
            // so the complaint is tied to this trip.
            case R.id.tv_complaint:
                if(complaintState.equals("T"))
                {
                    break;
                }else
                {
                    intent = new Intent(this,CHOrderComplaint.class);
                    intent.putExtra("order_id",orderCarHailing.getOrder_info().getOrder_id());
                    startActivity(intent);}
                break;
            case R.id.tv_call:
                if(driverMobile!=null)
                    MyApp.getInstance().callPhone(this,driverMobile);
                break;
            case R.id.tv_customerservice:
                MyApp.getInstance().callPhone(this,"012345678");
                break;
            // The first tap with no cached breakdown only starts the fetch, and loadTexiTask shows
            // the panel when it succeeds. Later taps toggle the panel from the cache without a new
            // request.
            case R.id.layout_price:
                if(leasecarOrderInfo==null)
                {
                    loadTexiTask(orderCarHailing.getOrder_info().getOrder_details().getTask_id());
                    break;
                }
                if (priceDetailLayout.getVisibility() == View.VISIBLE) {
                    // The hide animation starts before visibility is set to GONE, so the panel
                    // slides out instead of vanishing at once.
                    priceDetailLayout.startAnimation(hideAnimation);
                    priceDetailLayout.setVisibility(View.GONE);
                }
                else
                    showPriceDetail(leasecarOrderInfo);
                break;
            // The close icon always hides the panel, whatever its current state.
            case R.id.iv_close:
                priceDetailLayout.startAnimation(hideAnimation);
                priceDetailLayout.setVisibility(View.GONE);
                break;
        }
    }



    //显示司机信息
    private void showDriverInfo(DriverInfo driverInfo)
    {
        this.driverInfo = driverInfo;
        // Shows only the first character of the driver's name followed by the driver_text suffix;
        // substring(0,1) throws on an empty name, so the name must have at least one character.
        driverNameText.setText(driverInfo.getDriver_name().substring(0,1)+getString(R.string.driver_text));
        driverMobile = driverInfo.getDriver_mobile();
        carNoText.setText(driverInfo.getCar_no());
        carColorText.setText(driverInfo.getVehicle_color());
        carTypeText.setText(driverInfo.getVehicle_type_name());
    }

    //显示价格明细
    private void showPriceDetail(GetTexiTaskByIdResult.LeasecarOrderinfoBean leasecarOrderInfo)
    {
        // The panel is made visible and animated first, then its text is filled; all the text is
        // set in this same call, so the panel never shows values from a different order.
        priceDetailLayout.startAnimation(showAnimation);
        priceDetailLayout.setVisibility(View.VISIBLE);
        // Html.fromHtml renders the font tag, so only the amount appears in the accent colour.
        String text="总费用 <font color=\"#ff5f33\"> "+ "￥"+leasecarOrderInfo.getOrderPrices()+"</font> 元";
        amountText.setText(Html.fromHtml(text));
        //基本租金=总租金-里程租金-慢时租金-高峰时段租金-深夜时段租金-其他时段租金
        double basePrice = leasecarOrderInfo.getOrderPrices()-leasecarOrderInfo.getPrice_var1()-
                leasecarOrderInfo.getPrice_var2()-leasecarOrderInfo.getPrice_var3()-
                leasecarOrderInfo.getPrice_var4()-leasecarOrderInfo.getPrice_var5();
        // DecimalFormat("0.00") fixes the base price to two decimals, but the other five rows use
        // String.valueOf and show the raw value. The empty first argument leaves only a leading
        // space before the coloured amount.
        text = String.format("%s <font color=\"#ff5f33\"> %s</font> %s","","￥"+new DecimalFormat("0.00").format(basePrice), "元");
        basePriceText.setText(Html.fromHtml(text));
        text = String.format("%s <font color=\"#ff5f33\"> %s</font> %s","","￥"+String.valueOf(leasecarOrderInfo.getPrice_var1()),"元");
        longDistancePriceText.setText(Html.fromHtml(text));
        text = String.format("%s <font color=\"#ff5f33\"> %s</font> %s","","￥"+String.valueOf(leasecarOrderInfo.getPrice_var2()),"元");
        slowPriceText.setText(Html.fromHtml(text));
        text = String.format("%s <font color=\"#ff5f33\"> %s</font> %s","","￥"+String.valueOf(leasecarOrderInfo.getPrice_var3()),"元");
        peakTimePriceText.setText(Html.fromHtml(text));
        text = String.format("%s <font color=\"#ff5f33\"> %s</font> %s","","￥"+String.valueOf(leasecarOrderInfo.getPrice_var4()),"元");
        nightPriceText.setText(Html.fromHtml(text));
        text = String.format("%s <font color=\"#ff5f33\"> %s</font> %s","","￥"+String.valueOf(leasecarOrderInfo.getPrice_var5()),"元");
        otherPriceText.setText(Html.fromHtml(text));
    }

    //设置地图范围
    private void fitRouteBounds(List<LatLng> latLngList) {
        if (latLngList.size() > 0) {
            LatLngBounds.Builder builder = LatLngBounds.builder();
            // The first point is added before the loop, which starts at index 1, so each point is
            // included exactly once.
            builder.include(latLngList.get(0));
            for (int i = 1; i < latLngList.size(); i++) {
                builder.include(latLngList.get(i));
            }
            final CameraUpdate cameraUpdate = CameraUpdateFactory
                    .newLatLngBoundsRect(builder.build(), 200, 200, 100, 500);
            // After the 500 ms fit completes, onFinish scrolls the camera a further 200 pixels
            // vertically. If the fit animation is cancelled, that extra scroll is skipped.
            aMap.animateCamera(cameraUpdate, 500, new AMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    CameraUpdate update = CameraUpdateFactory.scrollBy(0, -200);
                    aMap.animateCamera(update);
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    //获取价格明细
    private void loadTexiTask(final int taskId)
    {
        GetTexiTaskByIdPara gttbip = new GetTexiTaskByIdPara();
        gttbip.setCustomer_id(MyApp.getInstance().getGlobalPara().getCustomerid());
        // Lease type 8 is always sent for this request, unlike loadTaskDriver, which sets a lease
        // type only for order type 40.
        gttbip.setLease_type(8);
        gttbip.setTask_id(taskId);

        MyApp.getInstance().getChWebAPI().gettexitaskbyid(gttbip, new Response.Listener<GetTexiTaskByIdResult>()
        {
            @Override
            public void onResponse(GetTexiTaskByIdResult response)
            {
                if (response.getErrcode() == 1)
                {//未登录
                    // After an automatic login the same task id is requested again, with no limit
                    // on how often this repeats. Error codes other than 0 and 1 are ignored
                    // silently.
                    MyApp.getInstance().getPWebAPI().automaticlogin(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            loadTexiTask(taskId);
                        }
                    });
                }
                else if (response.getErrcode() == 0)
                {
                    // The result is cached before it is shown, so later price-row taps toggle the
                    // panel without another request.
                    leasecarOrderInfo = response.getLeasecar_orderinfo();
                    showPriceDetail(leasecarOrderInfo);
                }
            }
        }
        , new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError volleyError)
            {
                // A network or parse failure only shows a toast with the Volley message;
                // leasecarOrderInfo stays null, so the next tap retries.
                Toast.makeText(CHOrderTripActivity.this, "接口错误:"+volleyError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    //获取司机信息
    private void loadTaskDriver()
    {
        GetTaskDriverPara gttdp = new GetTaskDriverPara();
        gttdp.setCustomer_id(MyApp.getInstance().getGlobalPara().getCustomerid());
        // Order type 40 sends lease type 2; for any other order type the lease type is left at
        // whatever GetTaskDriverPara defaults to.
        if(orderCarHailing.getOrder_info().getOrder_type()==40)
        {
            gttdp.setLease_type(2);
        }
        gttdp.setTask_id(orderCarHailing.getOrder_info().getOrder_details().getTask_id());

        MyApp.getInstance().getChWebAPI().gettaskdriver(gttdp, new Response.Listener<GetTaskDriverResult>()
                {
                    @Override
                    public void onResponse(GetTaskDriverResult response)
                    {
                        if (response.getErrcode() == 1)
                        {//未登录
                            // Retries after ensureLogin, passing 0 as the second argument, while
                            // the price request uses automaticlogin instead. Network errors for
                            // this request are swallowed by the empty error listener.
                            ensureLogin(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    loadTaskDriver();
                                }
                            },0);
                        }
                        else if (response.getErrcode() == 0)
                        {
                            // The driver info must be shown first, because drawRouteMarkers runs
                            // next; so the map stays empty until this request succeeds.
                            showDriverInfo(response.getDriver_info());
                            drawRouteMarkers();
                        }
                    }
                }
        , new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError volleyError)
                    {
                    }
                });
    }

    //打开评价界面
    private void openEvaluation()
    {
        // Only an evaluate state other than "Y" opens the evaluation screen. The evaluated case
        // shows a toast instead, and onActivityResult sets "Y" after a successful evaluation.
        if(!orderCarHailing.getOrder_info().getOrder_details().getEvaluate_state().equals("Y")) {
            Intent intent = new Intent(this, CHEvaluationActivity.class);
            intent.putExtra("type",1);
            intent.putExtra("orderid", orderCarHailing.getOrder_info().getOrder_id());
            intent.putExtra("driverInfo",driverInfo);
            // Started for a result so onActivityResult can see requestCodeEvaluate and record the
            // evaluation locally.
            startActivityForResult(intent, requestCodeEvaluate);
        }else
        {
            ToastHelper.showToast(getApplicationContext(),"已评价过，获取评价的接口还没有");
        }
    }

    //绘制行程路线标记点
    private void drawRouteMarkers()
    {
        // Clears earlier markers, so a repeated driver load does not stack duplicate start and end
        // markers.
        aMap.clear();
        //添加网约车始发标记点
        LatLng startPoint = new LatLng(
                orderCarHailing.getOrder_info().getOrder_details().getRide_station_latitude(),
                orderCarHailing.getOrder_info().getOrder_details().getRide_station_longitude());
        aMap.addMarker(new MarkerOptions()
                .position(startPoint)
                .icon(BitmapDescriptorFactory.fromView(
                        createMarkerView(R.mipmap.map_start,orderCarHailing.getOrder_info().getOrder_details().getRide_station()))
                ));
        //添加网约车终点标记点
        LatLng endPoint = new LatLng(
                orderCarHailing.getOrder_info().getOrder_details().getReach_station_latitude(),
                orderCarHailing.getOrder_info().getOrder_details().getReach_station_longitude());
        aMap.addMarker(new MarkerOptions()
                .position(endPoint)
                .icon(BitmapDescriptorFactory.fromView(createMarkerView(R.mipmap.map_end,orderCarHailing.getOrder_info().getOrder_details().getReach_station()))));

        // Only the two endpoints feed fitRouteBounds, so the view frames the straight span between
        // pickup and drop-off.
        List<LatLng> latLngs = new ArrayList<>();
        latLngs.add(startPoint);
        latLngs.add(endPoint);
        fitRouteBounds(latLngs);
    }

    private void loadIconDrawables()
    {
        Drawable drawable = getResources().getDrawable(R.mipmap.dianhua);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so each icon is given
        // a 55×55-pixel box before it is attached to the left of its label.
        drawable.setBounds(0,0,55,55);
        callText.setCompoundDrawables(drawable,null,null,null);

        drawable = getResources().getDrawable(R.mipmap.pingjia);
        drawable.setBounds(0,0,55,55);
        evaluateText.setCompoundDrawables(drawable,null,null,null);

        drawable = getResources().getDrawable(R.mipmap.tousu);
        drawable.setBounds(0,0,55,55);
        complaintText.setCompoundDrawables(drawable,null,null,null);


        drawable = getResources().getDrawable(R.mipmap.kefu);
        drawable.setBounds(0,0,55,55);
        customerServiceText.setCompoundDrawables(drawable,null,null,null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK counts; a cancelled evaluation leaves the state unchanged, so the user
        // can open it again.
        if (resultCode == RESULT_OK) {
            if(requestCode==requestCodeEvaluate)//单次评价完成
            {
                // Updates only the in-memory order, so the next evaluate tap shows the
                // already-evaluated toast instead of reopening the screen.
                orderCarHailing.getOrder_info().getOrder_details().setEvaluate_state("Y");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle override forwards to the MapView, as AMap requires, so the map resumes,
        // pauses, saves and frees its resources along with the activity.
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
        // Lets the MapView save its own state into the same Bundle that onCreate later passes back
        // to mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
