/*
 * Lets the user pick a boarding and an alighting station and a departure time on one custom-bus
 * route, then fetches the schedule detail and opens the order form. The route, the ride date and
 * the pass list arrive as intent extras. initStations builds a list of distinct station names with
 * a parallel list of selection flags, and loadTimeTickets fills the departure grid in the same
 * order as regularResult's data. The Next button first makes sure the user is logged in and has a
 * customer name, then calls goToFillOrder. That method turns the two selected rows into station
 * ids and, when the server replies, starts CBusFillOrderActivity.
 */
package com.valrivel.minyun.customBus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valrivel.entity.customBus.GetRegularDetailPara;
import com.valrivel.entity.customBus.GetRegularDetailResult;
import com.valrivel.entity.customBus.GetRoutesPassResult;
import com.valrivel.entity.customBus.GetRoutesRegularPara;
import com.valrivel.entity.customBus.GetRoutesRegularResult;
import com.valrivel.entity.customBus.GetRoutesResult;
import com.valrivel.entity.customBus.TimeTicket;
import com.valrivel.minyun.R;
import com.valrivel.minyun.adapter.CBusChooseStationAdapter;
import com.valrivel.minyun.base.MyApp;
import com.valrivel.minyun.base.ToolbarActivity;
import com.valrivel.minyun.personal.LoginActivity;
import com.valrivel.minyun.personal.MyInfoActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CBusChooseStationActivity extends ToolbarActivity {
    private TextView tvStart,tvEnd,tvPrice;
    private ImageView ivMap;
    private Button btnNext;
    private RecyclerView timeList,stationList;
    private TimeAdapter timeAdapter;
    private CBusChooseStationAdapter stationAdapter;

    /**
     * Holds the departure, the distinct pass stations and the destination in route order; each
     * position matches a row in the station adapter and an entry in selectedFlags.
     */
    private List<String> stationNames = new ArrayList<>();
    /**
     * Appended to once by loadTimeTickets and never cleared; each entry pairs a ride time with its
     * remaining seat count.
     */
    private List<TimeTicket> timeTickets = new ArrayList<>();
    /**
     * Index into both timeTickets and regularResult.getData(), which are built in the same order;
     * it starts at 0, so the first departure is preselected (Next refuses it when it is sold out).
     */
    private int selectedTimeIndex;
    //各站点是否被选中，顺序与站点列表一致
    private List<Boolean> selectedFlags;
    //已选中的站点的数量
    private int selectedCount;
    private List<GetRoutesPassResult.DataBean> routePass;
    /**
     * goToFillOrder resets startStationId to null before each scan, so null means no selected row
     * has been met yet; the end fields are overwritten by the second selected row.
     */
    private String startStationId,endStationId;
    private String startStationName,endStationName;
    private GetRoutesResult.DataBean routeData;
    /**
     * Stays null until departures load successfully; goToFillOrder reads it only after finding
     * timeTickets non-empty, and both are filled in the same callback.
     */
    private GetRoutesRegularResult regularResult;
    private String rideDate;
    //线路中的途经站是否有重复的站名，true:有重复的站名；false:没有重复的站名
    private boolean hasRepeatedStation;

    /**
     * Tags the LoginActivity launch so onActivityResult can tell the login result apart.
     */
    private static int loginRequestCode = 0x0001;

    /**
     * Closes this screen when the "com.finish.custombus" broadcast arrives; it is registered at
     * the end of onCreate and unregistered in onDestroy.
     */
    BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful login, a user without a customer name is sent to fill in their info;
        // the order flow does not resume, so Next must be tapped again.
        if(resultCode == RESULT_OK){
            if(requestCode == loginRequestCode ){
                if(MyApp.getInstance().getGlobalPara().getCustomer_name().equals("")){
                    Intent myIntent = new Intent(CBusChooseStationActivity.this,MyInfoActivity.class);
                    startActivity(myIntent);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cbus_choosestation);
        initToolbar();
        setToolbarTitle(getString(R.string.choose_station));
        // route_data must be present, because initStations and loadTimeTickets read routeData at
        // once.
        rideDate = getIntent().getStringExtra("ride_date");
        routeData = (GetRoutesResult.DataBean) getIntent().getSerializableExtra("route_data");
        routePass = (List<GetRoutesPassResult.DataBean>) getIntent().getSerializableExtra("route_pass");
        tvStart = findViewById(R.id.tv_start);
        tvEnd = findViewById(R.id.tv_end);
        tvPrice = findViewById(R.id.price);
        ivMap = findViewById(R.id.iv_map);
        btnNext = findViewById(R.id.btn_next);
        timeList = findViewById(R.id.time_list);
        stationList = findViewById(R.id.station_list);

        timeList.setLayoutManager(new GridLayoutManager(this,4));
        timeAdapter = new TimeAdapter();
        timeList.setAdapter(timeAdapter);

        stationList.setLayoutManager(new LinearLayoutManager(this));
        // Starts with no rows; initStations later supplies the names and flags.
        stationAdapter = new CBusChooseStationAdapter(R.layout.item_cb_choosestation,new ArrayList<>());
        stationList.setAdapter(stationAdapter);
        ivMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mapIntent = new Intent(CBusChooseStationActivity.this,CBusStationOnMap.class);
                mapIntent.putExtra("route_pass",(Serializable) routePass);
                startActivity(mapIntent);
            }
        });


        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A customer id of 0 means nobody is logged in, so login is opened for a result
                // instead of going on.
                if(MyApp.getInstance().getGlobalPara().getCustomerid() == 0){
                    Intent loginIntent = new Intent(CBusChooseStationActivity.this,
                            LoginActivity.class);
                    startActivityForResult(loginIntent,loginRequestCode);
                }else{
                    if(MyApp.getInstance().getGlobalPara().getCustomer_name().equals("")){
                        Intent myIntent = new Intent(CBusChooseStationActivity.this,MyInfoActivity.class);
                        startActivity(myIntent);
                    }else{
                        goToFillOrder();
                    }
                }
            }
        });

        stationAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Tapping a selected row clears it; tapping an unselected row adds it while fewer
                // than two rows are selected.
                if(selectedFlags.get(position)){
                    selectedFlags.set(position,false);//取消选中当前站点
                    selectedCount--;
                }else{
                    // With two rows already selected, the tap replaces one of them and the count
                    // stays at 2; previous and next become the lower and higher selected indices.
                    if(selectedCount==2){
                        int previous = -1;
                        int next = -1;
                        for(int i=0;i<selectedFlags.size();i++){
                            if(selectedFlags.get(i)){
                                if(previous>=0){
                                    next = i;
                                }else{
                                    previous = i;
                                }
                            }
                        }
                        // A tap before the later selection replaces the earlier one, otherwise the
                        // later one is replaced. Example: with 1 and 4 selected, tapping 2 gives 2
                        // and 4, tapping 0 gives 0 and 4, and tapping 6 gives 1 and 6.
                        if(position<next){
                            selectedFlags.set(previous,false);
                        }else{
                            selectedFlags.set(next,false);
                        }
                        selectedFlags.set(position,true);
                    }else{
                        selectedFlags.set(position,true);
                        selectedCount++;
                    }
                }
                // The whole flag list is handed back to the adapter and every row is redrawn,
                // since up to two rows change per tap.
                stationAdapter.setSelectedFlags(selectedFlags);
                stationAdapter.notifyDataSetChanged();
            }
        });

        initStations();
        loadTimeTickets();
        IntentFilter filterFinish = new IntentFilter();
        filterFinish.addAction("com.finish.custombus");
        registerReceiver(finishReceiver, filterFinish);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(finishReceiver);
    }

    private void initStations() {
        tvStart.setText(routeData.getDeparture_station_short());
        tvEnd.setText(routeData.getDestination_station_short());
        // Flags are rebuilt here so they line up one to one with stationNames.
        selectedFlags = new ArrayList<>();
        stationNames.add(routeData.getDeparture_station_short());
        selectedFlags.add(false);
        for(int i=0;i<routeData.getPass_station().size();i++ ){
            // The check also covers the departure name, so a pass station that shares the
            // departure's short name is left out as well.
            if(stationNames.contains(routeData.getPass_station().get(i).getStation_short())){
                hasRepeatedStation = true;
            }else{
                stationNames.add(routeData.getPass_station().get(i).getStation_short());
                selectedFlags.add(false);
            }

        }
        // The destination is appended only if its short name is not already in the list.
        if(!stationNames.contains(routeData.getDestination_station_short())){
            stationNames.add(routeData.getDestination_station_short());
            selectedFlags.add(false);
        }
        stationAdapter.setNewData(stationNames);
        stationAdapter.setSelectedFlags(selectedFlags);
    }

    /**
     * The pass station that list index i shows: the first one with that short name, since later
     * ones with the same name were left out of the list.
     */
    private int passIndex(int i) {
        for (int p = 0; p < routeData.getPass_station().size(); p++) {
            if (routeData.getPass_station().get(p).getStation_short().equals(stationNames.get(i))) {
                return p;
            }
        }
        // Used only when no pass station carries the name at list index i.
        return i - 1;
    }

    private void goToFillOrder(){
        // Checks run in order: two stations chosen, then at least one departure, then seats left
        // on the chosen departure.
        if(selectedCount<2){
            Toast.makeText(CBusChooseStationActivity.this,"请选择上下车点",Toast.LENGTH_SHORT).show();
            return;
        }
        if ( timeTickets.size()==0 ){
            Toast.makeText(CBusChooseStationActivity.this,"当前线路没有班次",Toast.LENGTH_SHORT).show();
            return;
        }
        if (timeTickets.get(selectedTimeIndex).getCount() == 0) {
            Toast.makeText(CBusChooseStationActivity.this,"请选择有余票的班次",Toast.LENGTH_SHORT).show();
            return;
        }
        // Flags are read back from the adapter, which is the list the row clicks passed to it.
        selectedFlags = stationAdapter.getSelectedFlags();
        startStationId = null;
        // The first selected row becomes the start and the second becomes the end. Row 0 maps to
        // the departure station and the last row to the destination; other rows map to pass
        // stations. Example: with names A, B, C, D and no repeats, selecting rows 1 and 3 gives
        // start pass_station[0] (B) and end D.
        for(int i=0;i<selectedFlags.size();i++){
            if(selectedFlags.get(i)){
                if(startStationId==null){
                    if(i==0){
                        startStationId =  routeData.getDeparture_station_id();
                        startStationName = routeData.getDeparture_station_short();
                    }else{
                        // With repeats, a row no longer sits at pass index i-1. Example: with
                        // passes [B, B, C], the names are A, B, C, D; row 2 (C) would give pass 1
                        // (B) by i-1, while passIndex gives 2.
                        if(hasRepeatedStation){
                            startStationId = routeData.getPass_station().get(passIndex(i)).getStation_id();
                            startStationName = routeData.getPass_station().get(passIndex(i)).getStation_short();
                        }else{
                            startStationId = routeData.getPass_station().get(i-1).getStation_id();
                            startStationName = routeData.getPass_station().get(i-1).getStation_short();
                        }

                    }
                }else{
                    if(i==selectedFlags.size()-1){
                        endStationId = routeData.getDestination_station_id();
                        endStationName = routeData.getDestination_station_short();
                    }else{
                        if(hasRepeatedStation){
                            endStationId = routeData.getPass_station().get(passIndex(i)).getStation_id();
                            endStationName = routeData.getPass_station().get(passIndex(i)).getStation_short();
                        }else{
                            endStationId = routeData.getPass_station().get(i-1).getStation_id();
                            endStationName = routeData.getPass_station().get(i-1).getStation_short();
                        }

                    }
                }
            }
        }

        GetRegularDetailPara pam = new GetRegularDetailPara();
        pam.setStation_id(routeData.getStation_id());
        pam.setRoute_id(routeData.getRoute_id());
        // Takes the schedule number from regularResult at the ticket's index, which relies on both
        // lists being built in the same order.
        pam.setSchedule_no(regularResult.getData().get(selectedTimeIndex).getRegular_no());
        pam.setStart_station_id(startStationId);
        pam.setReach_station_id(endStationId);
        pam.setRide_date(rideDate);
        MyApp.getInstance().getCbWebAPI().getregulardetail(pam, new Response.Listener<GetRegularDetailResult>() {
            @Override
            public void onResponse(GetRegularDetailResult response) {
                // Errcode 1 triggers an automatic login and then reruns the whole method, so every
                // check and the station mapping are done again.
                if (response.getErrcode() == 1) {
                    MyApp.getInstance().getPWebAPI().automaticlogin(new Runnable() {
                        @Override
                        public void run() {
                            goToFillOrder();
                        }
                    });
                }else if(response.getErrcode() == 0){
                    Intent intent = new Intent(CBusChooseStationActivity.this,CBusFillOrderActivity.class);
                    intent.putExtra("ride_station_id",startStationId);
                    intent.putExtra("ride_station_name",startStationName);
                    intent.putExtra("reach_station_id",endStationId);
                    intent.putExtra("reach_station_name",endStationName);
                    intent.putExtra("route_data",routeData);
                    intent.putExtra("regularDetailResult",response.getData());
                    startStationId = null;//下次进入该界面时重新计算上下车站点，所以重置startStationId标志位
                    startActivity(intent);
                }else{
                    Toast.makeText(CBusChooseStationActivity.this,
                            response.getErrmsg(),Toast.LENGTH_SHORT).show();
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(CBusChooseStationActivity.this,
                       "接口错误:"+error.getMessage() ,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Asks the server for the route's departures on the ride date and shows them in the time grid.
     */
    private void loadTimeTickets() {
        GetRoutesRegularPara pam = new GetRoutesRegularPara();
        pam.setRoute_id(routeData.getRoute_id());
        pam.setStation_id(routeData.getStation_id());
        pam.setRide_date(rideDate);
        MyApp.getInstance().getCbWebAPI().getroutesregular(pam, new Response.Listener<GetRoutesRegularResult>() {
            @Override
            public void onResponse(GetRoutesRegularResult response) {
                // On errcode 1 nothing has been appended yet, so retrying after the automatic
                // login does not duplicate tickets.
                if(response.getErrcode() == 1){
                    MyApp.getInstance().getPWebAPI().automaticlogin(new Runnable() {
                        @Override
                        public void run() {
                            loadTimeTickets();
                        }
                    });
                }else if(response.getErrcode() == 0){
                    for(int i=0;i<response.getData().size();i++){
                        TimeTicket ticket = new TimeTicket();
                        ticket.setTime(response.getData().get(i).getRide_time());
                        // Integer.valueOf throws NumberFormatException if a remaining value is not
                        // a plain integer string.
                        ticket.setCount(Integer.valueOf(response.getData().get(i).getRemaining()));
                        timeTickets.add(ticket);
                    }
                    timeAdapter.setTimeTickets(timeTickets);
                    timeAdapter.notifyDataSetChanged();
                    // Stored only after the tickets are built, keeping its data index for index
                    // with timeTickets.
                    regularResult = response;
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged; the grid stays empty and Next then shows the
                // no-departures message.
                error.printStackTrace();
            }
        });
    }

    /**
     * Reads and writes the activity's selectedTimeIndex directly, so selection state lives in the
     * activity and not in the adapter.
     */
    public class TimeAdapter extends RecyclerView.Adapter{
        private List<TimeTicket> tickets = new ArrayList<>();

        /**
         * Copies the entries into the adapter's own list; the caller must call
         * notifyDataSetChanged afterwards.
         */
        public void setTimeTickets(List<TimeTicket> tickets){
            this.tickets.clear();
            this.tickets.addAll(tickets);
        }
        @Override
        public int getItemCount() {
            return tickets.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindTimeViewHolder((TimeViewHolder)holder,position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createTimeViewHolder(parent,viewType);
        }

        public TimeViewHolder createTimeViewHolder(ViewGroup parent,int viewType){
            // Inflating with a null root drops the layout's own params, so width and height are
            // set here to make each cell fill its grid column.
            View v = View.inflate(parent.getContext(),R.layout.item_cbuschoosetime,null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            v.setLayoutParams(lp);
            return new TimeViewHolder(v);
        }

        public void bindTimeViewHolder(TimeViewHolder holder,int position){
            TimeTicket ticket = tickets.get(position);
            holder.timeText.setText(ticket.getTime());
            holder.countText.setText("余票:"+ticket.getCount()+"张");

            // A sold-out departure is drawn grey and made unclickable, and it never shows the red
            // highlight even when selectedTimeIndex points at it.
            if (ticket.getCount() == 0) {
                holder.parentView.setBackgroundResource(R.drawable.bg_gray_border_black);
                holder.parentView.setClickable(false);
                holder.timeText.setTextColor(getResources().getColor(R.color.gray));
                holder.countText.setTextColor(getResources().getColor(R.color.gray));
            } else {
                holder.parentView.setClickable(true);
                if (selectedTimeIndex == position){
                    holder.parentView.setBackgroundResource(R.drawable.bg_gray_border_red);
                    holder.timeText.setTextColor(getResources().getColor(R.color.red));
                }else{
                    holder.parentView.setBackgroundResource(R.drawable.bg_white_border_black);
                    holder.timeText.setTextColor(getResources().getColor(R.color.textcolorblack));
                }

                // Tapping stores this row's index and redraws the whole grid, so the old highlight
                // is cleared and the new one is drawn.
                holder.parentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectedTimeIndex = position;
                        TimeAdapter.this.notifyDataSetChanged();
                    }
                });
            }
        }

       public class TimeViewHolder extends RecyclerView.ViewHolder{
           public TextView timeText;
           public TextView countText;
           public View parentView;

           public TimeViewHolder(View itemView) {
               super(itemView);
               parentView = itemView.findViewById(R.id.parent);
               timeText = itemView.findViewById(R.id.time);
               countText = itemView.findViewById(R.id.count);
           }
       }

    }
}
