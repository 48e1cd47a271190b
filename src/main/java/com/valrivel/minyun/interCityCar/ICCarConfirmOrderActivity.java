/*
 * Shows the final summary of an intercity car booking and places the order. onCreate reads the
 * schedule, the two stations and the passenger details from the launching intent, fills the
 * summary views and wires the submit button to submitOrder. submitOrder sends a new task with
 * lease type 8. On success its returned task id goes to loadTask, which fetches the full task,
 * opens ICCarOrderOnMapActivity with it, broadcasts com.citycar.bro so the fill-order screen
 * closes, and then finishes. Both requests run themselves again after an automatic login whenever
 * the server answers errcode 1.
 */
package com.valrivel.minyun.interCityCar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrivel.base.utils.DateUtils;
import com.valrivel.entity.carhailing.GetTexiTaskByIdPara;
import com.valrivel.entity.carhailing.GetTexiTaskByIdResult;
import com.valrivel.entity.carhailing.StationLocation;
import com.valrivel.entity.interCityCar.AddCityOTaskPara;
import com.valrivel.entity.interCityCar.AddCityOTaskResult;
import com.valrivel.entity.interCityCar.CSSchedule;
import com.valrivel.entity.carhailing.TaskInfo;
import com.valrivel.minyun.R;
import com.valrivel.minyun.base.MyApp;
import com.valrivel.minyun.base.ToolbarActivity;
import com.valrivel.minyun.personal.LoginActivity;
import com.valrivel.minyun.utils.ToastHelper;

public class ICCarConfirmOrderActivity extends ToolbarActivity {

    private TextView orderTypeView;
    private TextView routeView;
    private TextView timeView;
    private TextView carTypeView;
    private TextView seatView;
    private TextView rideAddressView;
    private TextView reachAddressView;
    private TextView passengerView;
    private TextView routePriceView;
    private TextView totalPriceView;
    private TextView invoiceExplainView;
    private Button submitButton;

    /**
     * Booking data copied from the intent in onCreate. submitOrder reads these fields, so they are
     * set before the submit button is wired up.
     */
    private CSSchedule csSchedule;
    private StationLocation rideStation;
    private StationLocation reachStation;
    /**
     * Display text built by the fill screen: the contact name followed by the masked phone. The
     * raw name and phone are kept separately in passengerName and passengerPhone for the request.
     */
    private String passengerInfo;
    /**
     * Seat names already joined into one display string by the fill screen; it is shown as it is
     * and not sent in the task.
     */
    private String seatNumber;
    private int passengerCount;
    private String passengerName;
    private String passengerPhone;
    private String timeStamp;


