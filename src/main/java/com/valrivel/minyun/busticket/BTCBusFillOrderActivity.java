/*
 * Collects everything needed to book a bus ticket and submits it as an AddOrderPara.OrderInfoBean
 * through the bus web API. It opens in one of two modes. If the intent carries a schedule list,
 * the first route's times appear in a grid and the user picks one. Otherwise a single "schedule"
 * extra fills the header directly. Passengers, the contact, insurance, coupon and child tickets
 * come back from sub-screens through onActivityResult. Each is routed to a setter that stores it
 * and usually calls updatePrice. Chosen ride and reach station ids live in the tags of
 * rideStationText and reachStationText, and submitOrder reads them back.
 */
package com.valrivel.minyun.busticket;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valrivel.base.utils.DateUtils;
import com.valrivel.entity.Contact;
import com.valrivel.entity.Coupon;
import com.valrivel.entity.MyOrder;
import com.valrivel.entity.busticket.AddOrderPara;
import com.valrivel.entity.busticket.AddOrderResult;
import com.valrivel.entity.busticket.GetSchedulelistResult;
import com.valrivel.minyun.R;
import com.valrivel.minyun.base.MyApp;
import com.valrivel.minyun.base.ToolbarActivity;
import com.valrivel.minyun.personal.LoginActivity;
import com.valrivel.minyun.personal.MyCouponActivity;
import com.valrivel.minyun.personal.TopPassengerActivity;
import com.valrivel.minyun.recyclerview.SyLinearLayoutManager;
import com.valrivel.minyun.utils.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class BTCBusFillOrderActivity extends ToolbarActivity implements View.OnClickListener
{
    /**
     * Request codes pair each sub-screen started in onClick with its branch in onActivityResult;
     * the value chosen in onClick is the one passed to startActivityForResult.
     */
    private static int REQUEST_PASSENGER = 0;
    private static int REQUEST_INSURANCE = 1;
    private static int REQUEST_RIDE_STATION = 2;
    private static int REQUEST_COUPON = 3;
    private static int REQUEST_CARRY = 4;
    private static int REQUEST_REACH_STATION = 5;
    private static int REQUEST_CONTACT = 6;
    private static int REQUEST_LOGIN = 7;

    /**
     * Non-null only when the intent carries "getSchedulelistResult"; onCreate uses it to pick
     * between the route mode and the single-schedule mode.
     */
    private GetSchedulelistResult scheduleResult = null;

    private TextView rideStationText;
    private TextView startStationText;
    private TextView busTypeText;
    private TextView timeText;
    private TextView reachStationText;
    private TextView endStationText;


    private LinearLayout priceLayout;
    private TextView priceText;

    private TextView passengerText;
    private TextView childText;
    private RecyclerView passengerRecycler;
    private RelativeLayout childLayout;
    private TextView childCountText;

    private RecyclerView timeListRecycler;
    private LinearLayout choosePointLayout;
    private RecyclerView rideRecycler;
    private RecyclerView reachRecycler;

    private TextView contactNameText;
    private TextView contactMobileText;

    private RelativeLayout redPacketLayout;
    private TextView redPacketText;
    private RelativeLayout insuranceLayout;
    private TextView insuranceText;
    private RelativeLayout noticeLayout;
    private TextView totalText;
    private Button okButton;

    private PassengerAdapter passengerAdapter;
    private TimeAdapter timeAdapter;
    private RideStationAdapter rideStationAdapter;
    private ReachStationAdapter reachStationAdapter;

    /**
     * Null means single-schedule mode; initViews branches on this field to decide whether to build
     * the time grid and station lists.
     */
    private GetSchedulelistResult.RouteListBean selectedRoute;
    /**
     * In route mode this stays null until a time with seats left is tapped, which is why several
     * onClick branches check it before opening a sub-screen.
     */
    private GetSchedulelistResult.RouteListBean.ScheduleListBean selectedSchedule;
    /**
     * The contact whose id is sent as taker_contact_id; set by the contact picker, or by
     * setContacts defaulting to the first passenger when none is chosen yet.
     */
    private Contact selectedContact = null;
    /**
     * Passengers returned by the picker; null until the first pick. Its size drives both the price
     * in updatePrice and the checks in submitOrder.
     */
    private List<Contact> selectedContacts = null;
    /**
     * Starts true, so insurance is counted in the price until the insurance screen returns false.
     */
    private boolean insured = true;
    /**
     * Rebuilt from zero on every updatePrice call and sent as half_count, so it always matches the
     * current passenger list.
     */
    private int halfCount = 0;
    /**
     * Set only by the child ticket screen; submitOrder refuses an order whose childCount exceeds
     * the passenger count.
     */
    private int childCount = 0;
    private Coupon selectedCoupon;
    /**
     * The price after the coupon fee, clamped at zero; shown in totalText and sent as the order
     * price when no coupon id is used.
     */
    private double totalPrice = 0.0;
    // The fare before the coupon, sent as the order price.
    private double farePrice = 0.0;
    /**
     * Read from the intent only in single-schedule mode; in route mode it keeps the default 0.
     */
    private int orderType = 0;
    /**
     * Kept as a field so the response callback can read back the station names and ride time when
     * it builds the MyOrder for the pay screen.
     */
    private AddOrderPara.OrderInfoBean order;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cbus_fillorder);
        initToolbar();
        setToolbarTitle("填写订单");
        scheduleResult = (GetSchedulelistResult)getIntent().getSerializableExtra("getSchedulelistResult");
        // Without a schedule list, the intent must carry a "schedule" extra, because initViews
        // reads its fields straight away in the null-route branch.
        if (scheduleResult==null)
        {
            selectedSchedule = (GetSchedulelistResult.RouteListBean.ScheduleListBean)getIntent().getSerializableExtra("schedule");
            orderType = getIntent().getIntExtra("ordertype",0);
        }
        else
        {
            // Only the first route of the result is used; its schedule list supplies both the
            // initial header text and the items of the time grid.
            selectedRoute = scheduleResult.getRoute_list().get(0);
        }
        initViews();
    }

    /**
     * Must run after onCreate has read the extras, since it branches on selectedRoute. It looks up
     * the views, sends their clicks to onClick, and fills the header for the mode in use.
     */
    private void initViews()
    {
        rideStationText = (TextView)findViewById(R.id.tv_bus_ride_station);
        startStationText = (TextView)findViewById(R.id.tv_bus_start_station);
        busTypeText = (TextView)findViewById(R.id.tv_bus_type);
        timeText = (TextView)findViewById(R.id.tv_bus_time);
        reachStationText = (TextView)findViewById(R.id.tv_bus_reach_station);
        endStationText = (TextView)findViewById(R.id.tv_bus_end_station);

        priceLayout = (LinearLayout)findViewById(R.id.ll_price);
        priceText = (TextView)findViewById(R.id.tv_price);

        passengerRecycler = (RecyclerView) findViewById(R.id.rv_passneger_list);
        childLayout = (RelativeLayout) findViewById(R.id.rl_child);
        childCountText = (TextView) findViewById(R.id.tv_child_count);
        passengerText = (TextView) findViewById(R.id.tv_passenger);
        childText = (TextView) findViewById(R.id.tv_child);

        timeListRecycler = (RecyclerView) findViewById(R.id.time_list);
        choosePointLayout = (LinearLayout) findViewById(R.id.ll_choose_point);
        rideRecycler = (RecyclerView) findViewById(R.id.rv_choose_ride);
        reachRecycler = (RecyclerView) findViewById(R.id.rv_choose_reach);

        contactNameText = (TextView) findViewById(R.id.tv_contactname);
        contactMobileText = (TextView) findViewById(R.id.tv_contactmobile);

        redPacketLayout = (RelativeLayout) findViewById(R.id.rl_redpacket);
        redPacketText = (TextView) findViewById(R.id.tv_redpacket);
        insuranceLayout = (RelativeLayout) findViewById(R.id.rl_insurance);
        insuranceText = (TextView) findViewById(R.id.tv_insurance);
        noticeLayout = (RelativeLayout) findViewById(R.id.rl_notice);
        totalText = (TextView) findViewById(R.id.tv_total);
        okButton = (Button) findViewById(R.id.btn_ok);

        passengerText.setOnClickListener(this);
        childText.setOnClickListener(this);
        contactNameText.setOnClickListener(this);
        redPacketLayout.setOnClickListener(this);
        insuranceLayout.setOnClickListener(this);
        noticeLayout.setOnClickListener(this);
        okButton.setOnClickListener(this);

        // The passenger list starts empty and is filled by setContacts; a non-fixed size lets the
        // list grow with the number of passengers returned.
        passengerRecycler.setHasFixedSize(false);
        passengerRecycler.setLayoutManager(new SyLinearLayoutManager(this));
        passengerAdapter = new PassengerAdapter();
        passengerRecycler.setAdapter(passengerAdapter);

        // Single-schedule mode: price, bus type, time and insurance are all known now, so the
        // price row is shown at once and no time grid or station lists are built.
        if (selectedRoute==null)
        {
            priceLayout.setVisibility(View.VISIBLE);
            priceText.setText(String.valueOf(selectedSchedule.getTik_price()));
            busTypeText.setText(selectedSchedule.getCar_type());
            rideStationText.setText(selectedSchedule.getRide_station_name());
            // The tag holds the station id that submitOrder casts to Integer, so whenever the
            // station text changes its tag must change with it.
            rideStationText.setTag(selectedSchedule.getRide_station_id());
            startStationText.setText(selectedSchedule.getStart_station_name());
            timeText.setText(selectedSchedule.getRide_date()+"\n"+selectedSchedule.getRide_time());
            reachStationText.setText(selectedSchedule.getReach_station_name());
            reachStationText.setTag(selectedSchedule.getReach_station_id());
            endStationText.setText(selectedSchedule.getEnd_station_name());
            insuranceText.setText(String.valueOf(selectedSchedule.getInsurance_price())+getString(R.string.yuan_count));

        }
        else
        {
            // Route mode: the header starts from the first schedule's stations and date only. Bus
            // type, time, price and insurance are filled in once a time is tapped.
            rideStationText.setText(selectedRoute.getSchedule_list().get(0).getRide_station_name());
            rideStationText.setTag(selectedRoute.getSchedule_list().get(0).getRide_station_id());
            startStationText.setText(selectedRoute.getSchedule_list().get(0).getStart_station_name());
            timeText.setText(selectedRoute.getSchedule_list().get(0).getRide_date());
            reachStationText.setText(selectedRoute.getSchedule_list().get(0).getReach_station_name());
            reachStationText.setTag(selectedRoute.getSchedule_list().get(0).getReach_station_id());
            endStationText.setText(selectedRoute.getSchedule_list().get(0).getEnd_station_name());

            timeListRecycler.setVisibility(View.VISIBLE);
            // Times are laid out four per row; each cell shows a ride time and the seats left,
            // drawn by TimeAdapter.bindTime.
            timeListRecycler.setLayoutManager(new GridLayoutManager(this,4));
            timeAdapter = new TimeAdapter(R.layout.item_cbuschoosetime,selectedRoute.getSchedule_list());
            timeListRecycler.setAdapter(timeAdapter);
            timeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position)
                {
                    GetSchedulelistResult.RouteListBean.ScheduleListBean schedule = (GetSchedulelistResult.RouteListBean.ScheduleListBean) adapter.getItem(position);
                    // Only a schedule with seats left becomes the order's schedule and updates the
                    // header, the price and the station lists.
                    if (schedule.getLeave_seats()!=0)
                    {
                        selectedSchedule = schedule;
                        rideStationText.setText(selectedSchedule.getRide_station_name());
                        rideStationText.setTag(selectedSchedule.getRide_station_id());
                        reachStationText.setText(selectedSchedule.getReach_station_name());
                        reachStationText.setTag(selectedSchedule.getReach_station_id());
                        busTypeText.setText(selectedSchedule.getCar_type());
                        timeText.setText(selectedSchedule.getRide_date()+"\n"+selectedSchedule.getRide_time());
                        timeAdapter.setSelectedIndex(position);
                        choosePointLayout.setVisibility(View.VISIBLE);
                        priceLayout.setVisibility(View.VISIBLE);
                        priceText.setText(String.valueOf(selectedSchedule.getTik_price()));
                        insuranceText.setText(String.valueOf(selectedSchedule.getInsurance_price())+getString(R.string.yuan_count));
                        // Repricing is needed because ticket, half and insurance prices come from
                        // the schedule. A passenger list picked earlier is recomputed against the
                        // new schedule's prices.
                        updatePrice();
                        // setNewData also resets the adapter's selectedIndex to -1, so no station
                        // is marked in the new lists while the header shows the new schedule's
                        // default stations.
                        rideStationAdapter.setNewData(selectedSchedule.getRide_stations());
                        rideStationAdapter.loadMoreComplete();
                        reachStationAdapter.setNewData(selectedSchedule.getReach_stations());
                        reachStationAdapter.loadMoreComplete();
                    }
                }
            });

            rideRecycler.setLayoutManager(new LinearLayoutManager(this));
            // Starts with an empty list; it is filled only when a schedule is tapped in the time
            // grid.
            rideStationAdapter = new RideStationAdapter(R.layout.item_bt_cbus_choose_station,new ArrayList<GetSchedulelistResult.RouteListBean.ScheduleListBean.RideStationsBean>());
            rideRecycler.setAdapter(rideStationAdapter);
            rideStationAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position)
                {
                    GetSchedulelistResult.RouteListBean.ScheduleListBean.RideStationsBean station = (GetSchedulelistResult.RouteListBean.ScheduleListBean.RideStationsBean) adapter.getItem(position);
                    // Marks the tapped row and copies its name and id into the header, so
                    // submitOrder sends this station instead of the schedule's default one.
                    rideStationAdapter.setSelectedIndex(position);
                    rideStationText.setText(station.getStation_name());
                    rideStationText.setTag(station.getStation_id());
                }
            });

            reachRecycler.setLayoutManager(new LinearLayoutManager(this));
            reachStationAdapter = new ReachStationAdapter(R.layout.item_bt_cbus_choose_station,new ArrayList<GetSchedulelistResult.RouteListBean.ScheduleListBean.ReachStationsBean>());
            reachRecycler.setAdapter(reachStationAdapter);
            reachStationAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position)
                {
                    GetSchedulelistResult.RouteListBean.ScheduleListBean.ReachStationsBean station = (GetSchedulelistResult.RouteListBean.ScheduleListBean.ReachStationsBean) adapter.getItem(position);
                    // Same as the ride list: the tapped station becomes the header text and tag
                    // that submitOrder reads as the reach station.
                    reachStationAdapter.setSelectedIndex(position);
                    reachStationText.setText(station.getStation_name());
                    reachStationText.setTag(station.getStation_id());
                }
            });
        }
    }

    /**
     * Recomputes halfCount, farePrice and totalPrice from the schedule prices and the current
     * passengers, insurance flag and coupon. Example: tik_price 50, half_price 25, insurance 3,
     * three passengers with one "H", insured. Insurance is 3×3=9, tickets 50×2+25×1=125, and
     * farePrice is 134. A coupon fee of 10 then gives a totalPrice of 124. With no passengers
     * every amount is 0.
     */
    private void updatePrice()
    {
        totalPrice = 0.0;
        double ticketPrice;
        double insurancePrice = 0.0;
        halfCount = 0;
        if (selectedContacts!=null)
        {
            // Insurance is charged once per passenger, half-fare ones included.
            if (insured)
                insurancePrice = selectedSchedule.getInsurance_price() * selectedContacts.size();
            for (int i = 0;i<selectedContacts.size();i++)
            {
                // A passenger counts as half fare when the type string contains "H", not only when
                // it equals it.
                if (selectedContacts.get(i).getCustomer_type().contains("H")) halfCount++;
            }
            ticketPrice = selectedSchedule.getTik_price() * (selectedContacts.size()-halfCount) + selectedSchedule.getHalf_price() * halfCount;
            totalPrice = ticketPrice + insurancePrice;
        }
        else totalPrice = 0.0;
        // Captured before the coupon is subtracted, so the pre-coupon fare stays available to
        // submitOrder.
        farePrice = totalPrice;

        // The coupon fee is a string parsed as a double each time; a fee larger than the fare is
        // clamped to zero on the next line.
        if (selectedCoupon!=null) totalPrice = totalPrice-Double.parseDouble(selectedCoupon.getCoupon_fee());
        if (totalPrice<0.0) totalPrice = 0.0;

        // String.valueOf on a double shows at least one decimal, so 124 is displayed as "124.0"
        // after the currency prefix.
        totalText.setText(getString(R.string.BTYuan)+String.valueOf(totalPrice));
    }

    /**
     * 提交订单。
     */
    private void submitOrder()
    {
        // Guards run before the order is built: at least one passenger is required, and childCount
        // may not exceed the passenger count.
        if (selectedContacts==null||selectedContacts.size()==0)
        {
            ToastHelper.showToast(this,getString(R.string.addpassengers));
            return;
        }
        if (childCount>selectedContacts.size())
        {
            ToastHelper.showToast(this,"一个乘客只能购买一张携童票");
            return;
        }
        // A new bean is built on every submit, so a resubmit after login picks up any changes made
        // in the meantime.
        order = new AddOrderPara.OrderInfoBean();
        order.setCustomer_id(MyApp.getInstance().getGlobalPara().getCustomerid());
        order.setUser_id(0);
        order.setOrder_type(orderType);
        order.setCoupon_tpid(0);
        // The coupon id is sent only for a coupon with a positive id; otherwise coupon_id is 0 and
        // the price sent is totalPrice.
        if (selectedCoupon!=null&&selectedCoupon.getCoupon_id()>0)
        {
            order.setCoupon_id((int)selectedCoupon.getCoupon_id());
            // The fare before the coupon is sent. For example, a fare of 131 with a coupon of 10
            // gives totalPrice 121, and the order price sent is 131.
            order.setOrder_price(farePrice);
        }
        else
        {
            order.setCoupon_id(0);
            // This is the amount after any coupon fee that updatePrice subtracted, clamped at
            // zero.
            order.setOrder_price(totalPrice);
        }
        // Date and time are joined with a single space, and the callback reuses this value for the
        // order details.
        order.setRide_time(selectedSchedule.getRide_date()+" "+selectedSchedule.getRide_time());
        order.setSchedule_id (selectedSchedule.getSchedule_id());
        order.setSchedule_no(selectedSchedule.getSchedule_no());
        order.setTik_type(String.valueOf(selectedSchedule.getTik_type()));
        // Station ids come from the header tags set in initViews or by the station lists; the
        // casts expect Integer tags.
        order.setRide_station_id ((Integer)rideStationText.getTag());
        order.setRide_station_name(rideStationText.getText().toString());
        order.setStart_station_id (selectedSchedule.getStart_station_id());
        order.setStart_station_name (selectedSchedule.getStart_station_name());
        order.setEnd_station_id (selectedSchedule.getEnd_station_id());
        order.setEnd_station_name (selectedSchedule.getEnd_station_name());
        order.setReach_station_id ((Integer)reachStationText.getTag());
        order.setReach_station_name (reachStationText.getText().toString());
        order.setCar_type (selectedSchedule.getCar_type());
        order.setTik_price(selectedSchedule.getTik_price());
        order.setHalf_price (selectedSchedule.getHalf_price());
        order.setChild_count(childCount);
        // selectedContact is normally set either by the contact picker or by setContacts
        // defaulting to the first passenger.
        order.setTaker_contact_id (selectedContact.getCustomer_contact_id());
        order.setTaker_pwd("");

        order.setHalf_count (halfCount);
        order.setCheck_gate (selectedSchedule.getCheck_gate());
        // Passenger ids are sent as strings, in the order the picker returned them.
        List<String> passengerIds = new ArrayList<>();
        for (int i = 0;i<selectedContacts.size();i++)
        {
            passengerIds.add(String.valueOf(selectedContacts.get(i).getCustomer_contact_id()));
        }
        order.setPassenger_ids(passengerIds);
        order.setOrder_from ("05");
        // Starts as "N" and is changed to "Y" only when insured is true.
        order.setIs_insure ("N");
        if (insured) order.setIs_insure ("Y");
        order.setInsurance_price(selectedSchedule.getInsurance_price());
        order.setReal_tik_price(selectedSchedule.getReal_tik_price());
        order.setReal_half_price(selectedSchedule.getReal_half_price());
        order.setPrice_rebate((int) selectedSchedule.getPrice_rebate());
        order.setVia_stations(selectedSchedule.getVia_stations());

        // The progress indicator stays up until one of the two callbacks below hides it.
        showProgress();
        MyApp.getInstance().getBusWebAPI().addorder(order, new Response.Listener<AddOrderResult>() {
            @Override
            public void onResponse(AddOrderResult addOrderResult)
            {
                hideProgress();
                // An errcode of 1 hands ensureLogin a runnable that calls submitOrder again. An
                // errcode of 0 opens the pay screen. Any other code shows the server's errmsg
                // after a fixed prefix.
                if (addOrderResult.getErrcode()==1)
                {
                    ensureLogin(new Runnable() {
                        @Override
                        public void run() {
                            submitOrder();
                        }
                    },0);
                }
                else if (addOrderResult.getErrcode()==0)
                {
                    MyOrder myOrder = new MyOrder();
                    myOrder.setOrder_id(String.valueOf(addOrderResult.getOrder_id()));
                    // The amount shown on the pay screen is the server's pay_fee, not the locally
                    // computed totalPrice.
                    myOrder.setOrder_price(addOrderResult.getOrder_info().getPay_fee());
                    myOrder.setOrder_time(DateUtils.getStringDate());
                    // The order name is built from the station names stored in the submitted bean,
                    // joined by the from-to and ticket strings.
                    myOrder.setOrder_name(order.getRide_station_name()+" "+getString(R.string.from_to)+" "+order.getReach_station_name()+" "+getString(R.string.ticket));
                    myOrder.setOrder_time(DateUtils.getOrderTime());
                    MyOrder.OrderDetailsEntity od = new MyOrder.OrderDetailsEntity();
                    od.setOrder_id(String.valueOf(addOrderResult.getOrder_id()));
                    od.setRide_station(order.getRide_station_name());
                    od.setReach_station(order.getReach_station_name());
                    od.setRide_time(order.getRide_time());
                    myOrder.setOrder_details(od);
                    Intent intent = new Intent(BTCBusFillOrderActivity.this, PayBTOrderActivity.class);
                    intent.putExtra("myorder", myOrder);
                    intent.putExtra("ordertype", 0);
                    startActivity(intent);
                    // Finishing here means that going back from the pay screen does not return to
                    // this form.
                    finish();
                }
                else
                {
                    ToastHelper.showToast(BTCBusFillOrderActivity.this, getString(R.string.addtexitaskfail) + addOrderResult.getErrmsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // A network failure only shows a toast; the entered data stays, so the user can
                // press OK again.
                hideProgress();
                ToastHelper.showToast(BTCBusFillOrderActivity.this,
                        getResources()
                                .getString(R.string.requestfailinfo));
            }
        });
    }

    /**
     * A null contact changes the field, but the name and mobile texts keep whatever they showed
     * before.
     */
    public void setContact(Contact contact)
    {
        selectedContact = contact;
        if (selectedContact!=null)
        {
            contactNameText.setText(contact.getUser_name());
            contactMobileText.setText(contact.getMobile());
        }
    }

    /**
     * The fee string is parsed to choose the label: a positive fee shows the coupon label with the
     * amount, otherwise the plain coupon label. The price is then recomputed with the fee.
     */
    public void setCoupon(Coupon coupon)
    {
        selectedCoupon = coupon;
        if (Double.parseDouble(selectedCoupon.getCoupon_fee())>0)
            redPacketText.setText(getString(R.string.coupon_yuan)+coupon.getCoupon_fee());
        else redPacketText.setText(getString(R.string.coupon));
        updatePrice();
    }

    /**
     * The adapter is given this same list, not a copy. The first passenger becomes the contact
     * only when none has been chosen yet, and the price is recomputed even when the list is null.
     */
    public void setContacts(List<Contact> contacts)
    {
        selectedContacts = contacts;
        if (contacts!=null)
        {
            childText.setVisibility(View.VISIBLE);
            passengerAdapter.setPassengers(selectedContacts);
            passengerAdapter.notifyDataSetChanged();
            if(selectedContact==null&&contacts.size()>0)
            {
                setContact(contacts.get(0));
            }
        }

        updatePrice();
    }

    /**
     * Toggling insurance switches the label between the per-passenger insurance price and the
     * no-insurance text, then reprices.
     */
    public void setInsurance(boolean isInsurance)
    {
        insured = isInsurance;
        if (insured)
            insuranceText.setText(String.valueOf(selectedSchedule.getInsurance_price())+getString(R.string.yuan_count));
        else insuranceText.setText(getString(R.string.no_insurance));

        updatePrice();
    }

    /**
     * Does not call updatePrice, so the child ticket count never changes the displayed total; it
     * only shows or hides the count row.
     */
    public void setChildCount(int count)
    {
        childCount = count;
        if (count==0) childLayout.setVisibility(View.GONE);
        else childLayout.setVisibility(View.VISIBLE);
        childCountText.setText(count+"张");
    }

    /**
     * Only RESULT_OK results are handled, each request code going to its setter. The insurance
     * flag defaults to true if the extra is missing, and the child count defaults to 0.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK)
        {
            if (requestCode == REQUEST_PASSENGER)
            {
                List<Contact> contacts = (List<Contact>)data.getSerializableExtra("SelectedContact");
                setContacts(contacts);
            }
            else if (requestCode == REQUEST_INSURANCE)
            {
                boolean is_insurance = data.getBooleanExtra("insurance", true);
                setInsurance(is_insurance);
            }
            else if (requestCode == REQUEST_COUPON)
            {
                Coupon coupon = (Coupon)data.getSerializableExtra("coupon");
                setCoupon(coupon);
            }
            else if (requestCode == REQUEST_CARRY)
            {
                int count = data.getIntExtra("carrycount",0);
                setChildCount(count);
            }
            else if (requestCode ==REQUEST_CONTACT)
            {
                Contact contact = (Contact) data.getSerializableExtra("contact");
                setContact(contact);
            }
        }
    }

    /**
     * Each case either sets intent and request and breaks to the shared startActivityForResult
     * call, or returns after handling the click itself. Screens that need an account open
     * LoginActivity instead when the customer id is not positive.
     */
    @Override
    public void onClick(View v)
    {
        Intent intent;
        int request = REQUEST_PASSENGER;

        switch (v.getId())
        {
            case R.id.tv_contactname:
                if(MyApp.getInstance().getGlobalPara().getCustomerid() > 0){
                    request = REQUEST_CONTACT;
                    intent = new Intent(BTCBusFillOrderActivity.this, TopPassengerActivity.class);
                    // The same passenger screen serves two purposes: type 2 picks the contact, and
                    // type 1 picks passengers.
                    intent.putExtra("type",2);
                }else {
                    request = REQUEST_LOGIN;
                    intent = new Intent(BTCBusFillOrderActivity.this,LoginActivity.class);
                }
                break;
            case R.id.tv_passenger:
                if (selectedSchedule==null)
                {
                    ToastHelper.showToast(this,"请选择班次");
                    return;
                }
                if(MyApp.getInstance().getGlobalPara().getCustomerid() > 0){
                    request = REQUEST_PASSENGER;
                    intent = new Intent(BTCBusFillOrderActivity.this, TopPassengerActivity.class);
                    intent.putExtra("type",1);
                }else {
                    request = REQUEST_LOGIN;
                    intent = new Intent(BTCBusFillOrderActivity.this,LoginActivity.class);
                }
                break;
            case R.id.rl_insurance:
                if (selectedSchedule==null)
                {
                    ToastHelper.showToast(this,"请选择班次");
                    return;
                }
                request = REQUEST_INSURANCE;
                intent = new Intent(BTCBusFillOrderActivity.this, PassengerInsuranceActivity.class);
                intent.putExtra("insurance",insured);
                break;
            case R.id.tv_child:
                if (MyApp.getInstance().getGlobalPara().getCustomerid()>0)
                {
                    request = REQUEST_CARRY;
                    intent = new Intent(BTCBusFillOrderActivity.this, ChildrenTicketActivity.class);
                    // Passes the schedule's child_count as the limit offered on the child ticket
                    // screen.
                    intent.putExtra("carryleave", selectedSchedule.getChild_count());
                }
                else
                {
                    request = REQUEST_LOGIN;
                    intent = new Intent(BTCBusFillOrderActivity.this,LoginActivity.class);
                }
                break;
            case R.id.rl_redpacket:
                if (selectedSchedule==null)
                {
                    ToastHelper.showToast(this,"请选择班次");
                    return;
                }
                if (MyApp.getInstance().getGlobalPara().getCustomerid()>0)
                {
                    request = REQUEST_COUPON;
                    intent = new Intent(BTCBusFillOrderActivity.this, MyCouponActivity.class);
                    // The coupon screen receives the schedule's start and end station ids together
                    // with fixed ordertype and rid values.
                    intent.putExtra("startid", selectedSchedule.getStart_station_id());
                    intent.putExtra("endid", selectedSchedule.getEnd_station_id());
                    intent.putExtra("ordertype", 0);
                    intent.putExtra("rid", 1);
                }
                else
                {
                    request = REQUEST_LOGIN;
                    intent = new Intent(BTCBusFillOrderActivity.this,LoginActivity.class);
                }
                break;
            case R.id.rl_notice:
                // The notice screen returns nothing, so it is started without a request code.
                startActivity(new Intent(this, PassengerNoticeActivity.class));
                return;
            case R.id.btn_ok:
                submitOrder();
                return;
            default:
                return;
        }
        startActivityForResult(intent, request);
    }

    /***乘客界面***/
    public class PassengerViewHolder extends RecyclerView.ViewHolder
    {
        public TextView nameText;
        public TextView hintText;
        public CheckBox checkBox;
        public TextView mobileText;
        public TextView typeText;

        /**
         * Looks up the row's views once per holder so bindPassenger can set them without repeated
         * lookups.
         */
        public PassengerViewHolder(View itemView)
        {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_passenger_cbo_name);
            hintText = (TextView) itemView.findViewById(R.id.tv_passenger_cbo_text);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_passneger_cbo_cb);
            mobileText = (TextView) itemView.findViewById(R.id.tv_passenger_cbo_mobile);
            typeText = (TextView) itemView.findViewById(R.id.tv_passenger_type);
        }
    }

    /**
     * Read-only list of the chosen passengers. Its list is replaced by setPassengers and redrawn
     * only when the caller notifies the change.
     */
    public class PassengerAdapter extends RecyclerView.Adapter
    {

        /**
         * Starts as an empty list so getItemCount returns 0 before any passengers are set.
         */
        private List<Contact> contacts = new ArrayList<>();

        public PassengerViewHolder createPassengerHolder(ViewGroup parent, int viewType)
        {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_passenger_fillbtorder,parent,false);
            return new PassengerViewHolder(v);
        }

        public void bindPassenger(PassengerViewHolder holder, int position)
        {
            Contact contact = contacts.get(position);

            holder.nameText.setText(getString(R.string.BTname)+"      "+contact.getUser_name());
            // Customer type codes "A", "H" and "X" map to the adult, children and carry labels;
            // any other code leaves the type text as it was.
            if (contact.getCustomer_type().equals("A")) holder.typeText.setText(getString(R.string.BTadult));
            else if (contact.getCustomer_type().equals("H")) holder.typeText.setText(getString(R.string.BTchildren));
            else if (contact.getCustomer_type().equals("X")) holder.typeText.setText(getString(R.string.BTcarry));

            // The hint and checkbox are hidden because this list only displays the passengers
            // already chosen.
            holder.hintText.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.GONE);
            holder.mobileText.setText(getString(R.string.BTphone)+"  "+contact.getMobile());
        }

        /**
         * Only swaps the reference; setContacts calls notifyDataSetChanged right after.
         */
        public void setPassengers(List<Contact> contactList)
        {
            contacts = contactList;
        }

        @Override
        public int getItemCount()
        {
            return contacts.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            bindPassenger((PassengerViewHolder)holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return createPassengerHolder(parent, viewType);
        }
    }

    /**
     * Lists the reach stations of the selected schedule and marks at most one as selected.
     * selectedIndex is -1 when nothing is selected.
     */
    public class ReachStationAdapter extends BaseQuickAdapter
    {
        /**
         * Kept beside the adapter's own data so bindReachStation can look up the selected item by
         * index.
         */
        private List<GetSchedulelistResult.RouteListBean.ScheduleListBean.ReachStationsBean> stations;
        private int selectedIndex = -1;

        public ReachStationAdapter(int layoutResId, List data)
        {
            super(layoutResId, data);
        }

        public void setSelectedIndex(int index)
        {
            selectedIndex = index;
            BTCBusFillOrderActivity.ReachStationAdapter.this.notifyDataSetChanged();
        }

        protected void bindReachStation(BaseViewHolder holder, GetSchedulelistResult.RouteListBean.ScheduleListBean.ReachStationsBean station)
        {
            if (station == null)
                return;
            holder.setImageResource(R.id.station_icon, R.mipmap.xia);
            holder.setText(R.id.tv_station, station.getStation_name());
            holder.setText(R.id.tv_address, station.getStation_address());
            boolean isSelected = false;
            // A row is marked when it equals the item at selectedIndex, so rows equal to the
            // selected station are marked as well.
            if (selectedIndex!=-1)
            {
                isSelected = stations.get(selectedIndex).equals(station);
            }
            holder.setImageResource(R.id.select_icon,isSelected?R.mipmap.xuanzhon:R.mipmap.weixuanzhon);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item)
        {
            bindReachStation(helper, (GetSchedulelistResult.RouteListBean.ScheduleListBean.ReachStationsBean) item);
        }

        /**
         * Keeps stations in step with the displayed data and clears the selection, because an
         * index from the old list would not apply to the new one.
         */
        @Override
        public void setNewData(List data)
        {
            super.setNewData(data);
            stations = data;
            selectedIndex = -1;
        }
    }

    /**
     * Same selection scheme as ReachStationAdapter, but for ride stations and without the station
     * icon.
     */
    public class RideStationAdapter extends BaseQuickAdapter
    {
        private List<GetSchedulelistResult.RouteListBean.ScheduleListBean.RideStationsBean> stations;
        private int selectedIndex = -1;

        public RideStationAdapter(int layoutResId, List data)
        {
            super(layoutResId, data);
        }

        public void setSelectedIndex(int index)
        {
            selectedIndex = index;
            BTCBusFillOrderActivity.RideStationAdapter.this.notifyDataSetChanged();
        }

        protected void bindRideStation(BaseViewHolder holder, GetSchedulelistResult.RouteListBean.ScheduleListBean.RideStationsBean station)
        {
            if (station == null)
                return;
            holder.setText(R.id.tv_station, station.getStation_name());
            holder.setText(R.id.tv_address, station.getStation_address());
            boolean isSelected = false;
            if (selectedIndex!=-1)
            {
                // Compared with equals against the item at selectedIndex, as in the reach list.
                isSelected = stations.get(selectedIndex).equals(station);
            }
            holder.setImageResource(R.id.select_icon,isSelected?R.mipmap.xuanzhon:R.mipmap.weixuanzhon);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item)
        {
            bindRideStation(helper, (GetSchedulelistResult.RouteListBean.ScheduleListBean.RideStationsBean) item);
        }

        @Override
        public void setNewData(List data)
        {
            super.setNewData(data);
            stations = data;
            selectedIndex = -1;
        }
    }

    /**
     * Shows each schedule's time and seats left. It keeps the constructor's list so bindTime can
     * find the selected item, and it has no setNewData override because the grid is set only once.
     */
    public class TimeAdapter extends BaseQuickAdapter
    {
        private int selectedIndex = -1;
        private List<GetSchedulelistResult.RouteListBean.ScheduleListBean> times;

        public TimeAdapter(int layoutResId, List data)
        {
            super(layoutResId, data);
            times = data;
        }

        public void setSelectedIndex(int index)
        {
            selectedIndex = index;
            BTCBusFillOrderActivity.TimeAdapter.this.notifyDataSetChanged();
        }

        protected void bindTime(BaseViewHolder holder, GetSchedulelistResult.RouteListBean.ScheduleListBean time)
        {
            if (time == null)
                return;
            holder.setText(R.id.time, time.getRide_time());
            holder.setText(R.id.count,"余:"+String.valueOf(time.getLeave_seats())+"张");
            int resId = R.drawable.bg_white_border_black;
            // A schedule with no seats left is always drawn gray, whatever the selection, matching
            // the click handler that ignores it.
            if (time.getLeave_seats()==0)
            {
                resId = R.drawable.bg_gray_border_black;
            }
            else
            {
                // The selected schedule gets red text and a red border; every other schedule with
                // seats gets black text on white.
                if (selectedIndex!=-1&&times.get(selectedIndex).equals(time))
                {
                    holder.setTextColor(R.id.time,getResources().getColor(R.color.red));
                    resId = R.drawable.bg_gray_border_red;
                }
                else
                {
                    holder.setTextColor(R.id.time,getResources().getColor(R.color.black));
                    resId = R.drawable.bg_white_border_black;
                }
            }
            holder.setBackgroundRes(R.id.parent, resId);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item)
        {
            bindTime(helper, (GetSchedulelistResult.RouteListBean.ScheduleListBean) item);
        }
    }
}
