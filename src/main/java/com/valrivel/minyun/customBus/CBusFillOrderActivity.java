/*
 * Collects the passengers, child contacts, ticket taker, coupon, insurance choice and a
 * six-character taker password for one custom-bus trip, shows a running total, and posts the order
 * to the bus web API. onCreate reads the route, schedule and station extras and takes the full and
 * half fares from the schedule detail before building the views. Each picker opens another screen
 * for a result, and onActivityResult routes that result through a setter that updates the lists or
 * labels. For passengers and coupons, the setter also recalculates the total. The confirm button
 * validates the form and calls submitOrder, which on success broadcasts a finish action caught by
 * this screen's own receiver and then opens the payment screen. That receiver is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.valrivel.minyun.customBus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrivel.base.utils.DateUtils;
import com.valrivel.entity.Contact;
import com.valrivel.entity.Coupon;
import com.valrivel.entity.MyOrder;
import com.valrivel.entity.customBus.AddOrderPara;
import com.valrivel.entity.customBus.AddOrderResult;
import com.valrivel.entity.customBus.GetRegularDetailResult;
import com.valrivel.entity.customBus.GetRoutesResult;
import com.valrivel.minyun.R;
import com.valrivel.minyun.base.MyApp;
import com.valrivel.minyun.base.ToolbarActivity;
import com.valrivel.minyun.personal.ChildContactsActivity;
import com.valrivel.minyun.personal.LoginActivity;
import com.valrivel.minyun.personal.MyCouponActivity;
import com.valrivel.minyun.personal.PassengerNoticeActivity;
import com.valrivel.minyun.personal.TopPassengerActivity;
import com.valrivel.minyun.recyclerview.SyLinearLayoutManager;
import com.valrivel.minyun.utils.ToastHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for every picker row, the insurance icon, the notice text and the
 * confirm button, all registered in initViews.
 */
public class CBusFillOrderActivity extends ToolbarActivity implements View.OnClickListener {
//启运站	起点		终点 	目的地
//	日期		时间
//乘车人
//儿童票
//乘车人信息
//优惠券
//保单
//保险说明
//取票人
//取票密码
//票价成人票 儿童票
//共计
//确认下单

    private static int REQUEST_CODE_1 = 1;
    private static int REQUEST_CODE_2 = 2;
    private static int REQUEST_COUPON = 3;
    private static int REQUEST_CHILD = 4;
    private static int REQUEST_CODE_5 = 5;
    private static int REQUEST_CONTACT = 6;
    /**
     * Passenger picks use request code 0, the same value onClick starts with in requestCode;
     * onActivityResult handles only the passenger, coupon, child and contact codes.
     */
    private static int REQUEST_PASSENGER = 0;

    //乘坐信息
    private TextView busNoView;/*车次--> */
    private TextView distanceView;/*里程 --> */
    private TextView rideCityView;/*起点城市 --> */
    private TextView rideStationView;/*起点*/
    private TextView rideDayView;/*启运日期*/
    private TextView timeView;/*启运时间*/
    private TextView reachCityView;/*终点城市*/
    private TextView reachStationView;/*目的地*/
    private TextView priceView;
    private TextView noticeView;/*购票须知*/

    //上车站与到达站
    private String rideStationId;
    private String rideStationName;
    private String reachStationId;
    private String reachStationName;

    /**
     * Route chosen before this screen; it supplies the terminal station names and ids, the route
     * id and name, the via stations and the coupon picker's station ids. initViews dereferences
     * it, so the extra must be present.
     */
    private GetRoutesResult.DataBean routeData;

    /**
     * Schedule detail for the chosen run: ride day and time, schedule number, car type and both
     * fares. onCreate reads its fares before initViews, so it must be in the intent.
     */
    private GetRegularDetailResult.DataBean regularDetail;

    //联系人
    private TextView contactNameView;/*取票人 --> */
    private TextView contactMobileView;/*取票人电话 --> */


    //添加联系人
    private RelativeLayout passengerLayout;
    private RelativeLayout contactLayout;
    private RecyclerView passengerList;
    private PassengerAdapter passengerAdapter;

