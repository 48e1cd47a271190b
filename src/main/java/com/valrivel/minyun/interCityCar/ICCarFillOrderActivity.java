/*
 * Collects the details of an intercity car booking before confirmation. onCreate shows the
 * schedule's cities, date, times, stations and one-person price from the launching intent, and
 * puts a seat-picking fragment in fl_content. The passenger-count dialog and the contact picker
 * then update passengerCount, passengerName and passengerPhone. The confirm button forwards
 * everything to ICCarConfirmOrderActivity under the same extra keys that screen reads. A receiver
 * registered for com.citycar.bro finishes this screen once the confirm screen has loaded the
 * placed order, and onDestroy unregisters it.
 */
package com.valrivel.minyun.interCityCar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.valrivel.entity.carhailing.StationLocation;
import com.valrivel.entity.interCityCar.CSSchedule;
import com.valrivel.minyun.R;
import com.valrivel.minyun.base.MyApp;
import com.valrivel.minyun.base.ToolbarActivity;
import com.valrivel.minyun.personal.LoginActivity;

import java.util.List;

public class ICCarFillOrderActivity extends ToolbarActivity implements View.OnClickListener {

    private FrameLayout contentLayout;
    private TextView rideStationView;
    private TextView reachStationView;
    private TextView passengerInfoView;
    private TextView changePassengerView;
    private TextView tripDateView;
    private TextView tripDateView2;
    private TextView startTimeView;
    private TextView endTimeView;
    private TextView passengerCountView;
    private TextView rideAddressView;
    private TextView reachAddressView;
    private TextView seatNumberView;
    private TextView totalView;
    private Button okButton;

    /**
     * Replaced by refreshSeatFragment each time the dialog changes the count, so the current
     * instance was created with the current passengerCount.
     */
    private FiveSeatFragment seatFragment;
    private CSSchedule schedule;
    private StationLocation rideStation;
    private StationLocation reachStation;
    private String passengerName;
    private String passengerPhone;
    /**
     * Starts at 1, which matches the one-person total shown in onCreate. Only the count dialog
     * changes it, and only to a value from 1 to 4.
     */
    private int passengerCount = 1;
    /**
     * Request codes for startActivityForResult. onActivityResult acts only on REQUEST_CONTACT.
     */
    private static int REQUEST_LOGIN = 7;
    private static int REQUEST_CONTACT = 11;


    /**
     * Joins seat names into one display string. 号 is added to numbered seats but not to 副驾, and
     * each name is followed by "; ". For example, [副驾, 3] gives "副驾; 3号; ", and an empty list
     * gives an empty string.
     */
    private String joinSeatNames(List<String> seatNames) {
        String seatNumber = "";
        for (int i = 0; i < seatNames.size(); i++) {
            if (seatNames.get(i).equals("副驾")) {
                seatNumber += seatNames.get(i) + "; ";
            } else {
                seatNumber += seatNames.get(i) + "号; ";
            }
        }
        return seatNumber;
    }

