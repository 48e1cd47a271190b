/*
 * Lists the bus schedules a booked ticket can be changed to, and submits the change for the one
 * the user confirms. onCreate reads the route, ride date and order ids from the launching Intent.
 * loadSchedules then fetches schedules for that date and station pair, keeps the response in
 * scheduleResult and rebuilds the boarding and arrival station name lists from it. The station and
 * time-of-day dialogs only narrow scheduleResult locally through filterSchedules, while date
 * changes refetch and clear those filters. Tapping a schedule needs a logged-in customer with a
 * name, then a confirm dialog builds a ChangeTicketPara that changeTicket posts. Both network
 * calls retry themselves after an automatic login when the server answers errcode 1.
 */
package com.valrivel.minyun.busticket;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bigkoo.pickerview.TimePickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.valrivel.base.utils.DateUtils;
import com.valrivel.minyun.utils.ToastHelper;
import com.valrivel.entity.busticket.ChangeTicketPara;
import com.valrivel.entity.busticket.ChangeTicketResult;
import com.valrivel.entity.busticket.GetChangeSchedulesResult;
import com.valrivel.minyun.R;
import com.valrivel.minyun.base.MyApp;
import com.valrivel.minyun.base.ToolbarActivity;
import com.valrivel.minyun.personal.LoginActivity;
import com.valrivel.minyun.personal.MyInfoActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 巴士行业 改签 查询改签班次
 */

public class BusChangeSchedulesActivity extends ToolbarActivity implements View.OnClickListener {

    /**
     * Request code for LoginActivity, matched in onActivityResult to recognise the login result.
     */
    private static int loginRequestCode = 1;
    private CollapsingToolbarLayout collapsingToolbar;
    private TextView scheduleNameText;
    private Button previousButton;
    private RelativeLayout dateLayout;
    private TextView dateText;
    private Button nextButton;

    private View rideStationLayout;
    private View reachStationLayout;
    private View timeLayout;

    private RecyclerView recyclerView;

    /**
     * Station ids arrive as strings from the Intent but are parsed with Integer.valueOf in
     * loadSchedules, so they must hold decimal integers.
     */
    private String startStationId;
    private String startStationName;
    private String endStationId;
    private String endStationName;
    /**
     * Ride date as text, shown in dateText and sent to the server with its dashes removed;
     * previous/next day and the picker replace it, and DateUtils.strToDate parses it when the
     * picker is first built.
     */
    private String rideDate;
    private int orgId;
    private ScheduleAdapter scheduleAdapter;

    /**
     * Built lazily on the first tap of the date row and reused on later taps.
     */
    private TimePickerView datePicker = null;

    private int orderType = 0;//订单类型
    private int ticketType = 0;
    /**
     * Overwritten from the Intent in onCreate with a default of 0 there, so the initial 3 only
     * holds before onCreate; one less than it becomes the picker's span of days after today.
     */
    private int preOrderDays =3;

    /**
     * Last successful schedule response; it is null while a load is running or after a failed one,
     * and filterSchedules does nothing then.
     */
    private GetChangeSchedulesResult scheduleResult;
    private int tikOrderId;
    /**
     * Sent as text in the change request's order_id.
     */
    private long orderId;
    private String tikOrderNo;

    /**
     * An empty string means no boarding-station filter; the station dialog sets it and each load
     * clears it.
     */
    private String selectedRideStation;     //已选上车站点
    private String selectedReachStation;    //已选目的站点
    private int timeFilter;                 //时间段:0-不限，1-上午，2-下午，3-晚上

    /**
     * Distinct boarding station names with "不限" at index 0, rebuilt in place after each successful
     * load; the station dialog adapter holds this same list object.
     */
    private List<String> rideStationNames;
    private List<String> reachStationNames;

    private View networkErrorView;