    //添加儿童票
    private RelativeLayout childLayout;
    private RecyclerView childList;
    private PassengerAdapter childAdapter;

    //保险
    private ImageView insureIcon;
    private TextView insuranceView;
    /**
     * When true, calculateTotal adds a flat 1.0 once per order, however many passengers there are;
     * sent as is_insure Y or N.
     */
    private boolean insure;

    //车票红包
    private RelativeLayout redPacketLayout;
    private TextView redPacketView;

    //价格合计
    private TextView totalView;
    private Button okButton;

    /**
     * Only this coupon's fee changes the displayed total, and only a positive coupon id makes
     * submitOrder send it and switch to the pre-coupon fare.
     */
    private Coupon coupon;
    /**
     * setPassengers fills this with the first passenger when no taker is chosen yet, so it is set
     * whenever the passenger list is non-empty, which the confirm button checks before submitOrder
     * reads it.
     */
    private Contact taker = null;
    private List<Contact> passengers = null;
    /**
     * Child contacts picked separately; they are sent as child ids and counted as child_count, but
     * calculateTotal ignores them and charges half fare only for passengers whose type is H.
     */
    private List<Contact> children = null;

    /**
     * Amount shown to the user: fares plus insurance minus the coupon fee, clamped at zero and
     * rounded to two decimals.
     */
    private double totalPrice;
    // The fare before the coupon, sent as the order price.
    private double farePrice;
    /**
     * Number of passengers of type H found by the last calculateTotal run; only read inside that
     * method.
     */
    private int childCount;

    /**
     * Fares copied from the schedule detail in onCreate; the full fare also fills the price label,
     * and both are sent as tik_price and half_price.
     */
    private double fullPrice;/*全价*/
    private double halfPrice;/*半价*/

    private EditText takerPwdView;/*输入取票密码*/

    /**
     * Binds the layout views and fills the fixed trip fields. It reads routeData, regularDetail
     * and the fares, so onCreate must set those first. Each list gets its own PassengerAdapter,
     * and the total shows 0.0 until a passenger list arrives.
     */
    private void initViews() {
        busNoView = (TextView) findViewById(R.id.tv_bus_no);
        distanceView = (TextView) findViewById(R.id.tv_bus_distance);
        rideCityView = (TextView) findViewById(R.id.tv_bus_ride_city);
        rideStationView = (TextView) findViewById(R.id.tv_bus_ride_station);
        rideCityView.setText(this.rideStationName);
        // The city labels show the station names from the intent, while the station labels show
        // the route's terminal stations behind a prefix.
        rideStationView.setText("(始发)" + this.routeData.getDeparture_station_short());

        timeView = (TextView) findViewById(R.id.tv_bus_time);

        reachCityView = (TextView) findViewById(R.id.tv_bus_reach_city);
        reachStationView = (TextView) findViewById(R.id.tv_bus_reach_station);
        reachCityView.setText(this.reachStationName);
        reachStationView.setText("(终到)" + this.routeData.getDestination_station_short());

        rideDayView = (TextView) findViewById(R.id.tv_bus_ride_day);
        rideDayView.setText(this.regularDetail.getRide_day());
        timeView.setText(this.regularDetail.getRide_time());

        priceView = (TextView) findViewById(R.id.tv_price);
        priceView.setText(fullPrice + "");

        noticeView = (TextView) findViewById(R.id.tv_notice);

        contactNameView = (TextView) findViewById(R.id.tv_fo_contactname);
        contactMobileView = (TextView) findViewById(R.id.tv_fo_contactmobile);

        redPacketView = (TextView) findViewById(R.id.tv_fo_redpacket);
        insuranceView = (TextView) findViewById(R.id.tv_fo_insurance);
        totalView = (TextView) findViewById(R.id.tv_fo_total);

        passengerLayout = (RelativeLayout) findViewById(R.id.rl_fo_passenger);
        childLayout = (RelativeLayout) findViewById(R.id.rl_fo_child);

        contactLayout = (RelativeLayout) findViewById(R.id.rl_fo_contact);
        redPacketLayout = (RelativeLayout) findViewById(R.id.rl_fo_redpacket);

        passengerList = (RecyclerView) findViewById(R.id.rv_fo_list);
        childList = (RecyclerView) findViewById(R.id.rv_childlist);
        okButton = (Button) findViewById(R.id.btn_fo_ok);
        insureIcon = (ImageView) findViewById(R.id.iv_insure);

        takerPwdView = (EditText) findViewById(R.id.et_takerPWD);

        passengerList.setHasFixedSize(false);
        passengerList.setLayoutManager(new SyLinearLayoutManager(this));
        passengerAdapter = new PassengerAdapter();
        passengerList.setAdapter(passengerAdapter);

        childList.setHasFixedSize(false);
        childList.setLayoutManager(new SyLinearLayoutManager(this));
        childAdapter = new PassengerAdapter();
        childList.setAdapter(childAdapter);


        passengerLayout.setOnClickListener(this);
        childLayout.setOnClickListener(this);
        contactLayout.setOnClickListener(this);
        redPacketLayout.setOnClickListener(this);
        okButton.setOnClickListener(this);
        insureIcon.setOnClickListener(this);
        noticeView.setOnClickListener(this);

        totalView.setText("0.0");
    }

