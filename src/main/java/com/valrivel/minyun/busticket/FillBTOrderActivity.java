/*
 * Lets a signed-in user build a bus ticket order for one schedule passed in the launching Intent,
 * then submits it and moves on to payment. onCreate fills the ticket header and price rows from
 * that schedule and wires every row to onClick, which opens a picker with startActivityForResult,
 * or LoginActivity when the global customer id is not positive. onActivityResult sends each
 * returned extra to a setter chosen by request code. setPassengers, setInsured and setCoupon each
 * rerun calculateTotal, so totalPrice and farePrice are refreshed after each of those choices.
 * submitOrder checks the input, copies the schedule and the totals into an OrderInfoBean and sends
 * it, and handleAddOrderResult opens PayBTOrderActivity on success or reruns submitOrder after
 * login.
 */
package com.valrivel.minyun.busticket;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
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
import com.valrivel.base.utils.DateUtils;
import com.valrivel.minyun.utils.ToastHelper;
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

import java.util.ArrayList;
import java.util.List;

public class FillBTOrderActivity extends ToolbarActivity implements View.OnClickListener {

    /**
     * Read from the "schedule" Intent extra in onCreate; every price, seat count, station id and
     * child limit used by calculateTotal, onClick and submitOrder comes from it, so it has to be
     * set before any of them runs.
     */
    private GetSchedulelistResult.RouteListBean.ScheduleListBean schedule;


    //ll_tickettop
    private LinearLayout ticketTopLayout;

    //tv_ticket_ridestation
    private TextView rideStationView;

    //tv_ticket_startstation
    private TextView startStationView;

    //tv_ticket_cartype
    private TextView carTypeView;

    //tv_ticket_ridetime
    private TextView rideTimeView;

    //tv_ticket_reachstation
    private TextView reachStationView;

    //tv_ticket_endstation
    private TextView endStationView;

    //tv_child_count
    private TextView childCountView;

    //tv_fo_tikprice
    private TextView originalPriceView;

    //tv_fo_realtikprice
    private TextView realPriceView;

    //rl_fo_xz
    private RelativeLayout noticeLayout;

    //rl_fo_passenger
    private RelativeLayout passengerLayout;

    //rl_fo_child
    private RelativeLayout childLayout;

    //rl_fo_contact
    private RelativeLayout contactLayout;

    //rl_fo_redpacket
    private RelativeLayout couponLayout;

    //rl_fo_insurance
    private RelativeLayout insuranceLayout;

    //tv_fo_pricerebate
    private TextView rebateView;

    //tv_fo_insurance
    private TextView insuranceView;


    //tv_fo_leaveseats
    private TextView leaveSeatsView;

    //tv_fo_leavechildseats
    private TextView leaveChildSeatsView;

    //tv_fo_contactname
    private TextView contactNameView;

    //tv_fo_contactmobile
    private TextView contactMobileView;

    //btn_fo_ok
    private Button confirmButton;

    //tv_fo_total
    private TextView totalView;

    //rv_fo_list
    private RecyclerView passengerList;
    /**
     * Shows the chosen adult passengers; setPassengers hands it the list and then asks it to
     * redraw.
     */
    private PassengerAdapter passengerAdapter;

    /**
     * Same adapter class as the passenger list, used for the child list; it starts with an empty
     * list.
     */
    private PassengerAdapter childAdapter;

    //tv_fo_redpacket
    private TextView couponView;

    /**
     * A new bean is built on each submitOrder call and kept here so handleAddOrderResult can read
     * the station names and ride time back from it.
     */
    private AddOrderPara.OrderInfoBean orderInfo;

