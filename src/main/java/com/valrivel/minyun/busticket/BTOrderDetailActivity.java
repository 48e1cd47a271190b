/*
 * Shows one bus-ticket order in detail and offers the actions its state allows: pay, cancel,
 * refund or reschedule. The intent supplies a MyOrder and a GetOrderResult, and showOrder()
 * renders the header, taker fields, per-passenger ticket pages and the panels that depend on
 * state. Refund and reschedule open other screens through startActivityForResult. onActivityResult
 * then either reloads the order through loadOrder() or closes this screen, and in both cases sets
 * RESULT_OK so the caller knows the order changed. Loading and cancelling both log in again and
 * retry when the server answers errcode 1.
 */
package com.valrivel.minyun.busticket;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrivel.base.utils.DateUtils;
import com.valrivel.minyun.utils.ToastHelper;
import com.valrivel.entity.BaseResult;
import com.valrivel.entity.GetOrderResult;
import com.valrivel.entity.MyOrder;
import com.valrivel.entity.busticket.CancelOrderPara;
import com.valrivel.minyun.R;
import com.valrivel.minyun.base.MyApp;
import com.valrivel.minyun.base.ToolbarActivity;

import java.util.List;

/**
 * 班车详细订单
 */

public class BTOrderDetailActivity extends ToolbarActivity implements View.OnClickListener {
  /**
   * Request codes that onClick passes to startActivityForResult and that onActivityResult matches
   * on return.
   */
  public static int CHANGE_REQUEST =1;
  public static int CHARGEBACK_REQUEST =2;
  //   view top
  private TextView rideStationText;
  private TextView startStationText;
  private TextView carTypeText;
  private TextView rideTimeText;
  private TextView reachStationText;
  private TextView endStationText;
  //view mid
  private TextView orderIdText;
  private TextView orderStateText;
  private ViewPager passengerPager;
  private Button chargebackButton;
  private Button changeButton;
  private TextView takerNameText;
  private TextView takerIdText;
  private TextView takerMobileText;
  private TextView ticketNumberText;
  private TextView takeAddressText;
  private TextView changeHintText;

  private LinearLayout chargebackLayout;
  private LinearLayout ruleLayout;
  //view bottom
  private LinearLayout payLayout;
  private Button cancelButton;
  private Button payButton;

  /**
   * order provides the state name and state code that pick colours and panels, while orderResult
   * provides everything else. Only orderResult is replaced by loadOrder, so after a reload the
   * state label and panel choice still come from the order given at launch.
   */
  private MyOrder order;
  private GetOrderResult orderResult;

  private PassengerPagerAdapter passengerAdapter;


  /**
   * Fetches a fresh GetOrderResult for the id and re-renders through showOrder. Errcode 1 calls
   * ensureLogin with a retry for the same id. Other non-zero codes show the server message in a
   * toast. A network error only hides the progress and logs the stack trace.
   */
  private void loadOrder(final long orderId) {
    showProgress();
    MyApp.getInstance().getPWebAPI().getOrder(String.valueOf(orderId), new Response.Listener<GetOrderResult>() {
      @Override
      public void onResponse(GetOrderResult result) {
        hideProgress();
        if (result.getErrcode() == 1) {//未登录
          ensureLogin(new Runnable() {
            @Override
            public void run() {
              loadOrder(orderId);
            }
          }, 0);
        } else {
          if (result.getErrcode() == 0) {
            orderResult = result;
            showOrder();
          } else {
            ToastHelper.showToast(BTOrderDetailActivity.this, getString(R.string.gettripfailinfo) + result.getErrmsg());
          }
        }
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        hideProgress();
        error.printStackTrace();
      }
    });
  }