    /**
     * Recomputes totalPrice and farePrice from the current passengers, fares, insurance flag and
     * coupon. Example: full fare 30, half fare 15, three passengers of whom one has type H,
     * insurance on: 30*2 + 15*1 + 1.0 = 76.0, so farePrice is 76.0. A coupon fee of 10 gives a
     * shown total of 66.0, and a fee of 100 gives -24, clamped to 0.0.
     */
    private void calculateTotal() {
        totalPrice = 0;
        childCount = 0;
        double insureAmount = 0;
        // With no passenger list, both fares and insurance stay zero, so the total ends at 0.0
        // after the coupon and the clamp.
        if (passengers != null) {
            if (insure) {
                insureAmount = 1.0;
            }
            for (int i = 0; i < passengers.size(); i++) {
                if (passengers.get(i).getCustomer_type().equals("H")) {
                    childCount++;
                }
            }
            totalPrice = fullPrice * (passengers.size() - childCount) + halfPrice * childCount + insureAmount;
        }
        // BigDecimal rounds half up to two decimals, so the fare sent with a coupon has no binary
        // floating-point tail. It is taken before the coupon fee is subtracted.
        farePrice = new BigDecimal(totalPrice).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

        // The fee string is parsed as a double; a non-numeric fee throws NumberFormatException
        // here.
        if (coupon != null) {
            totalPrice -= Double.parseDouble(coupon.getCoupon_fee());
        }
        if (totalPrice < 0) {
            totalPrice = 0;
        }
        totalPrice = new BigDecimal(totalPrice).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        totalView.setText(getString(R.string.BTYuan) + String.valueOf(totalPrice));
    }

