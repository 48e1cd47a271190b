/*
 * Lists inter-city schedules between two cities passed in the intent for one chosen date, and
 * opens the address chooser when a schedule is tapped. The date starts at today and changes
 * through the previous/next buttons or a date picker. Each change writes currentDate and calls
 * loadSchedules, which shows a loading view and then the list, an empty view or a network-error
 * view that retries on tap. A broadcast with action "com.citycar.bro" closes the screen; the
 * receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.valrivel.minyun.interCityCar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bigkoo.pickerview.TimePickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valrivel.base.utils.DateUtils;
import com.valrivel.entity.interCityCar.CSSchedule;
import com.valrivel.entity.interCityCar.GetScheduleResult;
import com.valrivel.entity.interCityCar.GetschedulePara;
import com.valrivel.minyun.R;
import com.valrivel.minyun.base.MyApp;
import com.valrivel.minyun.base.ToolbarActivity;
import com.valrivel.minyun.utils.ToastHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ICCarSchedulesActivity extends ToolbarActivity implements View.OnClickListener {
    private CollapsingToolbarLayout toolbarLayout;
    private TextView scheduleNameText;
    private Button previousButton;
    private RelativeLayout dateLayout;
    private TextView dateText;
    private Button nextButton;
    private RecyclerView scheduleList;
    private String currentDate;
    private TimePickerView datePicker = null;
    /**
     * onClick passes this minus one to the picker, so the picker covers today plus two more days.
     */
    private int pickerDayRange = 3;
    private ScheduleAdapter scheduleAdapter;// 车辆适配器
    private View networkErrorView; // 网络错误视图
    private String startCityId;////出发城市id
    private String startCityName;//出发城市name
    private String endCityId;//到达城市id
    private String endName;//到达城市name

    /**
     * Raw adapter: convert casts every item to CSSchedule, so the data set must only ever hold
     * CSSchedule objects.
     */
    public class ScheduleAdapter extends BaseQuickAdapter {

        public ScheduleAdapter(int layoutResId, List data) {
            super(layoutResId, data);
        }

        /**
         * Each city name is written to two views of the item layout.
         */
        protected void bindSchedule(BaseViewHolder helper, CSSchedule schedule) {
            helper.setText(R.id.ride_city_text, schedule.getRidecityname());
            helper.setText(R.id.ride_city, schedule.getRidecityname());
            helper.setText(R.id.reach_city_text, schedule.getReachcityname());

            helper.setText(R.id.reach_city, schedule.getReachcityname());
            helper.setText(R.id.tv_price, String.valueOf(schedule.getPrice()));
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, Object o) {
            bindSchedule(baseViewHolder, (CSSchedule) o);
        }
    }

    /**
     * Built only on the first call; later calls reuse the same picker, so its range and default
     * date stay as they were at that first call. The range runs from now to dayRange days ahead,
     * and only year, month and day columns are shown. Picking a date updates currentDate and the
     * label and then reloads the list.
     */
    private void showDatePicker(int dayRange) {
        if (datePicker == null) {
            Calendar startDate = Calendar.getInstance();
            Calendar endDate = Calendar.getInstance();
            Calendar selectedDate = Calendar.getInstance();
            selectedDate.setTime(DateUtils.strToDate(currentDate));
            endDate.add(Calendar.DATE, dayRange);
            datePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    dateText.setText(DateUtils.dateToStr(date));
                    currentDate = DateUtils.dateToStr(date);
                    loadSchedules();
                }
            }).setType(new boolean[]{true, true, true, false, false, false})
                    .setRangDate(startDate, endDate) //设置日期范围
                    .setDate(selectedDate)   //设置默认选中日期
                    .setCancelText("取消")// 取消按钮文字
                    .setSubmitText("确定")// 确认按钮文字
                    .setSubmitColor(0xffe42833)
                    .setCancelColor(0xffe42833)
                    .setTitleColor(0xffe42833)
                    .setTitleBgColor(0xffffffff)
                    .setSubCalSize(16)
                    .setContentSize(18)
                    .setTitleText(getString(R.string.starttimehint))// 标题文字
                    .isCyclic(false)
                    .setOutSideCancelable(false)
                    .setTextColorCenter(0XFF000000)
                    .setLabel("年", "月", "日", "", "", "")// 年月日单位
                    .isCenterLabel(false)
                    .build();
        }
    }

    /**
     * Steps back one day, but a date before today is rejected. When getDays reports a negative
     * difference, currentDate is reset to today and a toast is shown. In that case neither the
     * label nor the list is refreshed.
     */
    private void goToPreviousDay() {
        String nowDay= DateUtils.getStringDateShort();
        currentDate = DateUtils.getNextDay(currentDate, "-1");
        if(DateUtils.getDays(currentDate,nowDay)<0)
        {
            currentDate=nowDay;
            Toast.makeText(ICCarSchedulesActivity.this, "日期不能小于今天", Toast.LENGTH_SHORT).show();
            return;
        }
        dateText.setText(currentDate);
        loadSchedules();
    }

    /**
     * Unlike the picker, stepping forward has no upper limit.
     */
    private void goToNextDay() {
        currentDate = DateUtils.getNextDay(currentDate, "1");
        dateText.setText(currentDate);
        loadSchedules();
    }

    // 加载车辆
    private void loadSchedules() {

        // Clears the list and shows the loading layout before the request, so stale schedules
        // never stay visible during a reload.
        scheduleAdapter.setNewData(new ArrayList());
        scheduleAdapter.setEmptyView(R.layout.layout_loading, (ViewGroup) scheduleList.getParent());

        GetschedulePara para=new GetschedulePara();
        // Both city ids must be numeric strings; a missing or non-numeric extra makes
        // Integer.valueOf throw here.
        para.setRide_city_id(Integer.valueOf(startCityId));
        para.setReach_city_id(Integer.valueOf(endCityId));
        para.setStart_date(currentDate);
        MyApp.getInstance().getIccWebAPI().getschedule(para, new Response.Listener<GetScheduleResult>() {
            @Override
            public void onResponse(GetScheduleResult result) {
                // Errcode 1 runs ensureLogin and then reloads. Errcode 0 either fills the list or
                // swaps in the empty layout. Any other code shows the server's message in a toast
                // and leaves the loading view in place.
                if (result.getErrcode() == 1) {
                    ensureLogin(new Runnable() {
                        @Override
                        public void run() {
                            loadSchedules();
                        }
                    },0);
                } else if (result.getErrcode() == 0) {
                            if (result.getSchedulelist().size() > 0) {
                            scheduleAdapter.setNewData(result.getSchedulelist());
                            } else {
                            scheduleAdapter.setEmptyView(R.layout.layout_empty, (ViewGroup) scheduleList.getParent());
                                }
                } else {
                    ToastHelper.showToast(ICCarSchedulesActivity.this, "失败，失败信息：" + result.getErrmsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The error view is tappable and calls loadSchedules again.
                scheduleAdapter.setEmptyView(networkErrorView);
                volleyError.printStackTrace();
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_previous:
                goToPreviousDay();
                break;
            case R.id.btn_next:
                goToNextDay();
                break;
            case R.id.rl_cs_date:

                // Creates the picker on first use; the show call that follows relies on it being
                // non-null afterwards.
                showDatePicker(pickerDayRange - 1);
                datePicker.show();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carschedules);
        toolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsingtoolbar);
        initToolbar();
        Intent intent = getIntent();
        // Defaults to today's date string from DateUtils, the same format goToPreviousDay compares
        // against.
        currentDate = DateUtils.getStringDateShort();
        startCityId = intent.getStringExtra("startid");
        startCityName = intent.getStringExtra("startname");
        endCityId = intent.getStringExtra("endid");
        endName = intent.getStringExtra("endname");

        scheduleNameText = (TextView) findViewById(R.id.tv_schedulename);
        previousButton = (Button) findViewById(R.id.btn_previous);
        dateLayout = (RelativeLayout) findViewById(R.id.rl_cs_date);
        dateText = (TextView) findViewById(R.id.tv_cs_date);
        nextButton = (Button) findViewById(R.id.btn_next);
        scheduleList = (RecyclerView) findViewById(R.id.lv_cs_list);

        dateText.setText(currentDate);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        dateLayout.setOnClickListener(this);
        scheduleAdapter = new ScheduleAdapter(R.layout.item_carschedules, new ArrayList());
        scheduleList.setLayoutManager(new LinearLayoutManager(this));
        scheduleList.setAdapter(scheduleAdapter);
        scheduleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int positoin) {
                Intent intent=new Intent(ICCarSchedulesActivity.this,ICCarChooseAddressActivity.class);
                // The tapped CSSchedule is passed on under "csSchedule" to the address chooser.
                CSSchedule csSchedule= (CSSchedule) baseQuickAdapter.getItem(positoin);
               intent.putExtra("csSchedule",csSchedule);

                startActivity(intent);
            }
        });
        // Inflated before the first loadSchedules because that request's error callback uses this
        // view.
        networkErrorView = getLayoutInflater().inflate(R.layout.layout_networkerror, (ViewGroup) scheduleList.getParent(), false);
        networkErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadSchedules();
            }
        });
        toolbarLayout.setTitle(startCityName+" - "+endName);
        // Starts the first load for today; the adapter and error view it needs already exist at
        // this point.
        loadSchedules();

        IntentFilter intentFilterSuc = new IntentFilter();
        intentFilterSuc.addAction("com.citycar.bro");
        registerReceiver(finishReceiver, intentFilterSuc);
    }
    /**
     * Field initialiser, so the receiver exists before onCreate registers it. Any broadcast with
     * this action closes the screen.
     */
    BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ICCarSchedulesActivity.this.finish();

        }

    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(finishReceiver);
    }
}
