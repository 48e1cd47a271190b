/*
 * Lets a rider choose tickets from one bus order and refund them in two server steps. onCreate
 * reads the order from the intent, fills the trip and contact views, and hands the passenger list
 * to PassengerAdapter, which starts every row checked. The confirm button collects the checked
 * rows, joins their ticket ids and calls checkRefund. A successful check returns a refund id that
 * refundTicket submits; success there sets RESULT_OK and closes the screen. The adapter and the
 * activity share checkedStates, keyed by list position, which carries the user's choices from the
 * rows to the button.
 */
package com.valrivel.minyun.busticket;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrivel.minyun.utils.ToastHelper;
import com.valrivel.entity.BaseResult;
import com.valrivel.entity.GetOrderResult;
import com.valrivel.entity.busticket.RefundCheckPara;
import com.valrivel.entity.busticket.RefundCheckResult;
import com.valrivel.minyun.R;
import com.valrivel.minyun.base.MyApp;
import com.valrivel.minyun.base.ToolbarActivity;
import com.valrivel.minyun.recyclerview.SyLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Expects a serialized GetOrderResult under the intent extra key "getOrderResult"; every view on
 * the screen is filled from it in onCreate.
 */
public class BTTicketAlertActivity extends ToolbarActivity {

    private TextView rideStationView;
    private TextView startStationView;
    private TextView carTypeView;
    private TextView rideTimeView;
    private TextView reachStationView;
    private TextView endStationView;
    private Button confirmButton;
    private TextView takerNameView;
    private TextView takerMobileView;
    private RecyclerView passengerListView;

    /**
     * Kept from onCreate so checkRefund can read the order id and the ticket order number.
     */
    private GetOrderResult orderResult;
    /**
     * Created by PassengerAdapter's constructor with one true entry per passenger position; row
     * click listeners and bindPassenger overwrite entries, and getCheckedPassengers reads them.
     */
    private HashMap<Integer, Boolean> checkedStates;
    /**
     * Filled by the confirm button from getCheckedPassengers just before the refund check is sent.
     */
    private List<GetOrderResult.OrderInfoBean.OrderDetailsBean.PassengerListBean> selectedPassengers;