    /**
     * Shows a bottom sheet with count_1 to count_4. Picking one sets the count text and value,
     * rebuilds the seat fragment and closes the sheet. A tap on any other view returns early and
     * leaves the sheet open.
     */
    private void showPassengerCountDialog() {
        DialogPlus dialogPlus = DialogPlus
                .newDialog(this)
                .setContentHolder(new ViewHolder(R.layout.layout_passengercount))
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setGravity(Gravity.BOTTOM)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        switch (view.getId()) {
                            case R.id.count_1:
                                passengerCountView.setText(1 + "人");
                                passengerCount = 1;
                                break;
                            case R.id.count_2:
                                passengerCountView.setText(2 + "人");
                                passengerCount = 2;
                                break;
                            case R.id.count_3:
                                passengerCountView.setText(3 + "人");
                                passengerCount = 3;
                                break;
                            case R.id.count_4:
                                passengerCountView.setText(4 + "人");
                                passengerCount = 4;
                                break;
                            default:
                                return;
                        }
                        refreshSeatFragment();
                        dialog.dismiss();
                    }
                })
                .create();
        dialogPlus.show();
    }

    /**
     * Clears the seat text because the new fragment starts with no selection. It then recomputes
     * the total as count times price; for example, 2 passengers at 40 shows 80.
     */
    private void refreshSeatFragment() {
        seatNumberView.setText("");
        totalView.setText(passengerCount * schedule.getPrice() + "");

        // The fragment receives passengerCount only when it is created, so a new one replaces the
        // old one instead of the old one being updated.
        seatFragment = FiveSeatFragment.newInstance(5, passengerCount, new FiveSeatFragment.SeatSelectListener() {
            @Override
            public void onSelectionChanged(List<String> seatNames) {
                seatNumberView.setText(joinSeatNames(seatNames));
            }
        });

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_content, seatFragment)
                .commit();
        getSupportFragmentManager().beginTransaction()
                .show(seatFragment);
    }

    /**
     * Keeps the first three and the last four of eleven characters; for example, 12345678901
     * becomes (123****8901). The phone must have at least 11 characters or substring throws, and
     * characters after the eleventh are dropped.
     */
    private String maskPhone(String phone) {
        return "(" + phone.substring(0, 3) + "****" + phone.substring(7, 11) + ")";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the contact picker is used. A cancelled pick or a return
        // from login changes nothing, so after logging in the user taps change passenger again.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CONTACT) {
            passengerName = data.getStringExtra("name");
            passengerPhone = data.getStringExtra("phone");
            // The confirm button later checks this text to see whether a contact has been chosen.
            passengerInfoView.setText(passengerName + maskPhone(passengerPhone));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fillcsorder);
        initToolbar();
        setToolbarTitle(getString(R.string.fillbtorder));

        rideStationView = (TextView) findViewById(R.id.tv_ridestation);
        reachStationView = (TextView) findViewById(R.id.tv_reachstation);
        passengerInfoView = (TextView) findViewById(R.id.passenger_info);
        changePassengerView = (TextView) findViewById(R.id.change_passenger);
        tripDateView = (TextView) findViewById(R.id.time_date);
        tripDateView2 = (TextView) findViewById(R.id.time_date1);
        startTimeView = (TextView) findViewById(R.id.time_start);
        endTimeView = (TextView) findViewById(R.id.time_end);
        passengerCountView = (TextView) findViewById(R.id.passenger_count);
        rideAddressView = (TextView) findViewById(R.id.ride_address);
        reachAddressView = (TextView) findViewById(R.id.reach_address);
        seatNumberView = (TextView) findViewById(R.id.seat_number);
        totalView = (TextView) findViewById(R.id.tv_cs_total);
        okButton = (Button) findViewById(R.id.btn_cs_ok);
        contentLayout = (FrameLayout) findViewById(R.id.fl_content);

        // The fragment is built before the intent extras are read, using the initial count of 1.
        // It replaces any seat fragment the system restored, which has lost its listener and limit.
        seatFragment = FiveSeatFragment.newInstance(5, passengerCount, new FiveSeatFragment.SeatSelectListener() {
            @Override
            public void onSelectionChanged(List<String> seatNames) {
                seatNumberView.setText(joinSeatNames(seatNames));
            }
        });

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_content, seatFragment)
                .commit();
        getSupportFragmentManager().beginTransaction()
                .show(seatFragment);



        schedule = (CSSchedule) getIntent().getSerializableExtra("csSchedule");
        rideStation = (StationLocation) getIntent().getSerializableExtra("ride");
        reachStation = (StationLocation) getIntent().getSerializableExtra("reach");

        rideStationView.setText(schedule.getRidecityname());
        reachStationView.setText(schedule.getReachcityname());
        // The start and end times are read as text shaped like yyyy-MM-dd HH:mm. Characters 0 to 9
        // give the date and 11 to 15 the hour and minute, and a shorter text throws.
        tripDateView.setText(schedule.getStarttime().substring(0, 10));
        tripDateView2.setText("");
        startTimeView.setText(schedule.getStarttime().substring(11, 16));
        endTimeView.setText(schedule.getEndtime().substring(11, 16));
        rideAddressView.setText(rideStation.getAddress());
        reachAddressView.setText(reachStation.getAddress());
        // The initial total is one person's price, matching the starting value of passengerCount.
        totalView.setText(schedule.getPrice()+"");
        String text=getString(R.string.cs_agree_text);

        SpannableString xieyiString=new SpannableString(text);
        // Colours the last six characters of the agreement text red and underlines them.
        xieyiString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                super.updateDrawState(textPaint);
                textPaint.setColor(Color.RED);
                textPaint.setUnderlineText(true);
            }
        },xieyiString.length()-6,xieyiString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        changePassengerView.setOnClickListener(this);
        passengerCountView.setOnClickListener(this);
        rideAddressView.setOnClickListener(this);
        reachAddressView.setOnClickListener(this);
        seatNumberView.setOnClickListener(this);
        okButton.setOnClickListener(this);
        // Registered here and unregistered in onDestroy. The two calls must stay paired, because
        // unregistering a receiver that was never registered throws.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.citycar.bro");
        registerReceiver(finishReceiver, intentFilter);

    }


    @Override
    public void onClick(View view) {
        Intent intent;
        int requestCode;
        switch (view.getId()) {
            case R.id.btn_cs_ok:

                // The passenger text stays empty until a contact is picked in onActivityResult, so
                // this stops confirmation without one. The seat choice is not checked.
                if(passengerInfoView.getText().toString().isEmpty())
                {
                    Toast.makeText(this,"请输入联系人",Toast.LENGTH_LONG).show();
                    return;
                }

                // The extras use the keys ICCarConfirmOrderActivity reads in its onCreate.
                // seat_number is the joined display string, not a list.
                intent = new Intent(ICCarFillOrderActivity.this, ICCarConfirmOrderActivity.class);
                intent.putExtra("csSchedule", schedule);
                intent.putExtra("ride", rideStation);
                intent.putExtra("reach", reachStation);
                intent.putExtra("seat_number", seatNumberView.getText().toString());
                intent.putExtra("count", passengerCount);
                intent.putExtra("passenger_info", passengerInfoView.getText().toString());
                intent.putExtra("name", passengerName);
                intent.putExtra("phone", passengerPhone);
                startActivity(intent);
                break;
            case R.id.change_passenger:

                // A customer id above 0 means someone is logged in, so the contact picker opens;
                // otherwise the login screen opens first.
                if (MyApp.getInstance().getGlobalPara().getCustomerid() > 0) {
                    intent = new Intent(ICCarFillOrderActivity.this, ICCarChooseContactActivity.class);
                    requestCode = REQUEST_CONTACT;
                } else {
                    intent = new Intent(ICCarFillOrderActivity.this, LoginActivity.class);
                    requestCode = REQUEST_LOGIN;
                }
                startActivityForResult(intent, requestCode);
                break;


            case R.id.passenger_count:
                showPassengerCountDialog();
                break;

        }
    }

    // Closes this screen once the order has been placed
    BroadcastReceiver finishReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ICCarFillOrderActivity.this.finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(finishReceiver);
    }
}
