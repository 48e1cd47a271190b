/*
 * Lists the bus schedules from one ride station to one reach area for a single ride date, lets the
 * user move the date, narrow the list by boarding station, arrival station and time of day, and
 * open an order for a schedule. onCreate reads the route, date and order settings from the
 * launching intent, builds the list and two header cards, then calls loadSchedules. Each response
 * replaces schedulelistResult, fills the list and header cards, and rebuilds the station option
 * lists. The option dialogs in onClick store the chosen filters and call filterSchedules, which
 * always starts again from the full schedules of the route shown. Any date change reloads and
 * clears the filters, and a broadcast on the registered action closes the screen.
 */
package com.valrivel.minyun.busticket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.valrivel.base.utils.DateUtils;
import com.valrivel.minyun.utils.ToastHelper;
import com.valrivel.entity.busticket.GetSchedulelistPara;
import com.valrivel.entity.busticket.GetSchedulelistResult;
import com.valrivel.minyun.R;
import com.valrivel.minyun.base.MyApp;
import com.valrivel.minyun.base.ToolbarActivity;
import com.valrivel.minyun.personal.LoginActivity;
import com.valrivel.minyun.personal.MyInfoActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 班次列表页
 */
public class BusSchedulesActivity extends ToolbarActivity implements View.OnClickListener{

    /**
     * Its title is set to "startName--endName" in onCreate.
     */
    CollapsingToolbarLayout toolbarLayout;

    TextView scheduleNameView;

    Button previousButton;
    RelativeLayout dateLayout;
    TextView dateView;
    Button nextButton;

    View rideStationLayout;
    View reachStationLayout;
    View timeLayout;

    RecyclerView scheduleList;

    private View firstHeaderView;
    private TextView firstHeaderType;
    private TextView firstHeaderRoute;
    private TextView firstHeaderPrice;
    private TextView firstHeaderCarType;

    private View secondHeaderView;
    private TextView secondHeaderType;
    private TextView secondHeaderRoute;
    private TextView secondHeaderPrice;
    private TextView secondHeaderCarType;

    private View networkErrorView;

    private TimePickerView timePicker = null;

    private String rideDate;
    private String startId;
    private String endId;
    private String startName;
    private String endName;

    private int orgId;

    private ScheduleAdapter scheduleAdapter;

    private GetSchedulelistResult schedulelistResult;

    /**
     * Passed unchanged to the fill-order screen with each chosen schedule.
     */
    private int orderType = 0;
    // 可以购买的预卖天数
    private int preOrderDays = 3;
    /**
     * Copied from the launching intent in onCreate and not read again in this class.
     */
    private long orderId;
    private int tikOrderId;
    private String tikOrderNo;
    // 上车站点名称列表
    private List<String> rideStations;
    // 到达站点名称列表
    private List<String> reachStations;

    /**
     * An empty string means no boarding-station filter. It is set from the station dialog and
     * reset to empty by every loadSchedules call.
     */
    private String selectedRideStation;
    private String selectedReachStation;
    /**
     * Matches the position picked in the time dialog: 0 means any time, 1 morning, 2 afternoon, 3
     * evening. filterSchedules reads it with these meanings.
     */
    private int selectedTimeIndex;

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    private static int REQUEST_LOGIN = 1;
    private static int REQUEST_DATE = 2;

    /**
     * Binds one ScheduleListBean per list row; items arrive as Object because the adapter is raw
     * and are cast back here.
     */
    public class ScheduleAdapter extends BaseQuickAdapter {
        public ScheduleAdapter(int layoutResId, List data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            GetSchedulelistResult.RouteListBean.ScheduleListBean schedule =
                    (GetSchedulelistResult.RouteListBean.ScheduleListBean)item;
            bindSchedule(helper, schedule);
        }

