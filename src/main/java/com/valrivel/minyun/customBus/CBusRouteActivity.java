/*
 * Lists custom-bus routes between two stations for a chosen ride date and lets the user move that
 * date within a booking window. The start and reach station ids and the first date come from the
 * launching intent. Every date change updates rideDate and calls loadRoutes, which replaces the
 * adapter data and refreshes preDay from the first route returned. Tapping a route fetches its
 * pass stations and, when there are any, opens the station chooser with the route, the date and
 * those stations. Both web calls re-run themselves after an automatic login when the server
 * reports errcode 1, and a broadcast lets other screens close this one.
 */
package com.valrivel.minyun.customBus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bigkoo.pickerview.TimePickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valrivel.base.utils.DateUtils;
import com.valrivel.entity.customBus.GetRoutesPara;
import com.valrivel.entity.customBus.GetRoutesPassPara;
import com.valrivel.entity.customBus.GetRoutesPassResult;
import com.valrivel.entity.customBus.GetRoutesResult;
import com.valrivel.minyun.R;
import com.valrivel.minyun.adapter.CBusRouteAdapter;
import com.valrivel.minyun.base.MyApp;
import com.valrivel.minyun.base.ToolbarActivity;
import com.valrivel.minyun.utils.ToastHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CBusRouteActivity extends ToolbarActivity implements View.OnClickListener {

    private TextView scheduleNameView;
    private TextView dateView;//日期
    private Button previousButton;//上一天
    private Button nextButton;//下一天
    private RecyclerView routeList;
    private CBusRouteAdapter routeAdapter;
    private RelativeLayout dateLayout;
    /**
     * Built on the first tap of the date row and reused afterwards, so its range and initial date
     * stay as they were on that first call.
     */
    private TimePickerView datePicker = null;//日期选择器

    private String startStationId;
    private String reachStationId;
    /**
     * Date string in the form DateUtils produces and parses; it feeds both the date label and
     * every route query.
     */
    private String rideDate;
    /**
     * Number of bookable days counting today; replaced by pre_day of the first route on each
     * non-empty load, so 3 holds only until the first result arrives.
     */
    private int preDay = 3;//可提前天数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cbusroute);
        initToolbar();

        setToolbarTitle(getString(R.string.choose_route));

        // Extras are read as they are; a missing one is null and loadRoutes passes that null into
        // the request parameters.
        startStationId = getIntent().getStringExtra("start_station_id");
        reachStationId = getIntent().getStringExtra("reach_station_id");
        rideDate = getIntent().getStringExtra("ride_date");

        scheduleNameView = (TextView) findViewById(R.id.tv_schedulename);
        dateView = (TextView) findViewById(R.id.tv_cs_date);
        previousButton = (Button) findViewById(R.id.btn_previous);
        nextButton = (Button) findViewById(R.id.btn_next);
        dateLayout = (RelativeLayout) findViewById(R.id.rl_cs_date);

        routeList = (RecyclerView) findViewById(R.id.route_list);
        routeList.setLayoutManager(new LinearLayoutManager(this));
        // Starts with an empty list; loadRoutes swaps in server data with setNewData.
        routeAdapter = new CBusRouteAdapter(R.layout.item_cbus_route,new ArrayList<GetRoutesResult.DataBean>());
        routeList.setAdapter(routeAdapter);
        routeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The cast relies on the adapter holding only route beans.
                queryRoutePass((GetRoutesResult.DataBean) adapter.getItem(position));
            }
        });

        dateView.setText(rideDate);
        loadRoutes();

        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        dateLayout.setOnClickListener(this);

        // Registered here and unregistered in onDestroy; the two must stay paired, since
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.finish.custombus");
        registerReceiver(finishReceiver, intentFilter);
    }

    /**
     * Any broadcast with action com.finish.custombus finishes this screen.
     */
    BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(finishReceiver);
    }

    //查询当前路线的所有经过站
    private void queryRoutePass(final GetRoutesResult.DataBean route){
        // Only the route and station ids are sent; the whole route bean is kept for the retry and
        // for the next screen.
        GetRoutesPassPara para = new GetRoutesPassPara();
        para.setRoute_id(route.getRoute_id());
        para.setStation_id(route.getStation_id());
        MyApp.getInstance().getCbWebAPI().getroutespass(para, new Response.Listener<GetRoutesPassResult>() {
            @Override
            public void onResponse(GetRoutesPassResult response) {
                // Automatic login runs first, and its callback repeats this query with the same
                // route.
                if (response.getErrcode() == 1){//token过期
                    MyApp.getInstance().getPWebAPI().automaticlogin(new Runnable() {
                        @Override
                        public void run() {
                            queryRoutePass(route);
                        }
                    });
                }else if (response.getErrcode() == 0){
                    // A successful but empty pass list does nothing: no screen opens and no
                    // message is shown.
                    if (response.getData().size() > 0){
                        Intent intent = new Intent(CBusRouteActivity.this, CBusChooseStationActivity.class);
                        intent.putExtra("route_data",route);
                        intent.putExtra("ride_date",rideDate);
                        // The cast throws ClassCastException if the returned list implementation
                        // is not Serializable.
                        intent.putExtra("route_pass", (Serializable) response.getData());
                        startActivity(intent);
                    }
                }else{
                    ToastHelper.showToast(CBusRouteActivity.this,response.getErrmsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastHelper.showToast(CBusRouteActivity.this, "接口错误" + error.getMessage());
            }
        });
    }

    /**
     * Builds the picker once, with a range from today to today plus days and the current rideDate
     * preselected. With preDay 3 the caller passes 2, so today through the day after tomorrow can
     * be picked. Because building only happens while datePicker is null, later calls keep the
     * first range even if preDay has changed.
     */
    private void showDatePicker(int days){
        if(datePicker == null){
            Calendar selectedDate = Calendar.getInstance();
            Calendar startDate = Calendar.getInstance();
            Calendar endDate = Calendar.getInstance();
            endDate.setTime(DateUtils.strToDate(rideDate));
            // startDate becomes the upper bound passed to setRangDate; selectedDate, still now, is
            // the lower bound.
            startDate.add(Calendar.DAY_OF_MONTH, days);
            datePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    // A confirmed choice updates the label and rideDate together and then reloads
                    // the routes.
                    dateView.setText(DateUtils.dateToStr(date));
                    rideDate = DateUtils.dateToStr(date);
                    loadRoutes();
                }
            }).setType(new boolean[]{true, true, true, false, false, false}).setRangDate(selectedDate, startDate).setDate(endDate)
                    .setCancelText("取消").setSubmitText("确定").setSubmitColor(0xffe42833).setCancelColor(0xffe42833).setTitleColor(0xffe42833).setTitleBgColor(Color.WHITE)
                    .setSubCalSize(16).setContentSize(18).setTitleText(getString(R.string.starttimehint)).isCyclic(false).setOutSideCancelable(false)
                    .setTextColorCenter(Color.BLACK).setLabel("年", "月", "日", "", "", "").isCenterLabel(false).build();
        }
    }

    //加载路线
    private void loadRoutes(){
        GetRoutesPara para = new GetRoutesPara();
        para.setStart_station_id(startStationId);
        para.setReach_station_id(reachStationId);
        para.setRide_date(rideDate);
        // The loading layout is set as the empty view, so the list area shows it while the request
        // runs.
        routeAdapter.setEmptyView(R.layout.layout_loading, (ViewGroup) routeList.getParent());
        MyApp.getInstance().getCbWebAPI().getroutes(para, new Response.Listener<GetRoutesResult>() {
            @Override
            public void onResponse(GetRoutesResult response) {
                if (response.getErrcode() == 1){//token过期
                    MyApp.getInstance().getPWebAPI().automaticlogin(new Runnable() {
                        @Override
                        public void run() {
                            loadRoutes();
                        }
                    });
                }else if (response.getErrcode() == 0 && response.getData().size() > 0){
                    // preDay comes from the first route only, so the next-day limit follows that
                    // route's value.
                    preDay = response.getData().get(0).getPre_day();
                    routeAdapter.setNewData(response.getData());
                    routeAdapter.loadMoreComplete();
                }else{
                    // A failure or an empty result clears the list; the toast appears only for a
                    // nonzero errcode, so an empty success shows no message.
                    routeAdapter.setNewData(new ArrayList<GetRoutesResult.DataBean>());
                    routeAdapter.setEmptyView(R.layout.layout_loading, (ViewGroup) routeList.getParent());
                    if (response.getErrcode() != 0) {
                        ToastHelper.showToast(CBusRouteActivity.this, response.getErrmsg());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                ToastHelper.showToast(CBusRouteActivity.this, "接口错误" + error.getMessage());
            }
        });
    }

    private void selectPreviousDay(){
        // Today's date, in the same string form as rideDate.
        String currentDate = DateUtils.getStringDateShort();
        // rideDate is moved first and checked afterwards.
        rideDate = DateUtils.getNextDay(rideDate,"-1");

        long clickInterval = DateUtils.getDays(rideDate, currentDate);

        // Example: rideDate is today, so the previous day gives -1, and rideDate is set back to
        // today; the label and the routes are left as they were.
        if (clickInterval < 0){//点击上一天的时候，当前选择日期不能小于当前日
            rideDate = currentDate;
            ToastHelper.showToast(this, "日期不能小于今天");
            return;
        }

        dateView.setText(rideDate);
        loadRoutes();
    }

    private void selectNextDay(){

        String currentDate = DateUtils.getStringDateShort();
        rideDate = DateUtils.getNextDay(rideDate,"1");

        long clickInterval = DateUtils.getDays(rideDate, currentDate);

        // Example with preDay 3: today has interval 0, so moves are accepted up to interval 2, and
        // a step to interval 3 is undone by moving rideDate back one day.
        if (clickInterval > preDay - 1){//点击下一天的时候，当前选择日期不能大于最大可选日
            rideDate = DateUtils.getNextDay(rideDate,"-1");
            ToastHelper.showToast(this, "目前只出售" + preDay + "天内的票");
            return;
        }

        dateView.setText(rideDate);
        loadRoutes();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_previous:
                selectPreviousDay();
                break;
            case R.id.btn_next:
                selectNextDay();
                break;
            case R.id.rl_cs_date:
                // The picker covers preDay days counting today; it must be built before show is
                // called.
                showDatePicker(preDay - 1);
                datePicker.show();
                break;
        }
    }
}
