/*
 * Shows the details of a finished or ongoing ride order: the time, the price, the driver and car,
 * and start and end markers on an AMap map. onCreate takes the order from the serialized
 * "orderCarHailing" extra, fills the time, price and complaint state, then calls loadDriver. When
 * the driver request succeeds, showDriverInfo fills the driver views and drawRouteMarkers places
 * both stations and fits the camera around them. The action buttons call the driver, open the
 * evaluation or complaint screens, or place a service call. The MapView lifecycle callbacks are
 * forwarded so the map can manage its own resources.
 */
package com.valrivel.minyun.taxi;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.valrivel.minyun.R;
import com.valrivel.minyun.base.MyApp;
import com.valrivel.minyun.base.ToolbarActivity;
import com.valrivel.minyun.carhailing.CHEvaluationActivity;
import com.valrivel.minyun.carhailing.CHOrderComplaint;
import com.valrivel.minyun.utils.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class TaxiOrderTripActivity extends ToolbarActivity implements View.OnClickListener{
    private final int orderRequestCode = 10;
    /**
     * Matched in onActivityResult to learn that an evaluation was submitted.
     */
    private final int evaluateRequestCode = 11;
    
    private MapView mapView;
    private AMap aMap;
    private RelativeLayout headLayout;
    private ImageView headIconView;
    private FrameLayout bottomLayout;
    private View priceDetailLayout, priceLayout;
    private TextView rideTimeView, driverNameView, carNoView, carColorView, carTypeView,
            priceView, callButton, evaluateView, complaintView, customerServiceView;
    private TextView amountView, basePriceView, longDistancePriceView, slowPriceView,
            peakTimePriceView, nightPriceView, otherPriceView, zeroView, oneView;
    private ImageView closeIconView, placeholderIconView;
    private TranslateAnimation showAnimation;
    private TranslateAnimation hideAnimation;
    
    /**
     * Set once in onCreate from the intent. Every later method dereferences it, so the launching
     * screen must supply the extra.
     */
    private GetOrderCarHailingResult orderResult;
    /**
     * Stays null until the driver request succeeds. It is passed to the evaluation screen as an
     * extra.
     */
    private DriverInfo driverInfo;
    private String complaintState;
    /**
     * Stays null until the driver request succeeds. The call button checks it so early taps do
     * nothing.
     */
    private String driverMobile;

    /**
     * Inflates the marker layout with no parent so it can be rendered off-screen by
     * BitmapDescriptorFactory.fromView as a marker icon showing an image and a station name.
     */
    private View createMarkerView(int resId, String title) {
        View markerView = getLayoutInflater().inflate(R.layout.layout_marker_title, null);

        ImageView icon = (ImageView) markerView.findViewById(R.id.iv_marker_icon);
        TextView text = (TextView) markerView.findViewById(R.id.tv_marker_title);
        icon.setImageResource(resId);
        text.setText(title);

        return markerView;
    }
    /**
     * Shows only the first character of the driver's name followed by the driver_text string; a
     * name like "Li Ming" becomes "L" plus that suffix. The car colour is set but then hidden.
     */
    private void showDriverInfo(DriverInfo driverInfo) {
        this.driverInfo = driverInfo;
        driverNameView.setText(driverInfo.getDriver_name().substring(0, 1) + getString(R.string.driver_text));
        driverMobile = driverInfo.getDriver_mobile();
        carNoView.setText(driverInfo.getCar_no());
        carColorView.setText(driverInfo.getVehicle_color());
        carColorView.setVisibility(View.GONE);
        carTypeView.setText(driverInfo.getVehicle_type_name());
    }
    /**
     * An empty list leaves the camera untouched. Otherwise the bounds grow to cover every point.
     */
    private void fitMapToPoints(List<LatLng> points) {
        if (points.size() > 0) {
            LatLngBounds.Builder builder = LatLngBounds.builder();
            builder.include(points.get(0));
            // Starts at 1 because point 0 was already included above.
            for (int i = 1; i < points.size(); i++) {
                builder.include(points.get(i));
            }
            // Uneven padding values (200, 200, 100, 500 pixels) keep the markers clear of the
            // edges and of the large bottom panel.
            CameraUpdate update = CameraUpdateFactory.newLatLngBoundsRect(builder.build(),200,200,100,500);
            aMap.animateCamera(update, 500, new AMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    // Runs only when the 500 ms fit completes. It shifts the view 200 pixels
                    // vertically, while a cancelled fit skips the shift.
                    CameraUpdate update = CameraUpdateFactory.scrollBy(0, -200);
                    aMap.animateCamera(update);
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }
    /**
     * 获取司机信息
     */
    private void loadDriver() {
        GetTaskDriverPara getTaskDriverPara = new GetTaskDriverPara();
        getTaskDriverPara.setCustomer_id(MyApp.getInstance().getGlobalPara().getCustomerid());
        // Order type 40 sends lease type 2. For other order types the lease type is left at its
        // default.
        if (orderResult.getOrder_info().getOrder_type() == 40) {
            getTaskDriverPara.setLease_type(2);
        }
        getTaskDriverPara.setTask_id(orderResult.getOrder_info().getOrder_details().getTask_id());
        MyApp.getInstance().getChWebAPI().gettaskdriver(getTaskDriverPara, new Response.Listener<GetTaskDriverResult>() {
            @Override
            public void onResponse(GetTaskDriverResult getTaskDriverResult) {
                // errcode 1 re-runs this request through ensureLogin. Any other non-zero errcode,
                // and any network error, are ignored, leaving the driver views blank and the map
                // without markers.
                if (getTaskDriverResult.getErrcode() == 1) {
                    ensureLogin(new Runnable() {
                        @Override
                        public void run() {
                            loadDriver();
                        }
                    }, 0);
                } else if (getTaskDriverResult.getErrcode() == 0) {
                    showDriverInfo(getTaskDriverResult.getDriver_info());
                    // The station markers are drawn only after a successful driver response, not
                    // directly from onCreate.
                    drawRouteMarkers();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }
    private void openEvaluate() {
        // "Y" means already evaluated. onActivityResult sets this after a successful evaluation,
        // so a second tap takes the else branch.
        boolean hasEvaluated = orderResult.getOrder_info().getOrder_details().getEvaluate_state().equals("Y");

        if (!hasEvaluated) {
            Intent intent = new Intent(this, CHEvaluationActivity.class);
            intent.putExtra("type", 1); //type=1
            intent.putExtra("orderid", orderResult.getOrder_info().getOrder_id());
            intent.putExtra("driverInfo", driverInfo);
            // The result comes back with evaluateRequestCode and is handled in onActivityResult.
            startActivityForResult(intent, evaluateRequestCode);
        }else{
            ToastHelper.showToast(getApplicationContext(),"已评价过，获取评价的接口还没有");
        }
    }

    private void drawRouteMarkers() {
        // Clearing first keeps a repeated driver load from stacking duplicate markers.
        aMap.clear();

        //starting point
        LatLng startLatLng = new LatLng(orderResult.getOrder_info().getOrder_details().getRide_station_latitude(),
                orderResult.getOrder_info().getOrder_details().getRide_station_longitude());
        MarkerOptions markerOptions = new MarkerOptions().position(startLatLng).icon(BitmapDescriptorFactory.fromView(
                        createMarkerView(R.mipmap.map_start, orderResult.getOrder_info().getOrder_details().getRide_station()))
        );
        aMap.addMarker(markerOptions);

        //ending point
        LatLng endLatLng = new LatLng(orderResult.getOrder_info().getOrder_details().getReach_station_latitude(),
                orderResult.getOrder_info().getOrder_details().getReach_station_longitude());
        markerOptions = new MarkerOptions().position(endLatLng).icon(BitmapDescriptorFactory.fromView(
                createMarkerView(R.mipmap.map_end, orderResult.getOrder_info().getOrder_details().getReach_station())));
        aMap.addMarker(markerOptions);

        // Only the two stations are fitted, in start-then-end order.
        List<LatLng> points = new ArrayList<LatLng>();
        points.add(startLatLng);
        points.add(endLatLng);
        fitMapToPoints(points);
    }
    private void setActionIcons() {
        Drawable icon;

        //打电话
        icon = getResources().getDrawable(R.mipmap.dianhua);
        // setCompoundDrawables uses the drawable's existing bounds, so without this 55×55 pixel
        // box the icon would not appear.
        icon.setBounds(0, 0, 55, 55);
        callButton.setCompoundDrawables(icon, null, null, null);

        //去评价
        icon = getResources().getDrawable(R.mipmap.pingjia);
        icon.setBounds(0, 0, 55, 55);
        evaluateView.setCompoundDrawables(icon, null, null, null);

        //去投诉
        icon = getResources().getDrawable(R.mipmap.tousu);
        icon.setBounds(0, 0, 55, 55);
        complaintView.setCompoundDrawables(icon, null, null, null);

        //在线客服
        icon = getResources().getDrawable(R.mipmap.kefu);
        icon.setBounds(0, 0, 55, 55);
        customerServiceView.setCompoundDrawables(icon, null, null, null);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child screens leave the order unchanged.
        if (resultCode != RESULT_OK) { return; }

        if (requestCode == evaluateRequestCode) {
            // Updates only the local copy so the next tap on evaluate does not reopen the form.
            orderResult.getOrder_info().getOrder_details().setEvaluate_state("Y");
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //隐藏价格明细
            case R.id.iv_close:
                // The slide-down runs while the panel is already GONE.
                priceDetailLayout.startAnimation(hideAnimation);
                priceDetailLayout.setVisibility(View.GONE);
                break;
            //打电话
            case R.id.tv_call:
                if(driverMobile != null) {
                    MyApp.getInstance().callPhone(this, driverMobile);
                }
                break;
            //去评价
            case R.id.tv_evaluate:
                openEvaluate();
                break;
            //去投诉，已投诉("T")时不再打开
            case R.id.tv_complaint:
                // Complaint state "T" blocks reopening. complaintState is read once in onCreate,
                // and the complaint screen is started without a result, so it is not refreshed on
                // return.
                if (!complaintState.equals("T")) {
                    //open complaint
                    Intent intent = new Intent(this, CHOrderComplaint.class);
                    intent.putExtra("order_id", orderResult.getOrder_info().getOrder_id());
                    startActivity(intent);
                }
                break;
            //在线客服
            case R.id.tv_customerservice:
                MyApp.getInstance().callPhone(this, "012345678");
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chordertrip);
        initToolbar();

        setToolbarTitle("行程详情");

        // The key "orderCarHailing" must match the one used by the launching screen.
        orderResult = (GetOrderCarHailingResult) getIntent().getSerializableExtra("orderCarHailing");

        mapView = (MapView) findViewById(R.id.map);
        // The MapView must receive onCreate with the saved state before getMap is used.
        mapView.onCreate(savedInstanceState);

        aMap = mapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);

        headLayout = (RelativeLayout) findViewById(R.id.rl_head);
        headIconView = (ImageView) findViewById(R.id.iv_head);

        bottomLayout = (FrameLayout) findViewById(R.id.fl_bottom);

        priceDetailLayout = bottomLayout.findViewById(R.id.layout_price_deatil);
        priceLayout = bottomLayout.findViewById(R.id.layout_price);

        rideTimeView = (TextView) bottomLayout.findViewById(R.id.tv_ride_time);
        driverNameView = (TextView) bottomLayout.findViewById(R.id.tv_driver_name);
        carNoView = (TextView) bottomLayout.findViewById(R.id.tv_car_no);
        carColorView = (TextView) bottomLayout.findViewById(R.id.tv_car_color);
        carTypeView = (TextView) bottomLayout.findViewById(R.id.tv_car_type);
        priceView = (TextView) bottomLayout.findViewById(R.id.tv_price);
        callButton = (TextView) bottomLayout.findViewById(R.id.tv_call);
        evaluateView = (TextView) bottomLayout.findViewById(R.id.tv_evaluate);
        complaintView = (TextView) bottomLayout.findViewById(R.id.tv_complaint);
        customerServiceView = (TextView) bottomLayout.findViewById(R.id.tv_customerservice);

        amountView = (TextView) bottomLayout.findViewById(R.id.tv_amount);
        basePriceView = (TextView) bottomLayout.findViewById(R.id.tv_baseprice);
        longDistancePriceView = (TextView) bottomLayout.findViewById(R.id.tv_longdistanceprice);
        slowPriceView = (TextView) bottomLayout.findViewById(R.id.tv_slowprice);
        peakTimePriceView = (TextView) bottomLayout.findViewById(R.id.tv_peaktimeprice);
        nightPriceView = (TextView) bottomLayout.findViewById(R.id.tv_nightprice);
        otherPriceView = (TextView) bottomLayout.findViewById(R.id.tv_otherprice);
        zeroView = (TextView) bottomLayout.findViewById(R.id.tv_0);
        oneView = (TextView) bottomLayout.findViewById(R.id.tv_1);

        closeIconView = (ImageView) bottomLayout.findViewById(R.id.iv_close);
        placeholderIconView = (ImageView) bottomLayout.findViewById(R.id.iv_0);

        //set time and price
        rideTimeView.setText(orderResult.getOrder_info().getOrder_time());

        // A price of exactly 0 shows a cash-payment label instead of a number and hides oneView.
        // Any other value is shown as its plain String.valueOf form.
        if (orderResult.getOrder_info().getOrder_price() == 0) {
            priceView.setText("现金支付");
            oneView.setVisibility(View.GONE);
        } else {
            priceView.setText(String.valueOf(orderResult.getOrder_info().getOrder_price()));
        }

        complaintState = orderResult.getOrder_info().getOrder_details().getComplaint_state();

        zeroView.setVisibility(View.GONE);
        placeholderIconView.setVisibility(View.GONE);

        callButton.setOnClickListener(this);
        evaluateView.setOnClickListener(this);
        complaintView.setOnClickListener(this);
        customerServiceView.setOnClickListener(this);
        closeIconView.setOnClickListener(this);
        
        // Called after every view is bound because its callback writes into them and into the map.
        loadDriver();
        
        // Relative to the view's own height, showAnimation slides from one height below into
        // place, and hideAnimation slides from its place to one height below. Each takes 500 ms.
        showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        showAnimation.setDuration(500);

        hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        hideAnimation.setDuration(500);

        // Attaches the sized icons to the four action views.
        setActionIcons();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle callback is forwarded to the MapView so it can pause, resume, save and
        // release the map.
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