    /**
     * Closes the activity when a broadcast with action com.andly.bro arrives; it is registered at
     * the end of onCreate and unregistered in onDestroy.
     */
    BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_busschedules);

        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsingtoolbar);

        initToolbar();

        scheduleNameText = (TextView) findViewById(R.id.tv_schedulename);
        previousButton = (Button) findViewById(R.id.btn_previous);
        dateLayout = (RelativeLayout) findViewById(R.id.rl_cs_date);
        dateText = (TextView) findViewById(R.id.tv_cs_date);
        nextButton = (Button) findViewById(R.id.btn_next);

        rideStationLayout = findViewById(R.id.rl_sstation);
        reachStationLayout = findViewById(R.id.rl_estation);
        timeLayout = findViewById(R.id.rl_stime);

        recyclerView = (RecyclerView) findViewById(R.id.lv_cs_list);

        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        dateLayout.setOnClickListener(this);
        rideStationLayout.setOnClickListener(this);
        reachStationLayout.setOnClickListener(this);
        timeLayout.setOnClickListener(this);

        // Absent extras give null for the strings and the stated defaults for the numbers: 0 for
        // ids, order type and days, and 1 for the ticket type.
        Intent intent = getIntent();
        rideDate = intent.getStringExtra("ridedate");
        startStationId = intent.getStringExtra("startid");
        startStationName = intent.getStringExtra("startname");
        endStationId = intent.getStringExtra("endid");
        endStationName = intent.getStringExtra("endname");
        orgId = intent.getIntExtra("orgid", 0);
        ticketType = intent.getIntExtra("type", 1);
        orderType = intent.getIntExtra("ordertype",0);
        preOrderDays = intent.getIntExtra("preorderdays", 0);
        tikOrderId = intent.getIntExtra("tik_order_id", 0);
        orderId = intent.getLongExtra("order_id", 0);
        tikOrderNo = intent.getStringExtra("tik_orderno");

        // The adapter starts with an empty list; loadSchedules fills it.
        scheduleAdapter = new ScheduleAdapter(R.layout.item_busschedules, new ArrayList<>());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(scheduleAdapter);

        // The title joins the two station names with "--"; for example, start A and end B give
        // "A--B".
        collapsingToolbar.setTitle(startStationName+"--"+endStationName);

        rideStationNames = new ArrayList<>();
        reachStationNames = new ArrayList<>();

        // Inflated against the list's parent without attaching it, so the adapter can take it as
        // its empty view after a network failure; tapping it runs the load again.
        networkErrorView = getLayoutInflater().inflate(R.layout.layout_networkerror, (ViewGroup)recyclerView.getParent(), false);
        networkErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadSchedules();
            }
        });

        // Gates the change: customer id 0 opens LoginActivity for a result, and an empty customer
        // name opens MyInfoActivity. Only a customer who is logged in and has a name gets the
        // confirm dialog.
        scheduleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (MyApp.getInstance().getGlobalPara().getCustomerid()==0)
                {
                    startActivityForResult(new Intent(BusChangeSchedulesActivity.this, LoginActivity.class), loginRequestCode);
                }
                else{
                    if (MyApp.getInstance().getGlobalPara().getCustomer_name().equals(""))
                    {
                        startActivity(new Intent(BusChangeSchedulesActivity.this, MyInfoActivity.class));
                    }
                    else{
                        //确认是否改签此班次
                        showConfirmDialog(adapter, position);
                    }
                }
            }
        });

        // First load, for the date passed in the Intent.
        loadSchedules();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.andly.bro");
        registerReceiver(finishReceiver, filter);
    }

    /**
     * Renders one row per ScheduleListBean; convert hands each row to bindItem.
     */
    public class ScheduleAdapter extends BaseQuickAdapter<GetChangeSchedulesResult.ScheduleListBean, BaseViewHolder> {

        public ScheduleAdapter(int layoutResId, List<GetChangeSchedulesResult.ScheduleListBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, GetChangeSchedulesResult.ScheduleListBean item) {
            bindItem(helper, item);
        }


        protected void bindItem(BaseViewHolder holder, GetChangeSchedulesResult.ScheduleListBean info){

            // The ride-time hint is shown only when tik_type is the string "1". Every bind sets
            // each label's visibility explicitly because recycled rows keep the previous row's
            // state.
            if (info.getTik_type().equals("1"))
            {
                holder.setVisible(R.id.tv_csi_ridetimehint, true);
            }
            else{
                holder.setVisible(R.id.tv_csi_ridetimehint, false);
            }
            holder.setText(R.id.tv_csi_ridetime, info.getRide_time());

            holder.setText(R.id.tv_csi_ridestationname, info.getRide_station_name());
            // A rebate of 100 hides the rebate label; any other value is shown followed by 折, so
            // 85 becomes "85折".
            if (info.getPrice_rebate() == 100)
            {
                holder.setVisible(R.id.tv_csi_pricerebate, false);
            }
            else{
                holder.setVisible(R.id.tv_csi_pricerebate,true);
                holder.setText(R.id.tv_csi_pricerebate, String.valueOf(info.getPrice_rebate())+"折");
            }

            // These three labels are hidden for every row in this list.
            holder.setVisible(R.id.tv_csi_first, false);
            holder.setVisible(R.id.tv_csi_give, false);
            holder.setVisible(R.id.tv_csi_decrease, false);

            // The price gets a ￥ prefix and the seat count a 张 suffix; for example, 12 seats show
            // as "12张".
            holder.setText(R.id.tv_csi_realtikprice, "￥"+String.valueOf(info.getReal_tik_price()));
            holder.setText(R.id.tv_csi_ridestationname, info.getRide_station_name());
            holder.setText(R.id.tv_csi_endstationname, info.getReach_station_name());
            holder.setText(R.id.tv_csi_leaveseats, String.valueOf(info.getLeave_seats())+"张");
            holder.setText(R.id.tv_csi_cartype, info.getCar_type());
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(finishReceiver);
    }


    /**
     * Takes the tapped row's bean and asks for confirmation, showing its date, time and stations.
     * On "是" it copies the schedule fields into a ChangeTicketPara and passes it to changeTicket;
     * "否" only closes the dialog.
     */
    private void showConfirmDialog(BaseQuickAdapter adapter , int position)
    {
        final GetChangeSchedulesResult.ScheduleListBean item = ((GetChangeSchedulesResult.ScheduleListBean)(adapter.getItem(position)));

        String reachTime = item.getRide_date()+" "+item.getRide_time();
        String rideStation = item.getRide_station_name();
        String reachStation = item.getReach_station_name();
        // The message is date and time, two spaces, then the ride station, 到 and the reach
        // station.
        String content = reachTime+"  "+rideStation+"到"+reachStation;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("确认");
        builder.setMessage("确定要改签到"+content+"吗？");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final ChangeTicketPara para = new ChangeTicketPara();
                ChangeTicketPara.TicketInfo ticketInfo = new ChangeTicketPara.TicketInfo();

                ticketInfo.setOrder_id(String.valueOf(orderId));
                ticketInfo.setSchedule_id(item.getSchedule_id());
                ticketInfo.setSchedule_no(item.getSchedule_no());
                ticketInfo.setCar_type_name(item.getCar_type());
                ticketInfo.setCheck_gate(item.getCheck_gate());

                ticketInfo.setRide_station_id(item.getRide_station_id());
                ticketInfo.setRide_station_name(item.getRide_station_name());
                ticketInfo.setReach_station_id(item.getReach_station_id());
                ticketInfo.setStart_station_id(item.getStart_station_id());
                ticketInfo.setEnd_station_id(item.getEnd_station_id());
                ticketInfo.setEnd_station_name(item.getEnd_station_name());
                // The price is sent as text, built from tik_price.
                ticketInfo.setPrice(""+item.getTik_price());

                // Ride date and time are joined with one space, in the same form the dialog shows.
                ticketInfo.setRidedate(item.getRide_date()+" "+item.getRide_time());
                para.setTicket_info(ticketInfo);

                changeTicket(para);

            }
        });
        builder.setNegativeButton("否",null);
        builder.show();
    }

    /**
     * Posts the change request. Errcode 1 triggers an automatic login whose Runnable re-sends the
     * same ticketPara, and errcode 0 toasts success, sets RESULT_OK and finishes. Any other code
     * toasts the server's errmsg, and a Volley error toasts the generic request-failure string.
     */
    private void changeTicket(ChangeTicketPara ticketPara)
    {
        MyApp.getInstance().getBusWebAPI().ticketalter(ticketPara, new Response.Listener<ChangeTicketResult>() {
                    @Override
                    public void onResponse(final ChangeTicketResult result) {
                        if (result.getErrcode() == 1)
                        {
                            MyApp.getInstance().getPWebAPI().automaticlogin(new Runnable() {
                                @Override
                                public void run() {
                                    changeTicket(ticketPara);
                                }
                            });
                        }
                        else{
                            if (result.getErrcode() ==0)
                            {
                                ToastHelper.showToast(BusChangeSchedulesActivity.this, "改签成功");
                                BusChangeSchedulesActivity.this.setResult(Activity.RESULT_OK);
                                BusChangeSchedulesActivity.this.finish();

                            }
                            else{
                                ToastHelper.showToast(BusChangeSchedulesActivity.this, result.getErrmsg());
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastHelper.showToast(BusChangeSchedulesActivity.this, BusChangeSchedulesActivity.this.getString(R.string.requestfailinfo));
                    }
                });

    }

    /**
     * Rebuilds the visible list each time from a copy of the full scheduleResult list, so filters
     * never stack on an earlier filtered result. Empty station names and a time of 0 each mean no
     * filter on that field.
     */
    private void filterSchedules(String rideStation, String reachStation, int time)
    {
        // There is nothing to filter while loading, after a failed load, or when the date has no
        // schedules; the adapter keeps whatever it shows.
        if (scheduleResult == null || scheduleResult.getSchedule_list().size() ==0)
            return;

        List<GetChangeSchedulesResult.ScheduleListBean> filterList = new ArrayList<>();
        filterList.addAll(scheduleResult.getSchedule_list());

        if (rideStation.length() > 0)
        {
            // Walking from the end keeps the lower indices valid while items are removed.
            for (int i=filterList.size()-1; i>=0; i--)
            {
                GetChangeSchedulesResult.ScheduleListBean scheduleInfo = filterList.get(i);
                if (!scheduleInfo.getRide_station_name().equals(rideStation))
                {
                    filterList.remove(i);
                }
            }
        }

        if (reachStation.length() > 0)
        {
            for (int i=filterList.size()-1; i>=0; i--)
            {
                GetChangeSchedulesResult.ScheduleListBean scheduleInfo = filterList.get(i);
                if (!scheduleInfo.getReach_station_name().equals(reachStation))
                {
                    filterList.remove(i);
                }
            }
        }

        if (time > 0)
        {
            for (int i=filterList.size()-1; i>=0; i--)
            {
                GetChangeSchedulesResult.ScheduleListBean scheduleInfo = filterList.get(i);
                // ride_time must have two-digit hours at positions 0-1 and minutes at positions
                // 3-4, or parseInt or substring throws. For example, "13:45" gives 13*60+45 = 825
                // minutes.
                int hh = Integer.parseInt(scheduleInfo.getRide_time().substring(0,2));
                int nTime = hh*60+Integer.parseInt(scheduleInfo.getRide_time().substring(3,5));

                // Morning keeps 0 to 719 minutes (up to 11:59), afternoon keeps 720 to 1079 (12:00
                // to 17:59), and evening keeps 1080 (18:00) and later; 825 survives only the
                // afternoon choice.
                if (time ==1)
                {
                    if (nTime > (12*60-1))
                        filterList.remove(i);
                }
                else if (time ==2)
                {
                    if (nTime <= (12*60-1) || nTime >(18*60-1))
                        filterList.remove(i);
                }
                else if (time ==3)
                {
                    if (nTime <= 18*60-1)
                        filterList.remove(i);
                }
            }
        }

        // When nothing matches, the list is cleared and layout_empty becomes the empty view.
        if (filterList.size() ==0)
        {
            scheduleAdapter.setNewData(new ArrayList<>());
            scheduleAdapter.setEmptyView(R.layout.layout_empty, (ViewGroup)recyclerView.getParent());

        }else {
            scheduleAdapter.setNewData(filterList);
            scheduleAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds a year-month-day picker once, with its range from now to daysLimit days later and its
     * initial date from rideDate. Later calls do nothing, so the range and starting date stay as
     * first built. Selecting a date writes it to dateText and rideDate and reloads. For example,
     * preOrderDays 3 gives daysLimit 2, which offers today and the next two days.
     */
    private void showDatePicker(int daysLimit) {
        if (datePicker == null) {
            Calendar nowDate = Calendar.getInstance();
            Calendar endDate = Calendar.getInstance();

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(DateUtils.strToDate(rideDate));

            endDate.add(Calendar.DATE, daysLimit);

            datePicker = new TimePickerView.Builder(BusChangeSchedulesActivity.this, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    dateText.setText(DateUtils.dateToStr(date));
                    rideDate = DateUtils.dateToStr(date);

                    loadSchedules();
                }
            })
                    .setType(new boolean[] {true, true, true, false, false, false})
                    .setRangDate(nowDate, endDate)
                    .setDate(calendar)
                    .setCancelText("取消")
                    .setSubmitText("确定")
                    .setSubmitColor(0xFFE42833)
                    .setCancelColor(0xFFE42833)
                    .setTitleColor(0xFFE42833)
                    .setTitleBgColor(Color.WHITE)
                    .setSubCalSize(16)
                    .setContentSize(18)
                    .setTitleText(getString(R.string.starttimehint))
                    .isCyclic(false)
                    .setOutSideCancelable(false)
                    .setTextColorCenter(Color.BLACK)
                    .setLabel("年", "月", "日", "", "", "")
                    .isCenterLabel(false)
                    .build();
        }
    }

    private void loadSchedules()
    {
        // A new load drops all station and time filters and the old date's schedules, because the
        // station lists are rebuilt from the new result.
        selectedRideStation = "";
        selectedReachStation = "";
        timeFilter = 0;
        scheduleResult = null;
        dateText.setText(rideDate);

        scheduleAdapter.setNewData(new ArrayList<>());
        // The loading layout stands as the empty view until the response arrives.
        scheduleAdapter.setEmptyView(R.layout.layout_loading, (ViewGroup)recyclerView.getParent());

        // Dashes are stripped from rideDate before sending, and the station ids go through
        // Integer.valueOf, which throws NumberFormatException on non-numeric text.
        MyApp.getInstance().getBusWebAPI().getschedulelistbysta(rideDate.replace("-", ""), Integer.valueOf(startStationId), Integer.valueOf(endStationId),
                new Response.Listener<GetChangeSchedulesResult>() {
                    @Override
                    public void onResponse(final GetChangeSchedulesResult result) {
                        // Errcode 1 runs the automatic login and then the whole load again, which
                        // resets the filters once more.
                        if (result.getErrcode() == 1)
                        {
                            MyApp.getInstance().getPWebAPI().automaticlogin(new Runnable() {
                                @Override
                                public void run() {
                                    loadSchedules();
                                }
                            });
                        }
                        else{
                            if (result.getErrcode() ==0)
                            {
                                scheduleResult = result;
                                // An empty list leaves the adapter empty from the reset above and
                                // shows layout_empty instead of the loading view.
                                if (result.getSchedule_list().size() > 0)
                                {
                                    scheduleAdapter.setNewData(result.getSchedule_list());
                                }
                                else{
                                    scheduleAdapter.setEmptyView(R.layout.layout_empty, (ViewGroup)recyclerView.getParent());
                                }

                                // The station lists are rebuilt even for an empty result, leaving
                                // only "不限" in each.
                                collectRideStations();
                                collectReachStations();
                            }
                            else{
                                // Any other errcode shows the empty layout and a toast with the
                                // server's message; scheduleResult stays null, so the filters do
                                // nothing.
                                scheduleAdapter.setEmptyView(R.layout.layout_empty, (ViewGroup)recyclerView.getParent());
                                ToastHelper.showToast(BusChangeSchedulesActivity.this, "获取改签班次失败，失败信息："+result.getErrmsg());
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure shows the retry view set up in onCreate.
                        scheduleAdapter.setEmptyView(networkErrorView);
                        error.printStackTrace();
                    }
                });
    }

    /**
     * Collects distinct ride station names in first-seen order after "不限", with a linear search of
     * the list for each schedule. Schedules at A, B and A give ["不限", "A", "B"], and a station
     * literally named 不限 counts as already present. scheduleResult must be non-null, which holds
     * because it is called only after a successful load.
     */
    private void collectRideStations()
    {
        List<GetChangeSchedulesResult.ScheduleListBean> schedules;
        if (scheduleResult.getSchedule_list().size() > 0)
        {
            schedules = scheduleResult.getSchedule_list();
        }
        else{
            schedules = new ArrayList<>();
        }

        rideStationNames.clear();
        rideStationNames.add("不限");
        for (int i=0; i<schedules.size(); i++)
        {
            GetChangeSchedulesResult.ScheduleListBean scheduleInfo = schedules.get(i);
            boolean bfind = false;
            for (int j=0; j<rideStationNames.size(); j++)
            {
                if ((rideStationNames.get(j)).equals(scheduleInfo.getRide_station_name()))
                {
                    bfind = true;
                    break;
                }
            }
            if (bfind==false)
            {
                rideStationNames.add(scheduleInfo.getRide_station_name());
            }
        }
    }

    /**
     * Same collection for reach station names; keeping "不限" at index 0 lets dialog position 0 mean
     * no filter.
     */
    private void collectReachStations()
    {
        List<GetChangeSchedulesResult.ScheduleListBean> schedules;
        if (scheduleResult.getSchedule_list().size() > 0)
        {
            schedules = scheduleResult.getSchedule_list();
        }
        else{
            schedules = new ArrayList<>();
        }

        reachStationNames.clear();
        reachStationNames.add("不限");
        for (int i=0; i<schedules.size(); i++)
        {
            GetChangeSchedulesResult.ScheduleListBean scheduleInfo = schedules.get(i);
            boolean bfind = false;
            for (int j=0; j<reachStationNames.size(); j++)
            {
                if ((reachStationNames.get(j)).equals(scheduleInfo.getReach_station_name()))
                {
                    bfind = true;
                    break;
                }
            }
            if (bfind==false)
            {
                reachStationNames.add(scheduleInfo.getReach_station_name());
            }
        }
    }

    /**
     * Moves rideDate back one day through DateUtils.getNextDay with "-1". A negative getDays
     * result against today counts as a past date: it toasts and sets rideDate to today without
     * updating dateText or reloading. Otherwise it shows the new date and reloads.
     */
    private void previousDay()
    {
        String today = DateUtils.getStringDateShort();//当前日期
        rideDate = DateUtils.getNextDay(rideDate, "-1");

        if ( DateUtils.getDays(rideDate, today) < 0)
        {
            ToastHelper.showToast(this, "日期不能小于今天");
            rideDate = today;
        }
        else{
            dateText.setText(rideDate);
            loadSchedules();
        }
    }

    /**
     * Moves rideDate forward one day and reloads; no upper bound is checked here, unlike the
     * picker's range.
     */
    private void nextDay()
    {
        rideDate = DateUtils.getNextDay(rideDate, "1");

        dateText.setText(rideDate);
        loadSchedules();
    }

    /**
     * After a successful login, a customer without a name is sent to MyInfoActivity. The confirm
     * dialog is not reopened, so the user taps the row again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && requestCode == loginRequestCode)
        {
            if (MyApp.getInstance().getGlobalPara().getCustomer_name().equals(""))
            {
                Intent intent = new Intent(this, MyInfoActivity.class);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.btn_previous:
            {
                previousDay();
            }
            break;
            case R.id.btn_next:
            {
                nextDay();
            }
            break;
            case R.id.rl_cs_date:{
                // The picker spans preOrderDays - 1 days after today; show() must follow because
                // showDatePicker only builds the picker.
                showDatePicker(preOrderDays - 1);
                datePicker.show();
            }
            break;
            case R.id.rl_sstation:{
                DialogPlus dialog = DialogPlus.newDialog(this)
                        .setAdapter(new StationListAdapter(this, rideStationNames))
                        .setCancelable(true)
                        .setMargin(0,0,0,0)
                        .setOnDismissListener(new com.orhanobut.dialogplus.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogPlus dialog) {
                            }
                        })
                        .setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                                // The name is read from the row's TextView; position 0 is "不限" and
                                // clears the filter.
                                TextView textView = (TextView)(view.findViewById(R.id.text_view));
                                if (position >0)
                                {
                                    selectedRideStation = textView.getText().toString();
                                }
                                else{
                                    selectedRideStation = "";
                                }

                                // The new station choice is combined with the current
                                // reach-station and time choices.
                                filterSchedules(selectedRideStation, selectedReachStation, timeFilter);

                                dialog.dismiss();
                            }
                        })
                        .create();

                dialog.show();
            }
            break;
            case R.id.rl_estation:{
                DialogPlus dialog = DialogPlus.newDialog(this)
                        .setAdapter(new StationListAdapter(this,reachStationNames))
                        .setCancelable(true)
                        .setMargin(0,0,0,0)
                        .setOnDismissListener(new com.orhanobut.dialogplus.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogPlus dialog) {
                            }
                        })
                        .setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                                TextView textView = (TextView)(view.findViewById(R.id.text_view));
                                if (position >0)
                                {
                                    selectedReachStation = textView.getText().toString();
                                }
                                else{
                                    selectedReachStation = "";
                                }

                                filterSchedules(selectedRideStation, selectedReachStation, timeFilter);
                                dialog.dismiss();
                            }
                        })
                        .create();

                dialog.show();
            }
            break;
            case R.id.rl_stime:{
                // The order of these entries makes the tapped position equal the timeFilter code:
                // 0 any time, 1 morning, 2 afternoon, 3 evening.
                List<String> timeList = new ArrayList<>();
                timeList.add("不限");
                timeList.add("上午(00:00-12:00)");
                timeList.add("下午(12:00-18:00)");
                timeList.add("晚上(18:00-24:00)");

                DialogPlus dialog = DialogPlus.newDialog(this)
                        .setAdapter(new StationListAdapter(this, timeList))
                        .setCancelable(true)
                        .setMargin(0,0,0,0)
                        .setOnDismissListener(new com.orhanobut.dialogplus.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogPlus dialog) {
                            }
                        })
                        .setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                                timeFilter = position;
                                filterSchedules(selectedRideStation, selectedReachStation, timeFilter);
                                dialog.dismiss();
                            }
                        })
                        .create();

                dialog.show();
            }
            break;
        }
    }

    /**
     * Plain list adapter for the DialogPlus lists. It holds the given list itself, so rebuilding
     * rideStationNames or reachStationNames in place shows up in dialogs created afterwards.
     */
    public class StationListAdapter extends BaseAdapter
    {
        private LayoutInflater inflater;
        private List<String> stations ;

        public StationListAdapter(Context context, List<String> list)
        {
            inflater = LayoutInflater.from(context);
            stations = list;
        }

        public String getStationName(int position)
        {
            return stations.get(position);
        }

        @Override
        public int getCount() {
            return stations.size();
        }

        @Override
        public Object getItem(int position) {
            return getStationName(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder ;

            // A new row is inflated only when no recycled view is offered; its holder is kept in
            // the view's tag for reuse.
            if (convertView == null){
                convertView = inflater.inflate(R.layout.item_dialogplus,parent,false);
                holder = new ViewHolder();
                holder.textView = (TextView)convertView.findViewById(R.id.text_view);
                holder.imageView = (ImageView)convertView.findViewById(R.id.image_view);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            holder.textView.setText(stations.get(position));

            return convertView;
        }

        public class ViewHolder
        {
            TextView textView;
            ImageView imageView;
        }
    }


}