  /**
   * Must run after the views are bound in onCreate and again whenever orderResult is replaced.
   * Panels follow order state: 2 and 4 show the passenger pages, refund bar and rules; 16 hides
   * all four; 0 shows only the pay bar. Any other state leaves the visibilities as the layout or
   * the previous call set them.
   */
  private void showOrder() {
    rideStationText.setText(orderResult.getOrder_info().getOrder_details().getRide_station_name());
    startStationText.setText(orderResult.getOrder_info().getOrder_details().getStart_station_name());
    carTypeText.setText(orderResult.getOrder_info().getOrder_details().getCar_type());
    rideTimeText.setText(orderResult.getOrder_info().getOrder_details().getRide_time());
    reachStationText.setText(orderResult.getOrder_info().getOrder_details().getReach_station_name());
    endStationText.setText(orderResult.getOrder_info().getOrder_details().getEnd_station_name());

    orderIdText.setText("取票号:" + orderResult.getOrder_info().getOrder_id());
    orderStateText.setText(order.getState_name());
    takerNameText.setText("姓名:" + orderResult.getOrder_info().getOrder_details().getTaker_name());
    takerIdText.setText("身份证:" + orderResult.getOrder_info().getOrder_details().getTaker_idcard());
    takerMobileText.setText("手机号:" + orderResult.getOrder_info().getOrder_details().getTaker_mobile());
    ticketNumberText.setText("订单号:" + orderResult.getOrder_info().getOrder_details().getTicket_orderno() + " [密码:" + orderResult.getOrder_info().getOrder_details().getTaker_password() + "]");
    takeAddressText.setText("取票地点:" + orderResult.getOrder_info().getOrder_details().getRide_station_name() + "(各车站自助售票机或人工服务台，售票机可刷二代证取票。电子车票在检票后，无法再换取纸质车票。)");
    if (order.getOrder_state() == 2) {
      orderStateText.setTextColor(getResources().getColor(R.color.textcolororange));
      passengerPager.setVisibility(View.VISIBLE);
      chargebackLayout.setVisibility(View.VISIBLE);
      payLayout.setVisibility(View.GONE);
      ruleLayout.setVisibility(View.VISIBLE);
    } else if(order.getOrder_state() == 4){
      orderStateText.setTextColor(getResources().getColor(R.color.textcolorblue));
      passengerPager.setVisibility(View.VISIBLE);
      chargebackLayout.setVisibility(View.VISIBLE);
      payLayout.setVisibility(View.GONE);
      ruleLayout.setVisibility(View.VISIBLE);
    } else if (order.getOrder_state() == 16) {
      orderStateText.setTextColor(getResources().getColor(R.color.textcolorreddark));
      passengerPager.setVisibility(View.GONE);
      chargebackLayout.setVisibility(View.GONE);
      payLayout.setVisibility(View.GONE);
      ruleLayout.setVisibility(View.GONE);
    }else if(order.getOrder_state()==0){
      orderStateText.setTextColor(getResources().getColor(R.color.green));
      passengerPager.setVisibility(View.GONE);
      chargebackLayout.setVisibility(View.GONE);
      payLayout.setVisibility(View.VISIBLE);
      ruleLayout.setVisibility(View.GONE);
    }
    // A new adapter is built on every call, and the getItem comment below depends on this.
    passengerAdapter = new PassengerPagerAdapter(getSupportFragmentManager(), orderResult.getOrder_info().getOrder_details().getPassenger_list());
    passengerPager.setAdapter(passengerAdapter);
    // This runs after the state-based choice above and overrides it: when a ticket-alert state
    // exists and the alert count is positive, the reschedule hint appears and the refund bar is
    // hidden.
    if(orderResult.getOrder_info().getOrder_details().getTik_order_state()!=null&&orderResult.getOrder_info().getOrder_details().getTik_alert_count()>0){//有改签中的票   现在已经在逻辑上到这里为改签中
      //隐藏退票申请栏
      changeHintText.setVisibility(View.VISIBLE);
      chargebackLayout.setVisibility(View.GONE);
    }
    // Only the first passenger's check state is tested here, with an exact match on "T"; later
    // pages are checked in onPageSelected. This line needs a non-empty passenger list.
    if (orderResult.getOrder_info().getOrder_details().getPassenger_list().get(0).getCheck_state().equals("T")){//该单已验证
      chargebackLayout.setVisibility(View.GONE);//不能申请退票
    }
    //如果有非改签中的票就显示退票按钮
    passengerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int i, float v, int i1) {

      }
      @Override
      public void onPageSelected(int i) {
        //隐藏退票申请栏
        if(orderResult.getOrder_info().getOrder_details().getPassenger_list().get(i).getCheck_state().equals("T")){//该张票已验证
          chargebackLayout.setVisibility(View.GONE);
        }else if(orderResult.getOrder_info().getOrder_details().getTik_alert_count()==0){//该票非改签中
          chargebackLayout.setVisibility(View.VISIBLE);
        }
      }
      @Override
      public void onPageScrollStateChanged(int i) {
      }
    });

  }


  /**
   * Asks the bus API to cancel by order id. On errcode 0 it returns RESULT_OK and closes; on
   * errcode 1 it logs in again and retries. Any other failure, including a network error, shows a
   * toast and keeps the screen open.
   */
  private void cancelOrder() {
    //取消订单
    showProgress();
    CancelOrderPara para = new CancelOrderPara();
    para.setOrder_id(order.getOrder_id());
    MyApp.getInstance().getBusWebAPI().ordercancel(para, new Response.Listener<BaseResult>() {
      @Override
      public void onResponse(BaseResult result) {
        hideProgress();
        if (result.getErrcode() == 1) {//未登录
          MyApp.getInstance().getPWebAPI().automaticlogin(new Runnable() {
            @Override
            public void run() {
              cancelOrder();
            }
          });
        } else {
          if (result.getErrcode() == 0) {
            ToastHelper.showToast(BTOrderDetailActivity.this, "取消订单成功");
            setResult(RESULT_OK);
            finish();
          } else {
            ToastHelper.showToast(BTOrderDetailActivity.this, "取消订单失败，失败信息：" + result.getErrmsg());
          }
        }
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        hideProgress();
        ToastHelper.showToast(BTOrderDetailActivity.this, "取消订单失败，失败信息：" + error.getMessage());
      }
    });

  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (resultCode == RESULT_OK) {
        if(requestCode==BTOrderDetailActivity.CHANGE_REQUEST){
          //改签结束返回订单审核中 设置返回值
            setResult(RESULT_OK);
            loadOrder(orderResult.getOrder_info().getOrder_details().getOrder_id());
        }else if(requestCode==BTOrderDetailActivity.CHARGEBACK_REQUEST){
          //退票结束返回订单退票中
          setResult(RESULT_OK);
          finish();
        }
    }

    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_btorderdetail);
    initToolbar();
    setToolbarTitle("汽车票详情");

    View view = findViewById(R.id.view_ticket_top);
    rideStationText = (TextView) view.findViewById(R.id.tv_ticket_ridestation);
    startStationText = (TextView) view.findViewById(R.id.tv_ticket_startstation);
    carTypeText = (TextView) view.findViewById(R.id.tv_ticket_cartype);
    rideTimeText = (TextView) view.findViewById(R.id.tv_ticket_ridetime);
    reachStationText = (TextView) view.findViewById(R.id.tv_ticket_reachstation);
    endStationText = (TextView) view.findViewById(R.id.tv_ticket_endstation);

    orderIdText = (TextView) findViewById(R.id.tv_mcto_orderid);
    orderStateText = (TextView) findViewById(R.id.tv_mcto_orderstate);
    passengerPager = (ViewPager) findViewById(R.id.vp_mcto_view);
    chargebackButton = (Button) findViewById(R.id.btn_mcto_chargeback);
    chargebackButton.setOnClickListener(this);
    changeButton=(Button)findViewById(R.id.btn_mcto_change);
    changeButton.setOnClickListener(this);
    takerNameText = (TextView) findViewById(R.id.tv_mcto_takername);
    takerIdText = (TextView) findViewById(R.id.tv_mcto_takerids);
    takerMobileText = (TextView) findViewById(R.id.tv_mcto_takermobile);
    ticketNumberText = (TextView) findViewById(R.id.tv_mcto_ticketnumbr);
    takeAddressText = (TextView) findViewById(R.id.tv_mcto_takeaddr);
    changeHintText = (TextView) findViewById(R.id.tv_gaiqian_hint);

    chargebackLayout = (LinearLayout) findViewById(R.id.ll_mcto_chargeback);
    ruleLayout = (LinearLayout) findViewById(R.id.ll_mcto_rule);

    payLayout = (LinearLayout) findViewById(R.id.ll_mcto_pay);
    cancelButton = (Button) findViewById(R.id.btn_mcto_cancelorder);
    cancelButton.setOnClickListener(this);
    payButton = (Button) findViewById(R.id.btn_mcto_pay);
    payButton.setOnClickListener(this);

    // Both extras are required, because showOrder reads from each of them straight away.
    order = (MyOrder) getIntent().getSerializableExtra("myorder");
    orderResult = (GetOrderResult) getIntent().getSerializableExtra("getorderresult");


    showOrder();
  }

  @Override
  public void onClick(View v) {
    Intent intent = null;
    int requesetCode=-1;
    switch (v.getId()) {
      case R.id.btn_mcto_chargeback:
        if (orderResult.getOrder_info().getOrder_state() != 2) {
          intent = new Intent(BTOrderDetailActivity.this, BTTicketAlertActivity.class);
          intent.putExtra("getOrderResult", orderResult);
          requesetCode=CHARGEBACK_REQUEST;
        } else {
          String str = "未出票，无法进行退票处理";
          Toast toast = Toast.makeText(BTOrderDetailActivity.this, str, Toast.LENGTH_SHORT);
          toast.show();
          return;
        }
        break;
      case R.id.btn_mcto_change:
        if (orderResult.getOrder_info().getOrder_state() != 2) {
          intent = new Intent(BTOrderDetailActivity.this, BusChangeSchedulesActivity.class);
          // The ride time string is parsed and then reformatted through DateUtils into the value
          // sent as "ridedate" to the schedule screen.
          String startDate = DateUtils.dateToStr(DateUtils.strToRideTime(orderResult.getOrder_info().getOrder_details().getRide_time()));
          intent.putExtra("ridedate", startDate);
          intent.putExtra("startname", orderResult.getOrder_info().getOrder_details().getRide_station_name());
          intent.putExtra("startid", orderResult.getOrder_info().getOrder_details().getRide_station_id());
          intent.putExtra("endname", orderResult.getOrder_info().getOrder_details().getReach_station_name());
          intent.putExtra("endid", orderResult.getOrder_info().getOrder_details().getReach_station_id());
          intent.putExtra("order_id", orderResult.getOrder_info().getOrder_details().getOrder_id());
          intent.putExtra("tik_order_id", orderResult.getOrder_info().getOrder_details().getTik_order_id());
          intent.putExtra("tik_orderno", orderResult.getOrder_info().getOrder_details().getTicket_orderno());
          intent.putExtra("orgid", 0);
          intent.putExtra("type",1);
          intent.putExtra("ordertype", 0);//汽车
          intent.putExtra("preorderdays", 14);
          requesetCode=CHANGE_REQUEST;
        } else {
          String str = "未出票，无法进行改签处理";
          Toast toast = Toast.makeText(BTOrderDetailActivity.this, str, Toast.LENGTH_SHORT);
          toast.show();
          return;
        }
        break;
      case R.id.btn_mcto_cancelorder:
        cancelOrder();
        break;
      case R.id.btn_mcto_pay:
        Intent intent1 = new Intent(BTOrderDetailActivity.this,PayBTOrderActivity.class);
        intent1.putExtra("myorder",order);
        intent1.putExtra("ordertype",0);//汽车
        startActivity(intent1);
        finish();
        return;
    }
    // intent is still null for the cancel case and for any id with no case, so nothing is launched
    // then.
    if (intent != null) {
      startActivityForResult(intent,requesetCode);
    }

  }


  //pager
  public class PassengerPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * The page count comes from this list, while getItem builds each page from orderResult.
     */
    private List<GetOrderResult.OrderInfoBean.OrderDetailsBean.PassengerListBean> passengers;

    public PassengerPagerAdapter(FragmentManager fm, List<GetOrderResult.OrderInfoBean.OrderDetailsBean.PassengerListBean> passengers) {
      super(fm);
      this.passengers = passengers;
    }

    @Override
    public Fragment getItem(int i) {
      // Reads from orderResult rather than the passengers list. The two match because showOrder
      // builds a new adapter whenever orderResult changes; the old adapter's fragments are removed
      // then, so each page shows the reloaded ticket.
      return PassengerTicketFragment.newInstance(orderResult.getOrder_info().getOrder_details(), orderResult.getOrder_info().getOrder_details().getPassenger_list().get(i));
    }

    @Override
    public int getCount() {
      // An empty passenger list gives zero pages, but showOrder would already have failed on
      // get(0).
      return passengers.size();
    }
  }

}
