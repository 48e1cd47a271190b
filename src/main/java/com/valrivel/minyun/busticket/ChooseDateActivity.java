/*
 * Shows the current month and the next one in two calendar views and returns the picked day as a
 * zero-padded "yyyy-MM-dd" string under "date" with RESULT_OK. The incoming "date" extra is split
 * on "-" to decide which view highlights it. Selecting in either view clears the other's selection
 * and finishes the screen. Only the first view blocks days earlier than the moment the screen
 * opened.
 */
package com.valrivel.minyun.busticket;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.valrivel.base.utils.DateUtils;
import com.valrivel.minyun.R;
import com.valrivel.minyun.base.ToolbarActivity;

/**
 * 选择乘车日期
 */

public class ChooseDateActivity extends ToolbarActivity {
    private CalendarView startCalendar;
    private CalendarView nextCalendar;
    private TextView currentMonthText;
    private TextView nextMonthText;
    private String initialDate;
    /**
     * Captured once in onCreate and used as the cutoff by the first view's interceptor.
     */
    private java.util.Calendar today;

    private void returnDate(Calendar day){
        String year = String.valueOf(day.getYear());
        String month = String.valueOf(day.getMonth());
        String day2 = String.valueOf(day.getDay());
        // Month and day are padded to two digits, so month 3 and day 7 become "03" and "07".
        month = day.getMonth() < 10 ? "0" + month : month;
        day2 = day.getDay() < 10 ? "0" + day2 : day2;

        Intent intent = new Intent();
        intent.putExtra("date", year + "-" + month + "-" + day2);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choosedate);
        initToolbar();
        setToolbarTitle("选择日期");

        startCalendar = (CalendarView) findViewById(R.id.calendarView);
        nextCalendar = (CalendarView)findViewById(R.id.calendarView2);
        currentMonthText = (TextView)findViewById(R.id.tv_current);
        nextMonthText = (TextView)findViewById(R.id.tv_next);

        // Expected to be a "yyyy-MM-dd" string, such as the date text sent by
        // BusTicketMainFragment; the splits below assume at least three dash-separated parts.
        initialDate = getIntent().getStringExtra("date");
        today = java.util.Calendar.getInstance();
        // The headings use the first two dash-separated parts of the DateUtils strings for this
        // month and the month after.
        currentMonthText.setText(String.format("%s年%s月", DateUtils.getStringyymm().split("-")[0], DateUtils.getStringyymm().split("-")[1]));
        nextMonthText.setText(String.format("%s年%s月", DateUtils.getDateNextMonthyymm(1).split("-")[0], DateUtils.getDateNextMonthyymm(1).split("-")[1]));


        // The second view starts one month ahead, so the two views show consecutive months.
        nextCalendar.scrollToNext();

        // Only the month part of the incoming date is compared with the current month: a match
        // highlights it in the first view, and any other month goes to the second.
        if(initialDate.split("-")[1].equals(DateUtils.getStringyymm().split("-")[1])) {
            nextCalendar.clearSingleSelect();
            startCalendar.scrollToCalendar(Integer.valueOf(initialDate.split("-")[0]),
                    Integer.valueOf(initialDate.split("-")[1]),
                    Integer.valueOf(initialDate.split("-")[2]));
        }else{
            startCalendar.clearSingleSelect();
            nextCalendar.scrollToCalendar(Integer.valueOf(initialDate.split("-")[0]),
                    Integer.valueOf(initialDate.split("-")[1]),
                    Integer.valueOf(initialDate.split("-")[2]));
        }

        startCalendar.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarOutOfRange(Calendar calendar) {
            }

            @Override
            public void onCalendarSelect(Calendar calendar, boolean isClick) {
                // clearSingleSelect() is called on the other view before the date is returned. Each listener does
                // this to the view it does not belong to.
                nextCalendar.clearSingleSelect();
                returnDate(calendar);
            }
        });

        // Mirror of the first listener: clears the first view's selection, then returns the picked
        // day.
        nextCalendar.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarOutOfRange(Calendar calendar) {
            }

            @Override
            public void onCalendarSelect(Calendar calendar, boolean isClick) {
                startCalendar.clearSingleSelect();
                returnDate(calendar);
            }
        });

        // Refreshes the first view before its interceptor is attached below.
        startCalendar.update();

        // 早于当前时间的日期不可选
        startCalendar.setOnCalendarInterceptListener(new CalendarView.OnCalendarInterceptListener() {
            @Override
            public boolean onCalendarIntercept(Calendar calendar) {
                // getTimeInMillis() is compared with the moment captured in onCreate. The cutoff is therefore
                // the time the screen opened, not the start of the day. Returning true blocks the
                // date.
                if(calendar.getTimeInMillis() < today.getTimeInMillis()){
                    return true;
                }
                else
                    return false;
            }

            @Override
            public void onCalendarInterceptClick(Calendar calendar, boolean isClick) {

            }
        });

    }
}