    /**
     * onActivityResult matches request codes by value, so each one must stay distinct.
     * REQUEST_LOGIN has no branch there, so coming back from login changes nothing on this screen
     * until the row is tapped again.
     */
    private static int REQUEST_PASSENGERS = 0;
    private static int REQUEST_INSURANCE = 1;
    private static int REQUEST_CODE_TWO = 2;
    private static int REQUEST_COUPON = 3;
    private static int REQUEST_CHILD = 4;
    private static int REQUEST_CODE_FIVE = 5;
    private static int REQUEST_CONTACT = 6;
    private static int REQUEST_LOGIN = 7;
    private Contact takerContact = null;
    /**
     * Null until the passenger picker returns; calculateTotal treats null as no passengers, and
     * submitOrder refuses to send in that case.
     */
    private List<Contact> passengers = null;
    private List<Contact> children = null;
    /**
     * Starts true, so a new order includes insurance until the insurance screen returns false.
     */
    private boolean insured = true;
    /**
     * calculateTotal sets this to the number of passengers whose type contains "H", and
     * submitOrder sends it as the half-ticket count; setChildCount also writes it, and the next
     * calculateTotal replaces that value.
     */
    private int childCount = 0;
    /**
     * Null until the coupon screen returns one; its fee string is parsed as a double in both
     * setCoupon and calculateTotal.
     */
    private Coupon coupon;
    private double totalPrice = 0;
    /**
     * The fare before the coupon, sent as the order price.
     */
    private double farePrice = 0;
    /**
     * Read from the "ordertype" extra, 0 when missing, and sent unchanged as the order type.
     */
    private int orderType = 0;
    private RecyclerView childList;

    /**
     * The schedule extra has to be read before the header and price rows can be filled, so view
     * lookups and listeners come first and the schedule-driven text comes last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fillbtorder);

        initToolbar();
        setToolbarTitle(getString(R.string.fillbtorder));

        // The header fields live inside the included ticket-top view, so they are looked up from
        // that view rather than from the activity root.
        View tickelTopView = findViewById(R.id.view_ticket_top);
        ticketTopLayout=(LinearLayout)tickelTopView.findViewById(R.id.ll_tickettop);
        rideStationView=(TextView)tickelTopView.findViewById(R.id.tv_ticket_ridestation);
        startStationView=(TextView)tickelTopView.findViewById(R.id.tv_ticket_startstation);
        carTypeView=(TextView)tickelTopView.findViewById(R.id.tv_ticket_cartype);
        rideTimeView=(TextView)tickelTopView.findViewById(R.id.tv_ticket_ridetime);
        reachStationView=(TextView)tickelTopView.findViewById(R.id.tv_ticket_reachstation);
        endStationView=(TextView)tickelTopView.findViewById(R.id.tv_ticket_endstation);
        childCountView=(TextView)tickelTopView.findViewById(R.id.tv_child_count);

        originalPriceView=(TextView)findViewById(R.id.tv_fo_tikprice);
        realPriceView=(TextView)findViewById(R.id.tv_fo_realtikprice);
        rebateView=(TextView)findViewById(R.id.tv_fo_pricerebate);

        leaveSeatsView=(TextView)findViewById(R.id.tv_fo_leaveseats);
        leaveChildSeatsView=(TextView)findViewById(R.id.tv_fo_leavechildseats);
        insuranceView=(TextView)findViewById(R.id.tv_fo_insurance);


        contactNameView=(TextView)findViewById(R.id.tv_fo_contactname);
        contactMobileView=(TextView)findViewById(R.id.tv_fo_contactmobile);

        totalView=(TextView)findViewById(R.id.tv_fo_total);

        noticeLayout=(RelativeLayout)findViewById(R.id.rl_fo_xz);
        passengerLayout=(RelativeLayout)findViewById(R.id.rl_fo_passenger);
        childLayout=(RelativeLayout)findViewById(R.id.rl_fo_child);
        contactLayout=(RelativeLayout)findViewById(R.id.rl_fo_contact);
        couponLayout=(RelativeLayout)findViewById(R.id.rl_fo_redpacket);
        insuranceLayout=(RelativeLayout)findViewById(R.id.rl_fo_insurance);

        passengerList=(RecyclerView)findViewById(R.id.rv_fo_list);
        childList=(RecyclerView)findViewById(R.id.rv_childlist);

        confirmButton=(Button)findViewById(R.id.btn_fo_ok);

        couponView=(TextView)findViewById(R.id.tv_fo_redpacket);

        // Rows come and go as passengers are picked, so fixed size is turned off for both lists.
        passengerList.setHasFixedSize(false);
        passengerList.setLayoutManager(new SyLinearLayoutManager(this));
        passengerAdapter = new PassengerAdapter();
        passengerList.setAdapter(passengerAdapter);

        childList.setHasFixedSize(false);
        childList.setLayoutManager(new SyLinearLayoutManager(this));
        childAdapter = new PassengerAdapter();
        childList.setAdapter(childAdapter);

        noticeLayout.setOnClickListener(this);
        passengerLayout.setOnClickListener(this);
        childLayout.setOnClickListener(this);
        contactLayout.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        insuranceLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        orderType=getIntent().getIntExtra("ordertype",0);
        schedule = (GetSchedulelistResult.RouteListBean.ScheduleListBean)getIntent().getSerializableExtra("schedule");

        rideStationView.setText(schedule.getRide_station_name());
        startStationView.setText(schedule.getStart_station_name());
        carTypeView.setText(schedule.getCar_type());
        rideTimeView.setText(schedule.getRide_date()+" "+schedule.getRide_time());
        reachStationView.setText(schedule.getReach_station_name());
        endStationView.setText(schedule.getEnd_station_name());

        // Shows the real (discounted) fare, the same price calculateTotal charges for each adult.
        realPriceView.setText(this.getString(R.string.BTYuan)+String.valueOf(schedule.getReal_tik_price()));

        // A rebate of 100 means no discount, so the crossed-out original price and the rebate
        // label are hidden. With a rebate of 80, the original price is shown struck through next
        // to "80" and the discount text.
        if(schedule.getPrice_rebate()==100){
            originalPriceView.setVisibility(View.GONE);
            rebateView.setVisibility(View.GONE);
        }else {
            originalPriceView.setVisibility(View.VISIBLE);
            // setFlags replaces all of the paint's flags with the strike-through flag alone.
            originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            originalPriceView.setText(this.getString(R.string.BTYuan) + String.valueOf(schedule.getTik_price()));

            rebateView.setVisibility(View.VISIBLE);
            rebateView.setText(String.valueOf(schedule.getPrice_rebate())+this.getString(R.string.discount));
        }

        leaveSeatsView.setText(this.getString(R.string.leaveseats)+String.valueOf(schedule.getLeave_seats())+this.getString(R.string.count));

        // This text stays until calculateTotal first runs, which happens after a passenger,
        // insurance or coupon result comes back.
        totalView.setText("￥1.0");

        // Same passenger setup as setPassengers, but it does not recalculate the total.
        if(this.passengers!=null) {

            passengerAdapter.setContacts(passengers);
            passengerAdapter.notifyDataSetChanged();

            if(this.takerContact==null){
                takerContact=passengers.get(0);
            }
        }

        if(takerContact!=null) {
            contactNameView.setText(takerContact.getUser_name());
            contactMobileView.setText(takerContact.getMobile());
        }

        // A schedule with no insurance price hides the insurance row, so the insurance screen
        // cannot be opened; insured itself stays true.
        if(schedule.getInsurance_price()==0) {
            insuranceLayout.setVisibility(View.GONE);
        }

        if (insured){
            insuranceView.setText(String.valueOf(schedule.getInsurance_price())+
                    this.getString(R.string.yuan_count));
        }else {
            insuranceView.setText(this.getString(R.string.no_insurance));
        }

    }

    /**
     * Holds one row of item_passenger_fillbtorder. textView and checkBox are hidden on each bind
     * because this screen only lists the contacts already chosen.
     */
    public class PassengerViewHolder extends RecyclerView.ViewHolder{
        public TextView nameView;
        public TextView textView;
        public CheckBox checkBox;
        public TextView mobileView;
        public TextView typeView;