    /**
     * Fetches the task just created, so the map screen gets the server's full task record rather
     * than the TaskInfo built locally. Lease type 8 matches the one submitOrder sends.
     */
    private void loadTask(final int taskId)
    {
        GetTexiTaskByIdPara getTexiTaskByIdPara=new GetTexiTaskByIdPara();
        getTexiTaskByIdPara.setCustomer_id(MyApp.getInstance().getGlobalPara().getCustomerid());
        getTexiTaskByIdPara.setLease_type(8);
        getTexiTaskByIdPara.setTask_id(taskId);
        MyApp.getInstance().getChWebAPI().gettexitaskbyid(getTexiTaskByIdPara, new Response.Listener<GetTexiTaskByIdResult>() {
            @Override
            public void onResponse(GetTexiTaskByIdResult result) {

                // Errcode 1 triggers an automatic login, then repeats the same request with the
                // same taskId. Every further errcode 1 repeats the cycle again. Other non-zero
                // codes and network errors are shown to the user.
                if (result.getErrcode() == 1) {
                    MyApp.getInstance().getPWebAPI().automaticlogin(new Runnable() {
                        @Override
                        public void run() {
                            loadTask(taskId);
                        }
                    });

                } else if (result.getErrcode() == 0) {
                    // The map screen receives the server's task id, lease type 8 and the whole
                    // task record under the keys task_id, lease_type and taskinfo.
                    Intent intent = new Intent(ICCarConfirmOrderActivity.this, ICCarOrderOnMapActivity.class);
                    intent.putExtra("task_id",result.getTask_info().getTask_id());
                    intent.putExtra("lease_type",8);
                    intent.putExtra("taskinfo",result.getTask_info());
                    ICCarConfirmOrderActivity.this.startActivity(intent);

                    // ICCarFillOrderActivity finishes itself when it receives this action.
                    // Together with finish below, this closes both booking screens and leaves the
                    // map screen on top.
                    Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction("com.citycar.bro");
                    ICCarConfirmOrderActivity.this.sendBroadcast(broadcastIntent);

                    ICCarConfirmOrderActivity.this.finish();
                } else {
                    ToastHelper.showToast(ICCarConfirmOrderActivity.this, result.getErrmsg());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // This runs only after addcitytask succeeded, so the task already exists on the
                // server even though fetching it failed.
                ToastHelper.showToast(ICCarConfirmOrderActivity.this, ICCarConfirmOrderActivity.this.getString(R.string.requestkfail) + volleyError.getMessage());
            }
        });
    }

    /**
     * Builds a TaskInfo from the fields set in onCreate plus the logged-in customer's id, mobile
     * and name. It posts the TaskInfo with lease type 8.
     */
    private void submitOrder()
    {
        // A customer id of 0 means no one is logged in. The login screen opens and nothing is
        // sent, so the user has to tap submit again after logging in.
        if(MyApp.getInstance().getGlobalPara().getCustomerid()==0)
        {
            Intent intent=new Intent(ICCarConfirmOrderActivity.this,LoginActivity.class);
            startActivity(intent);
            return;
        }
        AddCityOTaskPara addCityOTaskPara=new AddCityOTaskPara();
        TaskInfo taskinfo=new TaskInfo();
        taskinfo.setRide_type(0);
        taskinfo.setRoute_id(csSchedule.getRouteid());
        taskinfo.setCustomer_id(MyApp.getInstance().getGlobalPara().getCustomerid());
        taskinfo.setCustomer_mobile(MyApp.getInstance().getGlobalPara().getMobile());
        taskinfo.setCustomer_name(MyApp.getInstance().getGlobalPara().getCustomer_name());
        // The ride time is the picked schedule's day and start time.
        taskinfo.setRide_time(csSchedule.getStarttime());
        // Fields this screen does not collect are sent as 0, 0.0 or empty strings.
        taskinfo.setCar_type_id(0);
        taskinfo.setCar_type_name("");
        taskinfo.setTask_from(0);
        taskinfo.setRide_city(rideStation.getCity());
        taskinfo.setRide_address(rideStation.getAddress());
        taskinfo.setRide_station(rideStation.getStation());
        taskinfo.setRide_latitude(rideStation.getLatitude());
        taskinfo.setRide_longitude(rideStation.getLongitude());
        taskinfo.setReach_city(reachStation.getCity());
        taskinfo.setReach_address(reachStation.getAddress());
        taskinfo.setReach_station(reachStation.getStation());
        taskinfo.setReach_latitude(reachStation.getLatitude());
        taskinfo.setReach_longitude(reachStation.getLongitude());
        // The head count goes in user_count and the per-person price in price; the total shown in
        // onCreate is their product.
        taskinfo.setUser_count(passengerCount);
        taskinfo.setContact_id(0);
        taskinfo.setPrice(csSchedule.getPrice());
        taskinfo.setNotify_distance(0.0);
        taskinfo.setCreate_time("");
        taskinfo.setTask_state("");
        taskinfo.setBustablet_id(0);
        taskinfo.setTask_id(0);
        taskinfo.setLeasecar_type(0);
        taskinfo.setRemark("");
        // The passenger is the contact picked on the fill screen, which can differ from the
        // logged-in customer set above.
        taskinfo.setPassenger_name(passengerName);
        taskinfo.setPassenger_mobile(passengerPhone);

        addCityOTaskPara.setLease_type(8);
        addCityOTaskPara.setTask_info(taskinfo);
        MyApp.getInstance().getChWebAPI().addcitytask(addCityOTaskPara,new Response.Listener<AddCityOTaskResult>() {
            @Override
            public void onResponse(AddCityOTaskResult result) {

                // Errcode 1 logs in automatically and calls submitOrder again, which rebuilds the
                // task from the same fields. This repeats for every errcode 1 answer.
                if(result.getErrcode()==1)
                {
                    MyApp.getInstance().getPWebAPI().automaticlogin(new Runnable() {
                        @Override
                        public void run() {
                            submitOrder();
                        }
                    });
                }
                else
                {
                    if(result.getErrcode()==0)
                    {
                        // A successful answer carries only the new task id, so loadTask fetches
                        // the full task before moving on.
                        loadTask(result.getTask_id());
                    }
                    else {
                        ToastHelper.showToast(ICCarConfirmOrderActivity.this, ICCarConfirmOrderActivity.this.getString(R.string.addtexitaskfail) + result.getErrmsg());
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastHelper.showToast(ICCarConfirmOrderActivity.this,ICCarConfirmOrderActivity.this.getString(R.string.requestkfail)+error.getMessage());
            }
        });


    }

    /**
     * Reads the extras put by ICCarFillOrderActivity's confirm button. csSchedule, ride and reach
     * must be present because they are dereferenced right away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cssureorder);
        initToolbar();
        setToolbarTitle(getString(R.string.confirm_order));

        orderTypeView = (TextView) findViewById(R.id.cs_ordertype);
        routeView = (TextView) findViewById(R.id.cs_route);
        timeView = (TextView) findViewById(R.id.cs_time);
        carTypeView = (TextView) findViewById(R.id.cs_cartype);
        seatView = (TextView) findViewById(R.id.cs_seat);
        rideAddressView = (TextView) findViewById(R.id.cs_rideaddress);
        reachAddressView = (TextView) findViewById(R.id.cs_reachaddress);
        passengerView = (TextView) findViewById(R.id.cs_passenger);
        routePriceView = (TextView) findViewById(R.id.cs_routeprice);
        totalPriceView = (TextView) findViewById(R.id.total_price);
        invoiceExplainView = (TextView) findViewById(R.id.invoice_explain);
        submitButton = (Button) findViewById(R.id.confirm_sunmit);

        csSchedule = (CSSchedule) getIntent().getSerializableExtra("csSchedule");
        rideStation = (StationLocation) getIntent().getSerializableExtra("ride");
        reachStation = (StationLocation) getIntent().getSerializableExtra("reach");
        seatNumber = getIntent().getStringExtra("seat_number");
        // Defaults to 1 when the count extra is missing.
        passengerCount = getIntent().getIntExtra("count", 1);
        passengerInfo = getIntent().getStringExtra("passenger_info");
        passengerName = getIntent().getStringExtra("name");
        passengerPhone = getIntent().getStringExtra("phone");

        routeView.setText(csSchedule.getRoutename());
        seatView.setText(seatNumber);
        rideAddressView.setText(rideStation.getAddress());
        reachAddressView.setText(reachStation.getAddress());
        passengerView.setText(passengerInfo);
        routePriceView.setText(csSchedule.getPrice() + "元/人");
        // The total is the per-person price times the head count. For example, a price of 50 with
        // 3 passengers shows 150元.
        totalPriceView.setText(csSchedule.getPrice() * passengerCount + "元");
        timeStamp = DateUtils.getOrderTime();
        invoiceExplainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // Each tap calls submitOrder, which sends a new task request.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitOrder();
            }
        });

    }
}
