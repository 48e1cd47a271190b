/*
 * Shows one custom-bus order. onCreate reads the "order_id" and "order_time" extras, initViews
 * binds the views and displays those two values, and loadOrderDetail fetches the rest from the web
 * API. The fetched data fills the stations, price, state, ride time and passenger list. The extras
 * must be read before initViews, which shows them, and before loadOrderDetail, which sends
 * orderId. The call icon opens a dialog that is built once and reused.
 */
package com.valrivel.minyun.customBus;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrivel.entity.customBus.GetOrderResult;
import com.valrivel.minyun.R;
import com.valrivel.minyun.adapter.CBusDetailPassengerAdapter;
import com.valrivel.minyun.base.MyApp;
import com.valrivel.minyun.base.ToolbarActivity;
import com.valrivel.minyun.utils.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class CBusOrderDetailActivity extends ToolbarActivity implements View.OnClickListener {
    private TextView                    rideCityView,rideStationView,reachCityView,reachStationView,orderNoView,orderTimeView,priceView,stateView,busNoView,
    distanceView,driverPhoneView,voucherDateView;
    private ImageView   mapView,callButton;
    private List<String>    itemList=new ArrayList<String>();
    private RecyclerView    passengerList;
    private CBusDetailPassengerAdapter passengerAdapter;
    private String  orderId,orderTime;
    private String  phoneNumber;
    private AlertDialog callDialog;
    /**
     * The passenger adapter starts with an empty list, which loadOrderDetail later replaces
     * through setNewData.
     */
    private void initViews() {
        rideCityView=findViewById(R.id.tv_bus_ride_city);
        rideStationView=findViewById(R.id.tv_bus_ride_station);
        reachCityView=findViewById(R.id.tv_bus_reach_city);
        reachStationView=findViewById(R.id.tv_bus_reach_station);
        orderNoView=findViewById(R.id.tv_order_no);
        orderTimeView=findViewById(R.id.tv_order_time);
        priceView=findViewById(R.id.tv_price);
        stateView=findViewById(R.id.tv_state);
        busNoView=findViewById(R.id.tv_bus_no);
        distanceView=findViewById(R.id.tv_bus_distance);
        driverPhoneView=findViewById(R.id.tv_driver_phone);
        voucherDateView=findViewById(R.id.tv_voucher_date);
        mapView=findViewById(R.id.iv_map);
        callButton=findViewById(R.id.iv_call);
        passengerList=findViewById(R.id.rl_view);
        passengerList.setLayoutManager(new LinearLayoutManager(this));
        passengerAdapter=new CBusDetailPassengerAdapter(R.layout.layout_cbus_detail_viewpager,new ArrayList<>());
        passengerList.setAdapter(passengerAdapter);
        mapView.setOnClickListener(this);
        callButton.setOnClickListener(this);
        orderNoView.setText(orderId);
        orderTimeView.setText(orderTime);
    }

    /**
     * An errcode of 1 runs automaticlogin and then calls this method again. An errcode of 0 fills
     * the order views and passengers. Any other errcode shows a toast with the server's errmsg,
     * and a network failure shows a toast with the error message.
     */
    private void loadOrderDetail()
    {
        MyApp.getInstance().getCbWebAPI().getorder(orderId, new Response.Listener<GetOrderResult>() {
            @Override
            public void onResponse(GetOrderResult response) {
                if(response.getErrcode()==1)
                {
                    MyApp.getInstance().getPWebAPI().automaticlogin(new Runnable() {
                        @Override
                        public void run() {
                            loadOrderDetail();
                        }
                    });
                    return;
                }
                if(response.getErrcode()==0) {

                    rideStationView.setText(response.getOrder_detail().getRide_station_name());
                    reachStationView.setText(response.getOrder_detail().getReach_station_name());
                    priceView.setText(String.valueOf(response.getOrder_detail().getOrder_price()));
                    stateView.setText(response.getOrder_detail().getOrder_state());
                    voucherDateView.setText(response.getOrder_detail().getRide_time());
                    //添加乘客
                    passengerAdapter.setNewData(response.getPassenger_list());
                    // Marks the adapter's load-more state complete after the passenger list is
                    // replaced.
                    passengerAdapter.loadMoreComplete();
                }else
                    ToastHelper.showToast(CBusOrderDetailActivity.this,getString(R.string.addtexitaskfail) + response.getErrmsg());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastHelper.showToast(CBusOrderDetailActivity.this, getString(R.string.requestkfail) + error.getMessage());
            }
        });
    }
    /**
     * The first call creates and shows the dialog and then adds the call layout to its window.
     * Later calls only show the same dialog again.
     */
    private void showCallDialog() {
        if(callDialog!=null)
        {
            callDialog.show();
        }else {
            callDialog = new AlertDialog.Builder(this, 3).create();
            callDialog.show();
            Window window = callDialog.getWindow();
            View view = LayoutInflater.from(this).inflate(R.layout.layout_callphone, null);
            window.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            final TextView callPhoneView = (TextView) view.findViewById(R.id.tv_phone);
            callPhoneView.setText(phoneNumber);
            final TextView cancelButton = (TextView) view.findViewById(R.id.btn_cancel);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel only dismisses, so the dialog and its content can be shown again.
                    callDialog.dismiss();
                }
            });
            final TextView confirmButton = (TextView) view.findViewById(R.id.btn_confirm);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm hands phoneNumber to MyApp.callPhone and leaves the dialog open.
                    MyApp.getInstance().callPhone(CBusOrderDetailActivity.this, phoneNumber);
                }
            });
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // A tap on the map image does nothing.
            case R.id.iv_map:
                break;
            case R.id.iv_call:
                showCallDialog();
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cbus_orderdetail);
        initToolbar();
        setToolbarTitle(getString(R.string.order_detail));
        orderId=getIntent().getStringExtra("order_id");
        orderTime=getIntent().getStringExtra("order_time");
        initViews();
        loadOrderDetail();
    }

}