        protected void bindSchedule(BaseViewHolder helper,
                                    GetSchedulelistResult.RouteListBean.ScheduleListBean schedule) {
            // The ride-time hint is shown only for tik_type 1 and hidden otherwise, so a recycled
            // row never keeps the previous row's state.
            if (schedule.getTik_type() == 1) {
                helper.setVisible(R.id.tv_csi_ridetimehint, true);
            } else {
                helper.setVisible(R.id.tv_csi_ridetimehint, false);
            }
            helper.setText(R.id.tv_csi_ridetime, schedule.getRide_time());
            helper.setText(R.id.tv_csi_ridestationname, schedule.getRide_station_name());
            // A rebate of exactly 100 means full price, so the discount label is hidden; any other
            // value is shown followed by 折.
            if (schedule.getPrice_rebate() == (double)100) {
                helper.setVisible(R.id.tv_csi_pricerebate, false);
            } else {
                helper.setVisible(R.id.tv_csi_pricerebate, true);
                helper.setText(R.id.tv_csi_pricerebate,
                        String.valueOf(schedule.getPrice_rebate()) + "折");
            }
            // These three badges are hidden on every row, whatever the schedule holds.
            helper.setVisible(R.id.tv_csi_first, false);
            helper.setVisible(R.id.tv_csi_give, false);
            helper.setVisible(R.id.tv_csi_decrease, false);
            helper.setText(R.id.tv_csi_realtikprice, "￥" + String.valueOf(schedule.getReal_tik_price()));
            helper.setText(R.id.tv_csi_ridestationname, schedule.getRide_station_name());
            helper.setText(R.id.tv_csi_endstationname, schedule.getReach_station_name());
            helper.setText(R.id.tv_csi_leaveseats, String.valueOf(schedule.getLeave_seats()) + "张");
            helper.setText(R.id.tv_csi_cartype, schedule.getCar_type());
        }
    }

    /**
     * Reads the schedule at the clicked adapter position and passes it with orderType, so the
     * fill-order screen gets the whole bean rather than an id.
     */
    private void openFillOrder(BaseQuickAdapter adapter, int index) {
        Intent intent = new Intent(BusSchedulesActivity.this, BTCBusFillOrderActivity.class);
        GetSchedulelistResult.RouteListBean.ScheduleListBean schedule =
                (GetSchedulelistResult.RouteListBean.ScheduleListBean)adapter.getItem(index);
        intent.putExtra("schedule", schedule);
        intent.putExtra("ordertype", orderType);
        startActivity(intent);
    }

    /** The route whose schedules the list shows: the only one, or the one of route_type 0. */
    private GetSchedulelistResult.RouteListBean shownRoute() {
        for (GetSchedulelistResult.RouteListBean route : schedulelistResult.getRoute_list()) {
            if (route.getRoute_type() == 0) {
                return route;
            }
        }
        // Reached only when no route has route_type 0; callers check that the route list is not
        // empty first, because get(0) on an empty list would throw.
        return schedulelistResult.getRoute_list().get(0);
    }