        public PassengerViewHolder(View rowView){
            super(rowView);
            nameView = (TextView)rowView.findViewById(R.id.tv_passenger_cbo_name);
            textView = (TextView)rowView.findViewById(R.id.tv_passenger_cbo_text);
            checkBox = (CheckBox)rowView.findViewById(R.id.cb_passneger_cbo_cb);
            mobileView = (TextView)rowView.findViewById(R.id.tv_passenger_cbo_mobile);
            typeView = (TextView)rowView.findViewById(R.id.tv_passenger_type);
        }
    }

    /**
     * setContacts keeps the caller's list itself rather than a copy, so the caller must call
     * notifyDataSetChanged after replacing or changing it.
     */
    public class PassengerAdapter extends RecyclerView.Adapter{

        private List<Contact> contacts = new ArrayList<Contact>();

        public PassengerViewHolder createPassengerViewHolder(ViewGroup parent,int viewType){
            View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_passenger_fillbtorder,parent,false);
            return new PassengerViewHolder(rowView);
        }

        /**
         * The customer type codes "A", "H" and "X" each pick a string resource. Any other code
         * leaves typeView untouched, so a recycled row keeps its earlier label.
         */
        public void bindPassengerViewHolder(PassengerViewHolder holder,int pos){
            Contact contact = contacts.get(pos);
            holder.nameView.setText(FillBTOrderActivity.this.getString(R.string.BTname)+contact.getUser_name());
            if (contact.getCustomer_type().equals("A")){
                holder.typeView.setText(FillBTOrderActivity.this.getString(R.string.BTadult));
            }else if(contact.getCustomer_type().equals("H")){
                holder.typeView.setText(FillBTOrderActivity.this.getString(R.string.BTchildren));
            }else if(contact.getCustomer_type().equals("X")){
                holder.typeView.setText(FillBTOrderActivity.this.getString(R.string.BTcarry));
            }
            holder.textView.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.GONE);
            holder.mobileView.setText(FillBTOrderActivity.this.getString(R.string.BTphone)+contact.getMobile());
        }

        public void setContacts(List<Contact> contacts){
            this.contacts = contacts;
        }

        @Override
        public int getItemCount() {
            return contacts.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Every row is made by createPassengerViewHolder, so this cast holds in both adapters.
            bindPassengerViewHolder((PassengerViewHolder)holder,position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createPassengerViewHolder(parent,viewType);
        }
    }

    /**
     * Recomputes the total from scratch, using the real (discounted) fares that the screen shows.
     * Example: 3 passengers, one with type "H", real tik 50, real half 25, insurance 2, insured,
     * coupon fee 10: 50×2 + 25×1 + 2×3 = 131, minus 10 = 121.
     */
    private void calculateTotal(){
        // Both values are reset so that repeated calls don't add up; the whole total is rebuilt
        // from the current state each time.
        totalPrice = 0.0;
        childCount = 0;

        double insurancePriceTotal = 0.0;
        // Insurance is charged once for each passenger, children included.
        if (insured && passengers != null){
            insurancePriceTotal = schedule.getInsurance_price() * (double)passengers.size();
        }

        if (passengers != null){

            for (int i = 0;i < passengers.size();i++){
                String type = passengers.get(i).getCustomer_type();
                // The check uses contains rather than equals, so any type string that holds "H"
                // counts as a half-price child, while the list rows match only the exact code.
                if (type.contains("H")){
                    childCount += 1;
                }
            }
            totalPrice = schedule.getReal_tik_price() * ((double)(passengers.size() - childCount)) +
                    schedule.getReal_half_price() * ((double)childCount) + insurancePriceTotal;

        }else {
            // With no passengers, insurancePriceTotal is also 0, so the total here is 0.
            totalPrice = insurancePriceTotal;
        }
        // Taken at this point so it includes insurance but not the coupon.
        farePrice = totalPrice;
        if (coupon != null){
            totalPrice -= Double.parseDouble(coupon.getCoupon_fee());
        }
        // A coupon larger than the fare clamps the total at 0: a fare of 30 with a fee of 50 shows
        // 0.0.
        if (totalPrice < 0.0){
            totalPrice = 0.0;
        }
        // String.valueOf prints the double as it is, for example 121.0, without rounding to two
        // decimals.
        totalView.setText(this.getString(R.string.BTYuan)+String.valueOf(totalPrice));
    }

    /**
     * A null contact clears takerContact but leaves the name and mobile on screen unchanged.
     */
    public void setContact(Contact contact){
        this.takerContact = contact;
        if (takerContact != null) {
            contactNameView.setText(takerContact.getUser_name());
            contactMobileView.setText(takerContact.getMobile());
        }
    }

    /**
     * The coupon must not be null, because its fee is parsed at once. A fee of 0 or less shows the
     * plain coupon label, but the coupon is still stored for calculateTotal and submitOrder.
     */
    public void setCoupon(Coupon coupon){
        this.coupon = coupon;
        if (Double.parseDouble(coupon.getCoupon_fee()) > 0.0){
            couponView.setText(this.getString(R.string.coupon_yuan)+coupon.getCoupon_fee());
        }else {
            couponView.setText(this.getString(R.string.coupon));
        }
        calculateTotal();
    }

    /**
     * The pickup contact is filled in only when none is set, so a contact chosen earlier survives
     * a new passenger list; an empty list leaves it null.
     */
    public void setPassengers(List<Contact> passengers){
        this.passengers = passengers;
        if (passengers != null){
            passengerAdapter.setContacts(passengers);
            passengerAdapter.notifyDataSetChanged();

            if (takerContact == null){
                if (passengers.size() > 0){
                    setContact(passengers.get(0));
                }
            }
        }
        calculateTotal();
    }

    /**
     * Updates the label first, then the total, so both reflect the same choice.
     */
    public void setInsured(boolean insured){
        this.insured = insured;
        if (insured){
            insuranceView.setText(String.valueOf(schedule.getInsurance_price())+this.getString(R.string.yuan_count));
        }else {
            insuranceView.setText(getString(R.string.no_insurance));
        }
        calculateTotal();
    }

    /**
     * Only the header count and the field change here; the total is not recalculated.
     */
    public void setChildCount(int childCount){
        this.childCount = childCount;
        this.childCountView.setText(childCount+"张");
    }

    /**
     * Only RESULT_OK is handled, so a cancelled picker keeps the current choices. Each request
     * code reads one extra key that the opened screen has to set.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK){
            if (requestCode == REQUEST_PASSENGERS){
                // The extra must hold a serialized List<Contact>; the cast is unchecked.
                setPassengers((List<Contact>)data.getSerializableExtra("SelectedContact"));
            }else if (requestCode == REQUEST_INSURANCE){
                // If the extra is missing, insured becomes true.
                setInsured(data.getBooleanExtra("insurance",true));
            }else if (requestCode == REQUEST_COUPON){
                setCoupon((Coupon)data.getSerializableExtra("coupon"));
            }else if(requestCode == REQUEST_CHILD){
                setChildCount(data.getIntExtra("carrycount",0));
            }else if(requestCode == REQUEST_CONTACT){
                setContact((Contact)data.getSerializableExtra("contact"));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each row case only builds an Intent and a request code, and the single
     * startActivityForResult at the end launches it. Cases that start nothing themselves leave
     * intent null and skip that call.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        Intent intent =null;
        int requestcode =-1;
        switch (id){
            case R.id.rl_fo_contact:
                // A customer id above 0 counts as signed in. Otherwise this row and the passenger,
                // child and coupon rows all send the user to LoginActivity under REQUEST_LOGIN.
                if (MyApp.getInstance().getGlobalPara().getCustomerid() > 0) {
                    intent = new Intent(FillBTOrderActivity.this, TopPassengerActivity.class);
                    // The same picker is opened with type 2 here and type 1 from the passenger
                    // row.
                    intent.putExtra("type",2);
                    requestcode = REQUEST_CONTACT;
                }else {
                    intent = new Intent(FillBTOrderActivity.this, LoginActivity.class);
                    requestcode = REQUEST_LOGIN;
                }
                break;
            case R.id.rl_fo_passenger:
                if (MyApp.getInstance().getGlobalPara().getCustomerid() > 0) {
                    intent = new Intent(FillBTOrderActivity.this, TopPassengerActivity.class);
                    intent.putExtra("type",1);
                    requestcode = REQUEST_PASSENGERS;
                }else {
                    intent = new Intent(FillBTOrderActivity.this, LoginActivity.class);
                    requestcode = REQUEST_LOGIN;
                }

                break;
            case R.id.rl_fo_child:
                if (MyApp.getInstance().getGlobalPara().getCustomerid() > 0) {
                    intent = new Intent(FillBTOrderActivity.this, ChildrenTicketActivity.class);
                    // Passes the schedule's child count under the "carryleave" key.
                    intent.putExtra("carryleave",schedule.getChild_count());
                    requestcode = REQUEST_CHILD;
                }else {
                    intent = new Intent(FillBTOrderActivity.this, LoginActivity.class);
                    requestcode = REQUEST_LOGIN;
                }
                break;
            case R.id.rl_fo_redpacket:
                if (MyApp.getInstance().getGlobalPara().getCustomerid() > 0) {
                    // Sends this route's start and end station ids, with ordertype fixed at 0 and
                    // rid fixed at 1.
                    intent = new Intent(FillBTOrderActivity.this,MyCouponActivity.class);
                    intent.putExtra("startid",schedule.getStart_station_id());
                    intent.putExtra("endid",schedule.getEnd_station_id());
                    intent.putExtra("ordertype",0);
                    intent.putExtra("rid",1);
                    requestcode = REQUEST_COUPON;
                }else {
                    intent = new Intent(FillBTOrderActivity.this, LoginActivity.class);
                    requestcode = REQUEST_LOGIN;
                }
                break;
            case R.id.rl_fo_insurance:
                // No sign-in check here; the current insured flag is passed so the screen opens
                // with that choice ticked.
                intent = new Intent(FillBTOrderActivity.this,PassengerInsuranceActivity.class);
                intent.putExtra("insurance",insured);
                requestcode = REQUEST_INSURANCE;
                break;
            case R.id.btn_fo_ok:
                // Submitting leaves intent null, so no picker is launched.
                submitOrder();
                break;
            case R.id.rl_fo_xz:
                // Opened with plain startActivity because no result is read back.
                startActivity(new Intent(FillBTOrderActivity.this,PassengerNoticeActivity.class));
                break;
        }
        if (intent != null){
            startActivityForResult(intent,requestcode);
        }
    }

    /**
     * The checks run in order and stop at the first failure with a toast: no passengers, then more
     * children than the schedule's child count, then more children than passengers.
     */
    private void submitOrder(){
        if (passengers == null || passengers.size() == 0){
            ToastHelper.showToast(FillBTOrderActivity.this,getString(R.string.addpassengers));
            return;
        }
        if (children != null){
            if (children.size() > schedule.getChild_count()){
                ToastHelper.showToast(this,"该班次剩余携童数不足");
                return;
            }
        }

        if (children != null){
            if (children.size() > passengers.size()){
                ToastHelper.showToast(this,"一个乘客只能购买一张携童票");
                return;
            }
        }
        // A fresh bean is built each time, so a rerun after login picks up the current passengers,
        // insurance and coupon.
        orderInfo = new AddOrderPara.OrderInfoBean();
        orderInfo.setCustomer_id(MyApp.getInstance().getGlobalPara().getCustomerid());
        orderInfo.setUser_id(0);
        orderInfo.setOrder_type(orderType);//订单类型
        orderInfo.setCoupon_tpid(0);
        // With a coupon the fare before it is sent: with 121 shown and fee 10, 131. A coupon with
        // id 0 or less sends totalPrice as is.
        if (coupon != null && coupon.getCoupon_id() > 0){
            orderInfo.setCoupon_id((int)coupon.getCoupon_id());
            orderInfo.setOrder_price(farePrice);
        }else {
            orderInfo.setCoupon_id(0);
            orderInfo.setOrder_price(totalPrice);
        }
        orderInfo.setRide_time(schedule.getRide_date()+" "+schedule.getRide_time());// 乘车时间
        // The schedule ids are strings parsed with Integer.valueOf, so an id that isn't numeric
        // throws NumberFormatException.
        orderInfo.setSchedule_id(Integer.valueOf(schedule.getSchedule_id()));// 班次ID
        orderInfo.setSchedule_no(schedule.getSchedule_no());//调度单计划编号
        orderInfo.setTik_type(String.valueOf(schedule.getTik_type()));//票的类型
        orderInfo.setRide_station_id(Integer.valueOf(schedule.getRide_station_id()));//“乘车地id”
        orderInfo.setRide_station_name(schedule.getRide_station_name());//乘车地名称
        orderInfo.setStart_station_id(Integer.valueOf(schedule.getStart_station_id()));//起点站id
        orderInfo.setStart_station_name(schedule.getStart_station_name());//起点站名称
        orderInfo.setEnd_station_id(Integer.valueOf(schedule.getEnd_station_id()));//终点站id
        orderInfo.setEnd_station_name(schedule.getEnd_station_name());//终点站名称
        orderInfo.setReach_station_id(Integer.valueOf(schedule.getReach_station_id()));// 到达站id
        orderInfo.setReach_station_name(schedule.getReach_station_name());//到达站点名称
        orderInfo.setCar_type(schedule.getCar_type());// 客运车型
        orderInfo.setTik_price (schedule.getTik_price());//票原票价
        orderInfo.setHalf_price (schedule.getHalf_price());//携童半票价
        orderInfo.setSchedule_no(schedule.getSchedule_no());// 调度单计划编号
        orderInfo.setInsurance_price(schedule.getInsurance_price());//保险价格
        orderInfo.setReal_tik_price(schedule.getReal_tik_price());//票真实票价
        orderInfo.setReal_half_price(schedule.getReal_half_price());//真实半票价
        orderInfo.setPrice_rebate((int)schedule.getPrice_rebate());//票折扣率（%）
        orderInfo.setOrder_from("05");//订单来源
        orderInfo.setVia_stations(schedule.getVia_stations());
        // Defaults to "N" and switches to "Y" only when insured is true.
        orderInfo.setIs_insure("N");//是否要买保险 “Y”或“N”
        if (this.insured){
            orderInfo.setIs_insure("Y");//是否要买保险 “Y”或“N”
        }
        // This is the count calculateTotal last produced, unless setChildCount ran after it.
        orderInfo.setHalf_count(this.childCount); //半票的数量
        orderInfo.setTaker_contact_id(this.takerContact.getCustomer_contact_id());//取票人联系人id
        orderInfo.setTaker_pwd("");
        orderInfo.setCheck_gate(schedule.getCheck_gate());//检票口

        // Passenger ids are sent as strings, in the order the picker returned them.
        List<String> passengerId = new ArrayList<String>();
        for (int i = 0;i < passengers.size();i++){
            passengerId.add(String.valueOf(passengers.get(i).getCustomer_contact_id()));
        }

        if (children != null){
            String[] childrenId = new String[children.size()];
            for (int i = 0;i < children.size();i++){
                childrenId[i] = String.valueOf(children.get(i).getCustomer_contact_id());
            }
        }

        orderInfo.setPassenger_ids(passengerId);//乘客id
        orderInfo.setVia_stations("");
        // The progress indicator stays up until either listener hides it.
        showProgress();
        // Volley calls both listeners on the main thread, so they can update views and start
        // activities directly.
        MyApp.getInstance().getBusWebAPI().addorder(orderInfo, new Response.Listener<AddOrderResult>(){
            public void onResponse(AddOrderResult result){
                handleAddOrderResult(result);
            }
        }, new Response.ErrorListener(){
            public void onErrorResponse(VolleyError error){
                hideProgress();
                ToastHelper.showToast(FillBTOrderActivity.this,getResources().getString(R.string.requestfailinfo));
            }
        });
    }

    /**
     * Progress is hidden first for every outcome. Errcode 1 hands submitOrder to ensureLogin as
     * the action to run again, which rebuilds the whole order. Errcode 0 builds the MyOrder for
     * the pay screen, and any other code shows the server's message after the failure text.
     */
    private void handleAddOrderResult(AddOrderResult result){
        hideProgress();
        if (result.getErrcode() == 1){//未登录
            ensureLogin(new Runnable() {
                @Override
                public void run() {
                    submitOrder();
                }
            },0);
        }else if (result.getErrcode() == 0){
            //getdata
            MyOrder order = new MyOrder();
            order.setOrder_id(String.valueOf(result.getOrder_id()));
            // The price shown on the pay screen is the server's pay fee, not the total worked out
            // here.
            order.setOrder_price(result.getOrder_info().getPay_fee());
            order.setOrder_time(DateUtils.getStringDate());
            order.setOrder_name(orderInfo.getRide_station_name()+" "+getString(R.string.from_to)+" "+orderInfo.getReach_station_name()+" "+getString(R.string.ticket));
            order.setOrder_time(DateUtils.getOrderTime());
            MyOrder.OrderDetailsEntity details = new MyOrder.OrderDetailsEntity();
            details.setOrder_id(String.valueOf(result.getOrder_id()));
            details.setRide_station(orderInfo.getRide_station_name());
            details.setReach_station(orderInfo.getReach_station_name());
            details.setRide_time(orderInfo.getRide_time());
            order.setOrder_details(details);
            //goactivity
            Intent intent=new Intent(FillBTOrderActivity.this, PayBTOrderActivity.class);
            intent.putExtra("myorder",order);
            intent.putExtra("ordertype",0);
            startActivity(intent);
            // Finishing removes the filled form, so going back from payment does not return to it.
            FillBTOrderActivity.this.finish();
        }else {
            ToastHelper.showToast(FillBTOrderActivity.this,getString(R.string.addtexitaskfail)+result.getErrmsg());
        }
    }

}
