/*
 * Lets the user search flight schedules by flight number and returns the tapped schedule to the
 * calling screen. onCreate reads the "type" and "airportcode" extras into fields, and a search
 * submit builds a GetschedulelistPara from them plus the query. searchSchedules sends it
 * asynchronously; its callback either re-logs in and resends the same parameters, or fills the
 * shared adapter. A row click puts that FlightSchedule under "flightschedule" in the result and
 * finishes the activity.
 */
package com.valrivel.minyun.carhailing;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valrivel.base.utils.DateUtils;
import com.valrivel.entity.airporttransfer.FlightSchedule;
import com.valrivel.entity.airporttransfer.GetschedulelistPara;
import com.valrivel.entity.airporttransfer.GetschedulelistResult;
import com.valrivel.minyun.R;
import com.valrivel.minyun.base.MyApp;
import com.valrivel.minyun.base.ToolbarActivity;
import com.valrivel.minyun.utils.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class SearchFlightActivity extends ToolbarActivity {

    private SearchView searchView;
    private RecyclerView recyclerView;
    private BaseQuickAdapter adapter;

    /**
     * Set from the "type" extra, defaulting to 0; value 3 sends business code 1 in each request,
     * any other value sends 0.
     */
    private int searchType;
    /**
     * Set from the "airportcode" extra; it is null if the caller omits it, and is passed unchanged
     * into every request.
     */
    private String airportCode;

    //region Inner Class : FlightScheduleAdapter
    //航班信息 listadapter
    public class FlightScheduleAdapter extends BaseQuickAdapter {

        public FlightScheduleAdapter(int layoutResId, List data) {
            super(layoutResId, data);
        }

        /**
         * Each row shows four values, each with a Chinese label prefix: flight number, planned
         * time, departure city and arrival city.
         */
        protected void bindSchedule(BaseViewHolder viewHolder, FlightSchedule s){
            viewHolder.setText(R.id.flight_no,"航班号："+s.getFlight_no());
            viewHolder.setText(R.id.time,"时间："+s.getPlan_time());
            viewHolder.setText(R.id.start_place,"出发城市："+s.getStart_place());
            viewHolder.setText(R.id.end_place,"到达城市："+s.getEnd_place());
        }

        @Override
        protected void convert(BaseViewHolder viewHolder, Object o) {
            // The adapter is raw-typed, so every item is cast here; any non-FlightSchedule entry
            // in its data would throw ClassCastException.
            bindSchedule(viewHolder,(FlightSchedule)o);
        }
    }
    //endregion

    private void searchSchedules(final GetschedulelistPara para){
        // The call is asynchronous, so searchSchedules returns before the list changes; para is
        // final so the re-login path can resend exactly the same parameters.
        MyApp.getInstance().getChWebAPI().getschedulelist(para,
            new Response.Listener<GetschedulelistResult>() {
                @Override
                public void onResponse(GetschedulelistResult response) {
                    handleResult(response);
                }

                private void handleResult(final GetschedulelistResult result) {
                    // Errcode 1 triggers automatic login, whose Runnable resends the same search;
                    // the return keeps this result from also being shown. Each further errcode 1
                    // repeats the cycle, with no limit here.
                    if (result.getErrcode() == 1) {
                        MyApp.getInstance().getPWebAPI().automaticlogin(new Runnable() {
                            @Override
                            public void run() {
                                searchSchedules(para);
                            }
                        });
                        return;
                    }
                    if (result.getErrcode() == 0){
                        // An empty list still reaches setNewData after the toast, so rows from an
                        // earlier search are cleared.
                        if (result.getSchedule_list().size() <= 0){
                            ToastHelper.showToast(SearchFlightActivity.this, "未找到航班信息");
                        }
                        adapter.setNewData(result.getSchedule_list());
                        adapter.loadMoreComplete();
                    }else {
                        // Any errcode other than 0 or 1 leaves the previous rows in place and
                        // appends the server's errmsg to the toast text.
                        ToastHelper.showToast(SearchFlightActivity.this,"未找到航班信息："+ result.getErrmsg());
                    }
                }
            },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.toString();
                    // String concatenation turns a null message into the text "null".
                    ToastHelper.showToast(SearchFlightActivity.this, "接口错误："+error.getMessage());
                }
            }
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_searchflight);
        initToolbar();
        setTitle(R.string.searchflight);

        searchType = getIntent().getIntExtra("type", 0);
        airportCode = getIntent().getStringExtra("airportcode");

        recyclerView = (RecyclerView)findViewById(R.id.rv_list);

        searchView = (SearchView)findViewById(R.id.searchview);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener(){

            @Override
            public boolean onQueryTextSubmit(String query) {

                GetschedulelistPara para = new GetschedulelistPara();

                para.setAirport_code(airportCode); //机场代码
                //接送机
                if (searchType == 3){
                    para.setBusi_code(1);
                }else {
                    para.setBusi_code(0);
                }
                // City codes and names are sent as empty strings, so the query is narrowed only by
                // airport, business code, start date and flight number.
                para.setEnd_code("");//到达城市代码
                para.setEnd_name(""); //到达城市名字
                para.setStart_code(""); //出发城市代码
                para.setStart_name("");//出发城市名字
                para.setStart_date(DateUtils.getStringDateShort());
                // The query is sent as the flight number exactly as typed, with no trimming or
                // empty check.
                para.setFlight_no(query);

                searchSchedules(para);

                // Returning false leaves the SearchView to run its default submit handling too.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone never searches; only a submit does.
                return false;
            }
        });

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter starts empty so the list has an adapter before any result arrives; results
        // later replace this list through setNewData.
        adapter = new FlightScheduleAdapter(R.layout.item_flightschedule, new ArrayList());
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                Intent data = new Intent();
                FlightSchedule flightSchedule = (FlightSchedule)adapter.getItem(i);
                // The chosen schedule becomes the result extra, so FlightSchedule must be
                // Serializable or Parcelable for this putExtra call to compile.
                data.putExtra("flightschedule", flightSchedule);
                // RESULT_OK and this intent reach the caller's onActivityResult once finish closes
                // the screen.
                setResult(RESULT_OK, data);
                finish();
            }
        });
        recyclerView.setAdapter(adapter);

    }
}