    /**
     * Builds the AddOrderPara from the current screen state and posts it. The callbacks run later,
     * and the errcode 1 branch calls this method again after automatic login, rebuilding the
     * request from whatever the fields hold at that moment. Callers must have a non-empty
     * passenger list and a taker.
     */
    private void submitOrder() {
        //下单
        final AddOrderPara para = new AddOrderPara();
        final AddOrderPara.OrderInfoBean orderInfo = new AddOrderPara.OrderInfoBean();
        orderInfo.setCustomer_id(MyApp.getInstance().getGlobalPara().getCustomerid());
        orderInfo.setUser_id(0);
        orderInfo.setOrder_type(0);
        orderInfo.setCoupon_tpid(0);
        // Without a coupon id above zero, the shown post-coupon total is sent. With one, the fare
        // before the coupon is sent along with the coupon id; with the numbers traced in
        // calculateTotal, that is 76.0 rather than 66.0.
        double price = totalPrice;

        if (coupon != null && coupon.getCoupon_id() > 0) {
            orderInfo.setCoupon_id((int) coupon.getCoupon_id());
            //价格保持原来的价格
            price = farePrice;
        } else {
            orderInfo.setCoupon_id(0);
        }
        orderInfo.setOrder_price(price);
        orderInfo.setOrder_from("05");
        // Ride time is the ride day and the ride time joined by one space.
        orderInfo.setRide_time(regularDetail.getRide_day() + " " + regularDetail.getRide_time());
        orderInfo.setStation_id(routeData.getStation_id());
        orderInfo.setStation_name("");
        orderInfo.setTaker_contact_id(taker.getCustomer_contact_id());
        // The password is sent as typed; onClick lets only a six-character entry reach this point.
        orderInfo.setTaker_pwd(takerPwdView.getText().toString());
        // Passenger and child ids are sent as strings of each contact's customer_contact_id. A
        // null child list becomes an empty array, giving child_count 0.
        String[] passengerids = new String[passengers.size()];
        for (int i = 0; i < passengers.size(); i++) {
            passengerids[i] = passengers.get(i).getCustomer_contact_id() + "";
        }
        orderInfo.setPassenger_ids(passengerids);
        String[] childids;
        if (children != null) {
            childids = new String[children.size()];
            for (int i = 0; i < children.size(); i++) {
                childids[i] = children.get(i).getCustomer_contact_id() + "";
            }
        } else {
            childids = new String[0];
        }
        orderInfo.setChild_ids(childids);
        orderInfo.setIs_insure(insure ? "Y" : "N");
        orderInfo.setTik_flag("0");
        // Both the schedule id and the schedule number are filled from the schedule number.
        orderInfo.setSchedule_id(regularDetail.getSchedule_no());
        orderInfo.setSchedule_no(regularDetail.getSchedule_no());
        orderInfo.setTik_name("");
        orderInfo.setTik_type("0");
        orderInfo.setTik_flags("");
        orderInfo.setRoute_name(routeData.getRoute_name());
        orderInfo.setStart_station_id(routeData.getDeparture_station_id());
        orderInfo.setStart_station_name(routeData.getDeparture_station_short());
        orderInfo.setEnd_station_id(routeData.getDestination_station_id());
        orderInfo.setEnd_station_name(routeData.getDestination_station_short());
        orderInfo.setRide_station_id(rideStationId);
        orderInfo.setRide_station_name(rideStationName);
        orderInfo.setReach_station_id(reachStationId);
        orderInfo.setReach_station_name(reachStationName);
        orderInfo.setCar_type(regularDetail.getCar_type());
        orderInfo.setTik_price(fullPrice);
        orderInfo.setHalf_price(halfPrice);
        orderInfo.setChild_count(childids.length);
        orderInfo.setCheck_gate("");
        orderInfo.setClmamt_fees(0.0);
        orderInfo.setClmmedamt_fees(0.0);
        orderInfo.setReal_tik_price(0.0);
        orderInfo.setReal_half_price(0.0);
        orderInfo.setPrice_rebate(0);
        // Integer.valueOf throws NumberFormatException if the route id string is not a whole
        // number.
        orderInfo.setRoute_id(Integer.valueOf(routeData.getRoute_id()));
        // Via stations are the pass stations' short names, each followed by a space, so stations A
        // and B give "A B " and no stations give an empty string.
        String via_stations="";
        for (int i=0;i<routeData.getPass_station().size();i++){
            GetRoutesResult.DataBean.PassStationBean passStationBean= routeData.getPass_station().get(i);
            via_stations+=passStationBean.getStation_short()+" ";
        }
        orderInfo.setVia_stations(via_stations);

        para.setOrder_info(orderInfo);

        MyApp.getInstance().getCbWebAPI().addorder(para, new Response.Listener<AddOrderResult>() {
            @Override
            public void onResponse(AddOrderResult result) {
                //errcode 为 1 时自动登录后重新下单
                if (result.getErrcode() == 1) {
                    MyApp.getInstance().getPWebAPI().automaticlogin(new Runnable() {
                        @Override
                        public void run() {
                            submitOrder();
                        }
                    });
                } else if (result.getErrcode() == 0){
                    //订单数据
                    MyOrder myorder = new MyOrder();
                    myorder.setOrder_id(String.valueOf(result.getOrder_id()));
                    myorder.setOrder_price(result.getOrder_info().getPay_fee());
                    myorder.setOrder_time(DateUtils.getStringDate());
                    myorder.setOrder_name(orderInfo.getStart_station_name() + " " + getString(R.string.from_to) + " " + orderInfo.getEnd_station_name() + " " + getString(R.string.ticket));
                    // This second assignment replaces the order time set a few lines above, so the
                    // value from getOrderTime is the one passed on.
                    myorder.setOrder_time(DateUtils.getOrderTime());

                    MyOrder.OrderDetailsEntity orderDetails = new MyOrder.OrderDetailsEntity();
                    orderDetails.setOrder_id(String.valueOf(result.getOrder_id()));
                    orderDetails.setRide_station(orderInfo.getRide_station_name());
                    orderDetails.setReach_station(orderInfo.getReach_station_name());
                    orderDetails.setRide_time(orderInfo.getRide_time());

                    myorder.setOrder_details(orderDetails);


                    // This activity and any other receiver of this action finish themselves. It is
                    // sent before the payment screen starts, so that screen stays on top.
                    Intent de = new Intent();
                    de.setAction("com.finish.custombus");
                    sendBroadcast(de);
                    Intent intent = new Intent(CBusFillOrderActivity.this, CBusPayOrderActivity.class);
                    intent.putExtra("addOrderResult", result.getOrder_info());
                    intent.putExtra("myorder", myorder);
                    startActivity(intent);

                }
                else {
                    // Any other errcode shows the failure text followed by the server's error
                    // message.
                    ToastHelper.showToast(CBusFillOrderActivity.this, getString(R.string.addtexitaskfail) + result.getErrmsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley transport or parse failures show the request failure text with the
                // error's message.
                ToastHelper.showToast(CBusFillOrderActivity.this, getString(R.string.requestkfail) + error.getMessage());

            }
        }

        );


    }

    /**
     * Stores the taker and shows its name and mobile; a null taker is stored but leaves the labels
     * as they were.
     */
    public void setTaker(Contact taker) {
        this.taker = taker;
        if (taker != null) {
            contactNameView.setText(taker.getUser_name());
            contactMobileView.setText(taker.getMobile());
        }

    }

    /**
     * Expects a non-null coupon with a numeric fee. The label shows the fee only when it is above
     * zero, and the total is recalculated either way.
     */
    public void setCoupon(Coupon coupon) {
        this.coupon = coupon;

        if (Double.parseDouble(coupon.getCoupon_fee()) > 0) {
            redPacketView.setText(getString(R.string.coupon_yuan) + coupon.getCoupon_fee());
        } else {
            redPacketView.setText(getString(R.string.coupon));
        }
        calculateTotal();
    }

    /**
     * Replaces the passenger list by reference, refreshes the adapter, defaults the taker to the
     * first passenger and recalculates the total. A null list clears passengers for pricing and
     * validation but leaves the adapter showing the previous contacts.
     */
    public void setPassengers(List<Contact> list) {
        this.passengers = list;
        if (list != null) {
            passengerAdapter.setContacts(list);
            passengerAdapter.notifyDataSetChanged();

            if (taker == null && list.size() > 0) {
                setTaker(list.get(0));
            }
        }
        calculateTotal();
    }

    /**
     * Unlike setPassengers, this does not recalculate the total, because child contacts do not
     * enter the price.
     */
    public void setChildren(List<Contact> children) {
        this.children = children;
        if (children != null) {
            childAdapter.setContacts(children);
            childAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only RESULT_OK results are used, and each request code reads its own extra key. Results for
     * the login request or for cancelled pickers change nothing here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_PASSENGER) {
                setPassengers((List) data.getSerializableExtra("SelectedContact"));
            } else if (requestCode == REQUEST_COUPON) {
                setCoupon((Coupon) data.getSerializableExtra("coupon"));
            } else if (requestCode == REQUEST_CHILD) {
                setChildren((List) data.getSerializableExtra("SelectedContact"));
            } else if (requestCode == REQUEST_CONTACT) {
                setTaker((Contact) data.getSerializableExtra("contact"));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private static int REQUEST_LOGIN = 7;

    /**
     * Each picker case sets intent and requestCode, and the picked screen is started once at the
     * end with startActivityForResult. The notice screen, the insurance toggle and the confirm
     * button act directly instead.
     */
    @Override
    public void onClick(View view) {
        Intent intent = null;
        int requestCode = 0;
        switch (view.getId()) {
            case R.id.rl_fo_passenger:
                //添加一个乘车人
                if (MyApp.getInstance().getGlobalPara().getCustomerid() > 0) {
                    intent = new Intent(CBusFillOrderActivity.this, TopPassengerActivity.class);
                    intent.putExtra("type", 1);
                    requestCode = REQUEST_PASSENGER;
                } else {
                    intent = new Intent(CBusFillOrderActivity.this, LoginActivity.class);
                    requestCode = REQUEST_LOGIN;
                }
                break;

            case R.id.rl_fo_child:
                //添加一个儿童
                if (MyApp.getInstance().getGlobalPara().getCustomerid() > 0) {
                    intent = new Intent(CBusFillOrderActivity.this, ChildContactsActivity.class);
                    intent.putExtra("type", 1);
                    requestCode = REQUEST_CHILD;
                } else {
                    intent = new Intent(CBusFillOrderActivity.this, LoginActivity.class);
                    requestCode = REQUEST_LOGIN;
                }
                break;

            case R.id.tv_notice:
                startActivity(new Intent(CBusFillOrderActivity.this, PassengerNoticeActivity.class));
                break;
            case R.id.iv_insure:
                // Toggling insurance flips the icon and adds or removes the flat 1.0 from the
                // total.
                insure = !insure;
                insureIcon.setImageResource(insure ? R.mipmap.xuanzhon : R.mipmap.weixuanzhon);
                calculateTotal();
                break;
            case R.id.rl_fo_contact:
                //选择取票人
                if (MyApp.getInstance().getGlobalPara().getCustomerid() > 0) {
                    intent = new Intent(CBusFillOrderActivity.this, TopPassengerActivity.class);
                    intent.putExtra("type", 2);
                    requestCode = REQUEST_CONTACT;
                } else {
                    intent = new Intent(CBusFillOrderActivity.this, LoginActivity.class);
                    requestCode = REQUEST_LOGIN;
                }

                break;
            case R.id.rl_fo_redpacket:
                //选择优惠券
                if (MyApp.getInstance().getGlobalPara().getCustomerid() > 0) {
                    intent = new Intent(CBusFillOrderActivity.this, MyCouponActivity.class);
                    // The coupon picker gets the route's terminal station ids parsed as ints; a
                    // non-numeric id throws NumberFormatException.
                    intent.putExtra("startid", Integer.parseInt(routeData.getDeparture_station_id()));
                    intent.putExtra("endid", Integer.parseInt(routeData.getDestination_station_id()));
                    intent.putExtra("ordertype", 0);
                    intent.putExtra("rid", 1);
                    requestCode = REQUEST_COUPON;
                } else {
                    intent = new Intent(CBusFillOrderActivity.this, LoginActivity.class);
                    requestCode = REQUEST_LOGIN;
                }
                break;
            case R.id.btn_fo_ok:
                //下单
                int messageId = 0;
                // Checks run in order, so a missing passenger is reported before a bad password.
                // The password must be exactly six characters, and an empty entry also fails the
                // length test.
                if (passengers == null || passengers.size() == 0) {
                    messageId = R.string.addpassengers;
                } else if (takerPwdView.getText().toString().isEmpty() || takerPwdView.getText().toString().length() != 6) {
                    messageId = R.string.addtakerPWD;
                } else {
                    submitOrder();
                }

                if (messageId != 0) {
                    ToastHelper.showToast(this, getString(messageId));
                }

                break;
            default:
                break;
        }

        if (intent != null) {
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * One adapter class serves both the passenger list and the child list; it shows each contact
     * from the list given to setContacts with its name, mobile and type label.
     */
    public class PassengerAdapter extends RecyclerView.Adapter<PassengerViewHolder> {

        private List<Contact> contacts = new ArrayList<Contact>();

        @Override
        public int getItemCount() {
            return contacts.size();
        }

        @Override
        public void onBindViewHolder(PassengerViewHolder viewHolder, int position) {
            showContact(viewHolder, position);
        }

        @Override
        public PassengerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return newPassengerViewHolder(viewGroup, viewType);
        }

        public PassengerViewHolder newPassengerViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_passenger_fillbtorder, parent, false);
            return new PassengerViewHolder(view);
        }

        /**
         * Types A, H and X each get their own label string. The description text and checkbox from
         * the shared item layout are hidden here.
         */
        public void showContact(PassengerViewHolder holder, int i) {
            Contact contact = contacts.get(i);
            holder.nameView.setText(getString(R.string.BTname) + contact.getUser_name());

            if (contact.getCustomer_type().equals("A")) {
                holder.typeView.setText(getString(R.string.BTadult));
            } else if (contact.getCustomer_type().equals("H")) {
                holder.typeView.setText(getString(R.string.BTchildren));
            } else if (contact.getCustomer_type().equals("X")) {
                holder.typeView.setText(getString(R.string.BTcarry));
            }

            holder.descView.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.GONE);

            holder.mobileView.setText(getString(R.string.BTphone) + contact.getMobile());
        }

        /**
         * Keeps the given list itself rather than a copy; callers call notifyDataSetChanged
         * afterwards.
         */
        public void setContacts(List<Contact> contacts) {
            this.contacts = contacts;
        }

    }

    /**
     * Holds the item views, looked up once from the item layout when the holder is created.
     */
    public class PassengerViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView descView;
        public CheckBox checkBox;
        public TextView mobileView;
        public TextView typeView;

        public PassengerViewHolder(View itemView) {
            super(itemView);
            this.nameView = (TextView) itemView.findViewById(R.id.tv_passenger_cbo_name);
            this.descView = (TextView) itemView.findViewById(R.id.tv_passenger_cbo_text);
            this.checkBox = (CheckBox) itemView.findViewById(R.id.cb_passneger_cbo_cb);
            this.mobileView = (TextView) itemView.findViewById(R.id.tv_passenger_cbo_mobile);
            this.typeView = (TextView) itemView.findViewById(R.id.tv_passenger_type);
        }

    }

    /**
     * Reads all trip extras before initViews, because that method and the fare fields depend on
     * them, then registers the finish receiver.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cbus_fillorder);
        initToolbar();
        setToolbarTitle(getString(R.string.fillbtorder));
        rideStationId = getIntent().getStringExtra("ride_station_id");
        rideStationName = getIntent().getStringExtra("ride_station_name");
        reachStationId = getIntent().getStringExtra("reach_station_id");
        reachStationName = getIntent().getStringExtra("reach_station_name");
        routeData = (GetRoutesResult.DataBean) getIntent().getSerializableExtra("route_data");
        regularDetail = (GetRegularDetailResult.DataBean) getIntent().getSerializableExtra("regularDetailResult");

        // Both fares are read with doubleValue, so the schedule detail must carry non-null fare
        // values.
        fullPrice = Double.valueOf(regularDetail.getTik_price().doubleValue());
        halfPrice = Double.valueOf(regularDetail.getHalf_price().doubleValue());

        initViews();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.finish.custombus");
        registerReceiver(finishReceiver, filter);
    }

    /**
     * Finishes this activity on the com.finish.custombus broadcast, which submitOrder sends after
     * a successful order.
     */
    BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CBusFillOrderActivity.this.finish();
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(finishReceiver);
    }
}
