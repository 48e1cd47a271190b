/*
 * Shows a read-only detail page for a custom-bus order, with no network call or user action.
 * onCreate looks up six route views inside the included ticket header view and seven order views
 * in the activity layout. It then fills them from two serializable extras, "myorder" and
 * "getorderresult". Route and time come from the result's order detail, passenger and
 * ticket-pickup data from its taker info, and only the state name from MyOrder.
 */
package com.valrivel.minyun.customBus;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valrivel.entity.MyOrder;
import com.valrivel.entity.customBus.GetOrderResult;
import com.valrivel.minyun.R;
import com.valrivel.minyun.base.ToolbarActivity;

/**
 * 专线订单取消单的详情页面
 */
public class CBusCancelOrderDetailActivity extends ToolbarActivity {

    private TextView rideStationView; //上车站点
    private TextView startStationView; //出发站点
    private TextView carTypeView; //车辆类型
    private TextView rideTimeView; //出发时间
    private TextView reachStationView; //下车站点
    private TextView endStationView; //终点站点

    private TextView orderIdView; //订单编号
    private TextView orderStateView; //订单状态
    private TextView takerNameView; //乘车人姓名
    private TextView takerIdView; //乘车人身份证号
    private TextView takerMobileView; //乘车人电话
    private TextView ticketNumberView; //取票号
    private TextView takerAddressView; //取票地址

    private MyOrder order;
    private GetOrderResult orderResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cbus_cancelorderdetail);
        initToolbar();
        setToolbarTitle(getString(R.string.order_detail));

        // These six ids are looked up only inside the ticket header view, so they need to be
        // unique within that sub-layout rather than the whole screen.
        View ticketTopView = findViewById(R.id.view_ticket_top);
        rideStationView = (TextView) ticketTopView.findViewById(R.id.tv_ticket_ridestation);
        startStationView = (TextView) ticketTopView.findViewById(R.id.tv_ticket_startstation);
        carTypeView = (TextView) ticketTopView.findViewById(R.id.tv_ticket_cartype);
        rideTimeView = (TextView) ticketTopView.findViewById(R.id.tv_ticket_ridetime);
        reachStationView = (TextView) ticketTopView.findViewById(R.id.tv_ticket_reachstation);
        endStationView = (TextView) ticketTopView.findViewById(R.id.tv_ticket_endstation);

        orderIdView = (TextView) findViewById(R.id.tv_mcto_orderid);
        orderStateView = (TextView) findViewById(R.id.tv_mcto_orderstate);
        takerNameView = (TextView) findViewById(R.id.tv_mcto_takername);
        takerIdView = (TextView) findViewById(R.id.tv_mcto_takerids);
        takerMobileView = (TextView) findViewById(R.id.tv_mcto_takermobile);
        ticketNumberView = (TextView) findViewById(R.id.tv_mcto_ticketnumbr);
        takerAddressView = (TextView) findViewById(R.id.tv_mcto_takeaddr);

        // Both extras are required: if either is missing the cast yields null and the setText
        // calls below throw NullPointerException.
        order = (MyOrder) getIntent().getSerializableExtra("myorder");
        orderResult = (GetOrderResult) getIntent().getSerializableExtra("getorderresult");

        rideStationView.setText(orderResult.getOrder_detail().getRide_station_name());
        startStationView.setText(orderResult.getOrder_detail().getStart_station_name());
        carTypeView.setText(orderResult.getOrder_detail().getCar_type());
        rideTimeView.setText(orderResult.getOrder_detail().getRide_time());
        reachStationView.setText(orderResult.getOrder_detail().getReach_station_name());
        endStationView.setText(orderResult.getOrder_detail().getEnd_station_name());

        // Each labelled field prepends a Chinese caption to the raw value; a null value is shown
        // as the text "null".
        orderIdView.setText("订单号:" + orderResult.getOrder_detail().getOrder_id());
        // The state label comes from the list-level MyOrder, not from the detail result.
        orderStateView.setText(order.getState_name());
        takerNameView.setText("姓名:" + orderResult.getTaker_info().getUser_name());
        takerIdView.setText("身份证:" + orderResult.getTaker_info().getId_card());
        takerMobileView.setText("手机号:" + orderResult.getTaker_info().getMobile());
        ticketNumberView.setText("取票号:" + orderResult.getTaker_info().getTicket_takeno());
        // After the pickup place comes a fixed note: tickets can be collected at station
        // self-service machines or service desks, and an e-ticket cannot be swapped for paper
        // after check-in.
        takerAddressView.setText("取票地点:" + orderResult.getTaker_info().getTake_place() + "(各车站自助售票机或人工服务台，售票机可刷二代证取票。电子车票在检票后，无法再换取纸质车票。)");
    }
}