    /**
     * Rebuilds the list from the shown route with up to three filters applied. An empty station
     * name or timeIndex 0 skips that filter, so filterSchedules("", "", 0) restores the full list.
     */
    private void filterSchedules(String rideStationName, String reachStationName, int timeIndex) {
        // Nothing happens before a date with routes has loaded, when there are no routes or the
        // first route has no schedules; the list on screen stays as it is.
        if (schedulelistResult == null || schedulelistResult.getRoute_list().size() == 0) {
            return;
        }
        if (schedulelistResult.getRoute_list().get(0).getSchedule_list().size() == 0) {
            return;
        }
        // A fresh copy is filtered so that removals never touch the route's own list in
        // schedulelistResult; the next filter change can start again from every schedule.
        List<GetSchedulelistResult.RouteListBean.ScheduleListBean> schedules =
                new ArrayList<GetSchedulelistResult.RouteListBean.ScheduleListBean>();

        // The filter reads the route the list shows. The populate methods below make the same
        // choice, so station options and filtering must change together.
        GetSchedulelistResult.RouteListBean routeListBean =
                shownRoute();

        schedules.addAll(routeListBean.getSchedule_list());
        // 过滤上车站点
        if (rideStationName.length() > 0) {
            // Walks from the end so that remove(i) shifts only entries already checked; a forward
            // loop would skip the entry after each one removed.
            int i = schedules.size() - 1;
            while (i >= 0) {
                if (!schedules.get(i).getRide_station_name().equals(rideStationName)) {
                    schedules.remove(i);
                }
                i--;
            }
        }
        // 过滤下车站点
        if (reachStationName.length() > 0) {
            int i = schedules.size() - 1;
            while (i >= 0) {
                if (!schedules.get(i).getReach_station_name().equals(reachStationName)) {
                    schedules.remove(i);
                }
                i--;
            }
        }
        // 过滤时间
        if (timeIndex > 0) {
            int i = schedules.size() - 1;
            while (i >= 0) {
                GetSchedulelistResult.RouteListBean.ScheduleListBean schedule =
                        schedules.get(i);
                // ride_time is read as "HH:mm": characters 0-1 are the hour and 3-4 the minute.
                // For example "08:30" gives 8 * 60 + 30 = 510 minutes. A shorter or non-numeric
                // string would throw here.
                int hour = Integer.parseInt(schedule.getRide_time().substring(0, 2));
                int minute = Integer.parseInt(schedule.getRide_time().substring(3, 5));
                int minutes = hour * 60  + minute;
                if (timeIndex == 1) {
                    // 上午
                    if (minutes > (12 * 60 - 1)) {
                        schedules.remove(i);
                    }
                } else if (timeIndex == 2) {
                    // 下午
                    if (minutes <= (12 * 60 - 1) || minutes > (18 * 60 - 1)) {
                        schedules.remove(i);
                    }
                } else if (timeIndex == 3) {
                    // 晚上
                    if (minutes <= (18 * 60 - 1)) {
                        schedules.remove(i);
                    }
                }
                i--;
            }
        }
        // With no matches the list is emptied and the empty layout is shown in its place;
        // otherwise the filtered copy becomes the adapter data.
        if (schedules.size() == 0) {
            scheduleAdapter.setNewData(new ArrayList<GetSchedulelistResult.RouteListBean.ScheduleListBean>());
            scheduleAdapter.setEmptyView(R.layout.layout_empty, (ViewGroup) scheduleList.getParent());
        } else {
            scheduleAdapter.setNewData(schedules);
            scheduleAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Loads the schedules for rideDate and rebuilds the screen. Every call clears the three
     * filters, so a new date or a retry always starts unfiltered.
     */
    private void loadSchedules() {
        selectedRideStation = "";
        selectedReachStation = "";
        selectedTimeIndex = 0;
        // Shows the new date before the request, so the label is right even while loading or after
        // a failure.
        dateView.setText(rideDate);

        // The list and the old date's routes and cards are cleared, and the loading view is shown
        // until a callback replaces it.
        schedulelistResult = null;
        scheduleAdapter.removeAllHeaderView();
        scheduleAdapter.setNewData(new ArrayList<GetSchedulelistResult.RouteListBean.ScheduleListBean>());
        scheduleAdapter.setEmptyView(R.layout.layout_loading, (ViewGroup) scheduleList.getParent());

        // The request uses startId as ride station and endId as reach area, both parsed as
        // integers, so a non-numeric extra throws NumberFormatException. Every "-" is removed from
        // the date before sending.
        GetSchedulelistPara para = new GetSchedulelistPara();
        para.setRide_station_id(Integer.valueOf(startId));
        para.setReach_area_id(Integer.valueOf(endId));
        para.setRide_date(rideDate.replace("-", ""));
        MyApp.getInstance().getBusWebAPI().getSchedulelist(para, new Response.Listener<GetSchedulelistResult>() {
                    @Override
                    public void onResponse(GetSchedulelistResult result) {
                        // errcode 1 triggers an automatic login whose callback runs loadSchedules
                        // again. That repeats the reset and loading steps, so no result from this
                        // response is kept.
                        if (result.getErrcode() == 1) {
                            MyApp.getInstance().getPWebAPI().automaticlogin(new Runnable() {
                                @Override
                                public void run() {
                                    loadSchedules();
                                }
                            });
                            return;
                        }
                        if (result.getErrcode() == 0) {
                            // 成功
                            if (result.getRoute_list().size() == 0) {
                                scheduleAdapter.setEmptyView(R.layout.layout_empty, (ViewGroup) scheduleList.getParent());
                                return;
                            }

                            // Stored before the station lists are built, because
                            // populateRideStations, populateReachStations and filterSchedules all
                            // read this field.
                            schedulelistResult = result;
                            // 先移除HeaderView
                            scheduleAdapter.removeAllHeaderView();

                            if (result.getRoute_list().size() == 0) {
                                scheduleAdapter.setEmptyView(R.layout.layout_empty, (ViewGroup) scheduleList.getParent());
                            } else if (result.getRoute_list().size() == 1) {
                                // With one route, its schedules go straight to the adapter and no
                                // header card is shown.
                                scheduleAdapter.setNewData(result.getRoute_list().get(0).getSchedule_list());
                            } else if (result.getRoute_list().size() == 2) {
                                List<GetSchedulelistResult.RouteListBean.ScheduleListBean> schedules = null;
                                List<GetSchedulelistResult.RouteListBean.ScheduleListBean> groupSchedules = null;

                                // Collects each route's type so the route of type 0 can be found
                                // wherever the server puts it. For types [1, 0], typeIndex is 1
                                // and the other route is 1 - 1 = 0.
                                List<Integer> types = new ArrayList<Integer>();
                                for (int i = 0; i < result.getRoute_list().size(); i++) {
                                    types.add(result.getRoute_list().get(i).getRoute_type());
                                }
                                int typeIndex = types.indexOf(0);
                                schedules = result.getRoute_list().get(typeIndex).getSchedule_list();
                                groupSchedules = result.getRoute_list().get(1 - typeIndex).getSchedule_list();
                                // The card shows the first schedule of the other route, with its
                                // price followed by " 起". An empty schedule list on that route
                                // would make get(0) throw.
                                firstHeaderType.setText(groupSchedules.get(0).getSchedule_type_name());
                                firstHeaderRoute.setText(groupSchedules.get(0).getRoute_name());
                                firstHeaderPrice.setText("￥" + String.valueOf(groupSchedules.get(0).getTik_price()) + " 起");
                                firstHeaderCarType.setText(groupSchedules.get(0).getCar_type());
                                scheduleAdapter.addHeaderView(firstHeaderView);
                                // 设置新数据
                                scheduleAdapter.setNewData(schedules);
                            } else if (result.getRoute_list().size() == 3) {
                                List<GetSchedulelistResult.RouteListBean.ScheduleListBean> customSchedules = null;
                                List<GetSchedulelistResult.RouteListBean.ScheduleListBean> groupSchedules = null;
                                List<GetSchedulelistResult.RouteListBean.ScheduleListBean> morningSchedules = null;

                                // With three routes, type 0 fills the list, type 1 fills the first
                                // card and type 2 the second. Each type is expected once, because
                                // indexOf finds only the first match.
                                List<Integer> types = new ArrayList<Integer>();
                                for (int i = 0; i < result.getRoute_list().size(); i++) {
                                    types.add(result.getRoute_list().get(i).getRoute_type());
                                }
                                customSchedules = result.getRoute_list().get(types.indexOf(0)).getSchedule_list();
                                groupSchedules = result.getRoute_list().get(types.indexOf(1)).getSchedule_list();
                                morningSchedules = result.getRoute_list().get(types.indexOf(2)).getSchedule_list();

                                firstHeaderType.setText(groupSchedules.get(0).getSchedule_type_name());
                                firstHeaderRoute.setText(groupSchedules.get(0).getRoute_name());
                                firstHeaderPrice.setText("￥" + String.valueOf(groupSchedules.get(0).getTik_price()) + " 起");
                                firstHeaderCarType.setText(groupSchedules.get(0).getCar_type());
                                scheduleAdapter.addHeaderView(firstHeaderView);

                                secondHeaderType.setText(morningSchedules.get(0).getSchedule_type_name());
                                secondHeaderRoute.setText(morningSchedules.get(0).getRoute_name());
                                secondHeaderPrice.setText("￥" + String.valueOf(morningSchedules.get(0).getTik_price()) + " 起");
                                secondHeaderCarType.setText(morningSchedules.get(0).getCar_type());
                                scheduleAdapter.addHeaderView(secondHeaderView);

                                // 设置新数据
                                scheduleAdapter.setNewData(customSchedules);
                            }

                            // Runs only after a successful load with routes, so the station
                            // dialogs list the stations of the date currently shown.
                            populateRideStations();
                            populateReachStations();
                        } else {
                            ToastHelper.showToast(BusSchedulesActivity.this, "失败，失败信息：" + result.getErrmsg());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The network-error layout replaces the loading view; its click listener
                        // from onCreate calls loadSchedules to retry.
                        scheduleAdapter.setEmptyView(networkErrorView);
                        error.printStackTrace();
                        ToastHelper.showToast(BusSchedulesActivity.this, getResources().getString(R.string.requestfailinfo));
                    }
                });
    }

    /**
     * Rebuilds rideStations in place from the shown route. The dialog adapter is given this same
     * list object, so the next dialog opened shows the new contents.
     */
    private void populateRideStations() {
        if (schedulelistResult.getRoute_list().size() == 0) {
            return;
        }
        if (schedulelistResult.getRoute_list().get(0).getSchedule_list().size() == 0) {
            return;
        }
        List<GetSchedulelistResult.RouteListBean.ScheduleListBean> schedules =
                shownRoute().getSchedule_list();

        rideStations.clear();
        // "不限" is always at index 0. The dialog listener maps position 0 to an empty filter
        // instead of matching this text.
        rideStations.add("不限");
        // Adds each boarding-station name once, in first-seen order, checking every name already
        // collected. For schedules at A, B, A the result is [不限, A, B].
        for (int i = 0; i < schedules.size(); i++) {
            boolean has = false;
            GetSchedulelistResult.RouteListBean.ScheduleListBean schedule = schedules.get(i);
            for (int j = 0; j < rideStations.size(); j++) {
                if (rideStations.get(j).equals(schedule.getRide_station_name())) {
                    has = true;
                    break;
                }
            }
            if (!has) {
                rideStations.add(schedule.getRide_station_name());
            }
        }
    }

    /**
     * Builds reachStations the same way from reach station names, with "不限" first and each name
     * once.
     */
    private void populateReachStations() {
        if (schedulelistResult.getRoute_list().size() == 0) {
            return;
        }
        if (schedulelistResult.getRoute_list().get(0).getSchedule_list().size() == 0) {
            return;
        }
        List<GetSchedulelistResult.RouteListBean.ScheduleListBean> schedules =
                shownRoute().getSchedule_list();

        reachStations.clear();
        reachStations.add("不限");
        for (int i = 0; i < schedules.size(); i++) {
            boolean has = false;
            GetSchedulelistResult.RouteListBean.ScheduleListBean schedule = schedules.get(i);
            for (int j = 0; j < reachStations.size(); j++) {
                if (reachStations.get(j).equals(schedule.getReach_station_name())) {
                    has = true;
                    break;
                }
            }
            if (!has) {
                reachStations.add(schedule.getReach_station_name());
            }
        }
    }

    /**
     * Steps rideDate back one day through DateUtils. A negative DateUtils.getDays result is
     * treated as a date before today, as the toast says: rideDate is then set to today and no
     * reload happens.
     */
    private void showPreviousDay() {
        String currentDate = DateUtils.getStringDateShort();
        rideDate = DateUtils.getNextDay(rideDate, "-1");
        if (DateUtils.getDays(rideDate, currentDate) < 0) {
            rideDate = currentDate;
            ToastHelper.showToast(BusSchedulesActivity.this, "日期不能小于今天");
            return;
        }
        dateView.setText(rideDate);
        loadSchedules();
    }

    /**
     * Steps rideDate forward one day and allows at most preOrderDays - 1 days after today. With
     * preOrderDays 3, today, +1 and +2 load; at +3 the date is stepped back and the toast is
     * shown.
     */
    private void showNextDay() {
        String currentDate = DateUtils.getStringDateShort();
        rideDate = DateUtils.getNextDay(rideDate, "1");
        if (DateUtils.getDays(rideDate, currentDate) > preOrderDays - 1) {
            rideDate = DateUtils.getNextDay(rideDate, "-1");
            ToastHelper.showToast(BusSchedulesActivity.this, "目前只出售" + preOrderDays + "天内的票");
            return;
        }
        dateView.setText(rideDate);
        loadSchedules();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are handled only when the opened screen returns RESULT_OK.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_LOGIN) {
                // After a login, a user with an empty customer name is sent to the profile screen
                // before ordering.
                if (MyApp.getInstance().getGlobalPara().getCustomer_name().equals("")) {
                    startActivity(new Intent(this, MyInfoActivity.class));
                }
            } else if (requestCode == REQUEST_DATE) {
                // Reads the chosen date from the "date" extra. The fill-order screen opened from a
                // header card also uses REQUEST_DATE, so an OK result from it is read here as a
                // date as well.
                rideDate = data.getStringExtra("date");
                loadSchedules();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Branches that open another screen only set intent and requestCode; the single
        // startActivityForResult at the end launches it.
        Intent intent = null;
        int requestCode = 0;
        if (v.getId() == R.id.btn_previous) {
            showPreviousDay();
        } else if (v.getId() == R.id.btn_next) {
            showNextDay();
        } else if (v.getId() == R.id.rl_cs_date) {
            intent = new Intent(this, ChooseDateActivity.class);
            // The picker receives the date currently shown as its starting value.
            intent.putExtra("date", dateView.getText().toString());
            requestCode = REQUEST_DATE;
        } else if (v.getId() == R.id.rl_sstation) {
            DialogPlus dialog = DialogPlus.newDialog(this)
                    .setAdapter(new OptionAdapter(this, rideStations))
                    .setCancelable(true)
                    .setMargin(0, 0, 0, 0)
                    .setOnDismissListener(new com.orhanobut.dialogplus.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogPlus dialog) {
                        }
                    })
                    .setOnItemClickListener(new com.orhanobut.dialogplus.OnItemClickListener() {
                        @Override
                        public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                            // Reads the label of the tapped row; position 0 is "不限" and clears the
                            // filter instead.
                            TextView textView = (TextView)view.findViewById(R.id.text_view);
                            if (position > 0) {
                                selectedRideStation = textView.getText().toString();
                            } else {
                                selectedRideStation = "";
                            }
                            // The other two filters are passed again, so the three selections
                            // combine rather than replace each other.
                            filterSchedules(selectedRideStation, selectedReachStation, selectedTimeIndex);
                            dialog.dismiss();
                        }
                    })
                    .create();
            dialog.show();
        } else if (v.getId() == R.id.rl_estation) {
            DialogPlus dialog = DialogPlus.newDialog(this)
                    .setAdapter(new OptionAdapter(this, reachStations))
                    .setCancelable(true)
                    .setMargin(0, 0, 0, 0)
                    .setOnDismissListener(new com.orhanobut.dialogplus.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogPlus dialog) {
                        }
                    })
                    .setOnItemClickListener(new com.orhanobut.dialogplus.OnItemClickListener() {
                        @Override
                        public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                            TextView textView = (TextView)view.findViewById(R.id.text_view);
                            if (position > 0) {
                                selectedReachStation = textView.getText().toString();
                            } else {
                                selectedReachStation = "";
                            }
                            filterSchedules(selectedRideStation, selectedReachStation, selectedTimeIndex);
                            dialog.dismiss();
                        }
                    })
                    .create();
            dialog.show();
        } else if (v.getId() == R.id.rl_stime) {
            // Labels are in the same order as the timeIndex values filterSchedules checks, so the
            // tapped position is stored as the index without translation.
            List<String> times = new ArrayList<String>();
            times.add("不限");
            times.add("上午(00:00-12:00)");
            times.add("下午(12:00-18:00)");
            times.add("晚上(18:00-24:00)");

            DialogPlus dialog = DialogPlus.newDialog(this)
                    .setAdapter(new OptionAdapter(this, times))
                    .setCancelable(true)
                    .setMargin(0, 0, 0, 0)
                    .setOnDismissListener(new com.orhanobut.dialogplus.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogPlus dialog) {
                        }
                    })
                    .setOnItemClickListener(new com.orhanobut.dialogplus.OnItemClickListener() {
                        @Override
                        public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                            selectedTimeIndex = position;
                            filterSchedules(selectedRideStation, selectedReachStation, selectedTimeIndex);
                            dialog.dismiss();
                        }
                    })
                    .create();
            dialog.show();
        } else if (v.getId() == R.id.rl_custom_bus) {
            if (MyApp.getInstance().getGlobalPara().getCustomerid() == 0) {
                intent = new Intent(this, LoginActivity.class);
                requestCode = REQUEST_LOGIN;
            } else {
                intent = new Intent(this, BTCBusFillOrderActivity.class);
                intent.putExtra("getSchedulelistResult", schedulelistResult);
                requestCode = REQUEST_DATE;
            }
        }
        if (intent != null) {
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Lists plain strings in the option dialogs. It keeps the caller's list object, so changes
     * made to that list later show up when the dialog redraws.
     */
    public class OptionAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<String> items;

        public class OptionHolder {
            TextView textView;
            ImageView imageView;
        }

        public OptionAdapter(Context context, List<String> itemList) {
            inflater = LayoutInflater.from(context);
            items = itemList;
        }

        public String getOption(int position) {
            return items.get(position);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getOption(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OptionHolder holder;
            // Inflates a row only when there is no view to reuse and caches its child views in the
            // tag; a reused row gets only its text replaced.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_dialogplus, parent, false);
                holder = new OptionHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.text_view);
                holder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
                convertView.setTag(holder);
            } else {
                holder = (OptionHolder) convertView.getTag();
            }
            holder.textView.setText(items.get(position));
            return convertView;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_busschedules);
        toolbarLayout = (CollapsingToolbarLayout)findViewById(R.id.collapsingtoolbar);
        initToolbar();
        scheduleNameView = (TextView)findViewById(R.id.tv_schedulename);
        previousButton = (Button)findViewById(R.id.btn_previous);
        dateLayout = (RelativeLayout)findViewById(R.id.rl_cs_date);
        dateView = (TextView)findViewById(R.id.tv_cs_date);
        nextButton = (Button)findViewById(R.id.btn_next);

        rideStationLayout = findViewById(R.id.rl_sstation);
        reachStationLayout = findViewById(R.id.rl_estation);
        timeLayout = findViewById(R.id.rl_stime);

        scheduleList = (RecyclerView)findViewById(R.id.lv_cs_list);

        firstHeaderView = LayoutInflater.from(this).inflate(R.layout.item_btschdule_custom_bus, null);
        firstHeaderType = (TextView) firstHeaderView.findViewById(R.id.tv_schedule_type_name);
        firstHeaderRoute = (TextView) firstHeaderView.findViewById(R.id.tv_route_name);
        firstHeaderPrice = (TextView) firstHeaderView.findViewById(R.id.tv_tik_price);
        firstHeaderCarType = (TextView) firstHeaderView.findViewById(R.id.tv_car_type);

        secondHeaderView = LayoutInflater.from(this).inflate(R.layout.item_btschdule_custom_bus, null);
        secondHeaderType = (TextView) secondHeaderView.findViewById(R.id.tv_schedule_type_name);
        secondHeaderRoute = (TextView) secondHeaderView.findViewById(R.id.tv_route_name);
        secondHeaderPrice = (TextView) secondHeaderView.findViewById(R.id.tv_tik_price);
        secondHeaderCarType = (TextView) secondHeaderView.findViewById(R.id.tv_car_type);

        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        dateLayout.setOnClickListener(this);
        rideStationLayout.setOnClickListener(this);
        reachStationLayout.setOnClickListener(this);
        timeLayout.setOnClickListener(this);

        firstHeaderView.setOnClickListener(this);
        secondHeaderView.setOnClickListener(this);

        Intent intent = getIntent();
        rideDate = intent.getStringExtra("ridedate");
        startId = intent.getStringExtra("startid");
        startName = intent.getStringExtra("startname");
        endId = intent.getStringExtra("endid");
        endName = intent.getStringExtra("endname");
        orgId = intent.getIntExtra("orgid", 0);
        orderType = intent.getIntExtra("ordertype", 0);
        // Replaces the default of 3, and a missing extra gives 0. With 0, showNextDay rejects any
        // date after today, because the limit becomes -1.
        preOrderDays = intent.getIntExtra("preorderdays", 0);
        tikOrderId = intent.getIntExtra("tik_order_id", 0);
        orderId = intent.getLongExtra("order_id", 0);
        tikOrderNo = intent.getStringExtra("tik_orderno");

        // The adapter starts with an empty list so it exists before loadSchedules sets its loading
        // and empty views.
        scheduleAdapter = new ScheduleAdapter(R.layout.item_busschedules, new ArrayList<GetSchedulelistResult.RouteListBean.ScheduleListBean>());

        scheduleList.setLayoutManager(new LinearLayoutManager(this));
        scheduleList.setAdapter(scheduleAdapter);

        toolbarLayout.setTitle(startName + "--" + endName);

        rideStations = new ArrayList<String>();
        reachStations = new ArrayList<String>();

        // Inflated once with the list's parent for layout parameters but not attached; it is
        // attached only when the error callback makes it the empty view.
        networkErrorView = getLayoutInflater().inflate(R.layout.layout_networkerror, (ViewGroup) scheduleList.getParent(), false);

        networkErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadSchedules();
            }
        });

        // Tapping a schedule opens the order only for a logged-in user with a customer name.
        // Otherwise it opens login, whose OK result is handled in onActivityResult, or the profile
        // screen.
        scheduleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = null;
                if (MyApp.getInstance().getGlobalPara().getCustomerid() == 0) {
                    startActivityForResult(new Intent(BusSchedulesActivity.this, LoginActivity.class), REQUEST_LOGIN);
                    return;
                }
                if (MyApp.getInstance().getGlobalPara().getCustomer_name().equals("")) {
                    intent = new Intent(BusSchedulesActivity.this, MyInfoActivity.class);
                    startActivity(intent);
                    return;
                }
                openFillOrder(adapter, position);
            }
        });

        // The first load runs after the adapter, header cards and station lists exist, because the
        // response callback uses all of them.
        loadSchedules();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.andly.bro");
        // Registered here and unregistered in onDestroy; the two calls must stay paired for the
        // receiver to be released.
        registerReceiver(finishReceiver, intentFilter);
    }

    /**
     * Any broadcast with the registered action closes this screen.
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
}