    /**
     * Second refund step: submits the refund id obtained by checkRefund. The progress indicator
     * was shown by checkRefund and is hidden here on the success, error and failure paths, but not
     * on the re-login path.
     */
    private void refundTicket(final long refundId)
    {
        MyApp.getInstance().getBusWebAPI().refundOrder(refundId, new Response.Listener<BaseResult>() {
            @Override
            public void onResponse(BaseResult response) {
              handleResult(response);
            }

            public  void handleResult(BaseResult response)
            {
                // Errcode 1 runs automatic login and then sends the same refund id again; the
                // progress indicator stays up meanwhile.
                if (response.getErrcode()==1){
                    MyApp.getInstance().getPWebAPI().automaticlogin(new Runnable() {
                        @Override
                        public void run() {
                            refundTicket(refundId);

                        }
                    });
                    return;
                }

                if (response.getErrcode()==0){
                   hideProgress();
                    ToastHelper.showToast(BTTicketAlertActivity.this,"退票成功");
                    // RESULT_OK tells the launching screen the refund succeeded, and it is set
                    // before this screen finishes.
                    BTTicketAlertActivity.this.setResult(RESULT_OK);
                    BTTicketAlertActivity.this.finish();
                }else{
                   hideProgress();
                    ToastHelper.showToast(BTTicketAlertActivity.this,response.getErrmsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
               hideProgress();
                error.printStackTrace();
                ToastHelper.showToast(BTTicketAlertActivity.this,getResources().getString(R.string.requestfailinfo));
            }
        });


    }

    /**
     * First refund step: asks the server whether the comma-joined ticket ids can be refunded for
     * this order. On success it passes the returned refund id to refundTicket. It shows progress,
     * which refundTicket or the failure paths here later hide.
     */
    private  void checkRefund(final String ticketIds)
    {
        showProgress();
        RefundCheckPara para =new RefundCheckPara();
        para.setTicket_ids(ticketIds);
        // The order id arrives as a string and is parsed to long here; a non-numeric value would
        // throw NumberFormatException.
        para.setOrder_id(Long.parseLong(orderResult.getOrder_info().getOrder_id()));
        para.setTicket_order_no(orderResult.getOrder_info().getOrder_details().getTicket_orderno());
        MyApp.getInstance().getBusWebAPI().refundCheck(para, new Response.Listener<RefundCheckResult>() {
            @Override
            public void onResponse(RefundCheckResult response) {
            handleRefundCheck(response);
            }


            public  void  handleRefundCheck(RefundCheckResult response)
            {
                // Errcode 1 runs automatic login and then repeats the whole check with the same
                // ticket ids, which calls showProgress again.
                if (response.getErrcode()==1){
                    MyApp.getInstance().getPWebAPI().automaticlogin(new Runnable() {
                        @Override
                        public void run() {
                            checkRefund(ticketIds);
                        }
                    });
                    return;
                }

                if (response.getErrcode()==0){
                   // Progress is left on here so that it also covers the second request.
                   refundTicket(response.getRefundid());
                }else{
                    ToastHelper.showToast(BTTicketAlertActivity.this,response.getErrmsg());
                    hideProgress();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgress();
                error.printStackTrace();
                ToastHelper.showToast(BTTicketAlertActivity.this,getResources().getString(R.string.requestfailinfo));
            }
        });
    }

    // 初始化乘车信息页面
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_btticketalert);
        // 初始化标题栏
        initToolbar();
        setToolbarTitle("退票");

        View topView=this.findViewById(R.id.view_ticket_top);
        rideStationView=(TextView)topView.findViewById(R.id.tv_ticket_ridestation);
        startStationView=(TextView)topView.findViewById(R.id.tv_ticket_startstation);
        carTypeView=(TextView)topView.findViewById(R.id.tv_ticket_cartype);
        rideTimeView=(TextView)topView.findViewById(R.id.tv_ticket_ridetime);
        reachStationView=(TextView)topView.findViewById(R.id.tv_ticket_reachstation);
        endStationView=(TextView)topView.findViewById(R.id.tv_ticket_endstation);

        confirmButton=(Button)this.findViewById(R.id.btn_cbo_ok);
        takerNameView=(TextView)this.findViewById(R.id.tv_cbo_packetername);
        takerMobileView=(TextView)this.findViewById(R.id.tv_cbo_packetermobile);
        passengerListView=(RecyclerView)this.findViewById(R.id.rv_cbo_list);
        passengerListView.setHasFixedSize(false);
        SyLinearLayoutManager linearLayoutManager=new SyLinearLayoutManager(this);
        passengerListView.setLayoutManager(linearLayoutManager);

        // 将接收到的订单信息赋值
        GetOrderResult result=(GetOrderResult)getIntent().getSerializableExtra("getOrderResult");
        orderResult=result;

        // All six trip fields and both contact fields below come from the order details of the
        // intent extra.
        rideStationView.setText(result.getOrder_info().getOrder_details().getRide_station_name());
        startStationView.setText(result.getOrder_info().getOrder_details().getStart_station_name());
        carTypeView.setText(result.getOrder_info().getOrder_details().getCar_type());
        rideTimeView.setText(result.getOrder_info().getOrder_details().getRide_time());
        reachStationView.setText(result.getOrder_info().getOrder_details().getReach_station_name());
        endStationView.setText(result.getOrder_info().getOrder_details().getEnd_station_name());

        takerNameView.setText(result.getOrder_info().getOrder_details().getTaker_name());
        takerMobileView.setText(result.getOrder_info().getOrder_details().getTaker_mobile());


        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter is set at the end of onCreate, so by the time a click arrives it is
                // already the PassengerAdapter.
                PassengerAdapter adapter=(PassengerAdapter)passengerListView.getAdapter();
                selectedPassengers=adapter.getCheckedPassengers();
                // An empty selection stops here, which also keeps the substring below from being
                // given an end index of -1.
                if (selectedPassengers.size()==0)
                {
                    ToastHelper.showToast(BTTicketAlertActivity.this,"请选择车票");
                }
                else
                {
                    String ticketIds=new String();
                    for (int i=0;i<selectedPassengers.size();i++)
                    {
                        // Each id is followed by a comma; for ids 11, 12 and 13 this builds
                        // "11,12,13,".
                        ticketIds=ticketIds+selectedPassengers.get(i).getTicket_id()+",";
                    }
                    // Drops the final comma, giving "11,12,13".
                    ticketIds=ticketIds.substring(0,ticketIds.length()-1);
                    checkRefund(ticketIds);
                }
            }
        });

        // 给recyclerview添加数据
        PassengerAdapter adapter=new PassengerAdapter(result.getOrder_info().getOrder_details().getPassenger_list());
        // Creating the adapter rebuilds checkedStates, so every ticket starts selected.
        passengerListView.setAdapter(adapter);
    }

    /**
     * Shows one row per passenger with a checkbox whose state is stored in the activity's
     * checkedStates, indexed by position.
     */
    public class PassengerAdapter extends RecyclerView.Adapter
    {
        private List<GetOrderResult.OrderInfoBean.OrderDetailsBean.PassengerListBean> passengers;

        public PassengerAdapter(List<GetOrderResult.OrderInfoBean.OrderDetailsBean.PassengerListBean> passengers) {
            this.passengers = passengers;

            // Rebuilds the shared map so that every position starts true; an empty passenger list
            // leaves the map empty.
            checkedStates=new HashMap<Integer, Boolean>();
            checkedStates.clear();
            if (this.passengers.size()!=0)
            {
                for (int i=0;i<this.passengers.size();i++)
                {
                    checkedStates.put(i,true);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent,viewType);
        }

        public PassengerViewHolder inflateViewHolder(ViewGroup parent, int viewType)
        {
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_passenger_fillbtorder,parent,false);
            return new PassengerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindPassenger((PassengerViewHolder) holder,position);
        }

        /**
         * Walks positions in list order and keeps those whose map entry is true. The Boolean is
         * unboxed, so each position needs an entry, and the constructor puts one in for every
         * index.
         */
        public List<GetOrderResult.OrderInfoBean.OrderDetailsBean.PassengerListBean> getCheckedPassengers()
        {
            List<GetOrderResult.OrderInfoBean.OrderDetailsBean.PassengerListBean> checkedPassengers=new ArrayList<GetOrderResult.OrderInfoBean.OrderDetailsBean.PassengerListBean>();
            for (int i=0;i<passengers.size();i++)
            {
                if (checkedStates.get(i)==true)
                {
                    checkedPassengers.add(passengers.get(i));
                }
            }
            return checkedPassengers;
        }

        public void bindPassenger(final PassengerViewHolder holder, final int position)
        {
            GetOrderResult.OrderInfoBean.OrderDetailsBean.PassengerListBean info=passengers.get(position);
            holder.nameText.setText("姓名:"+info.getContact_name());
            // Ticket type "A" is shown as a full-price ticket; any other value is shown as half
            // price.
            if (info.getTicket_type().equals("A"))
            {
                holder.typeText.setText("全价票");
            }
            else
            {
                holder.typeText.setText("半价票");
            }
            // A click listener, unlike a change listener, is not fired by the setChecked calls
            // below. Restoring the state in code therefore never writes back into the map; only
            // user taps do.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkedStates.put(position,holder.checkBox.isChecked());
                }
            });
            // Restores this position's stored choice, because a recycled holder still carries the
            // checkbox state of the row it showed before.
            holder.checkBox.setChecked(checkedStates.get(position));
            holder.mobileText.setText("手机号:"+info.getContact_mobile());
            // Check state "T" marks a ticket that is already refunded. The label is replaced, the
            // box is disabled and unchecked, and its map entry is forced to false so
            // getCheckedPassengers leaves it out once the row has been bound.
            if (info.getCheck_state().equals("T"))
            {
                holder.typeText.setText("已退票");
                holder.checkBox.setEnabled(false);
                holder.checkBox.setChecked(false);
                // 已退票的车票不参与再次退票
                checkedStates.put(position,false);
            }
        }

        @Override
        public int getItemCount() {
            return passengers.size();
        }

    }

    /**
     * Holds the four views of one passenger row, looked up once for each inflated view.
     */
    public class PassengerViewHolder extends RecyclerView.ViewHolder
    {
        public TextView nameText;
        public TextView typeText;
        public CheckBox checkBox;
        public TextView mobileText;

        public PassengerViewHolder(View itemView) {
            super(itemView);
            nameText=(TextView) itemView.findViewById(R.id.tv_passenger_cbo_name);
            typeText=(TextView) itemView.findViewById(R.id.tv_passenger_cbo_text);
            checkBox=(CheckBox) itemView.findViewById(R.id.cb_passneger_cbo_cb);
            mobileText=(TextView) itemView.findViewById(R.id.tv_passenger_cbo_mobile);
        }
    }
}
