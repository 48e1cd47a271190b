/*
 * Shows an unpaid bus-ticket order with a countdown to the end of its payment window, and lets the
 * user pay or cancel it. onCreate reads the order from the intent, fills the ticket views, starts
 * the countdown and calls loadPayList. That call builds the payment-method dialog, which the pay
 * button only shows once it exists. The pay choice opens a payment screen. Cancelling asks for
 * confirmation and then calls the cancel API. Whenever the screen closes after the countdown has
 * reached zero, RESULT_OK is returned to the caller.
 */
package com.valrivel.minyun.busticket;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.valrivel.base.utils.DateUtils;
import com.valrivel.minyun.utils.ToastHelper;
import com.valrivel.entity.BaseResult;
import com.valrivel.entity.GetapaylistResult;
import com.valrivel.entity.MyOrder;
import com.valrivel.entity.busticket.CancelOrderPara;
import com.valrivel.minyun.R;
import com.valrivel.minyun.base.MyApp;
import com.valrivel.minyun.base.ToolbarActivity;

import java.util.Date;
import java.util.List;

public class PayBTOrderActivity extends ToolbarActivity implements View.OnClickListener {

  private TextView rideStationView;
  private TextView startStationView;
  private TextView rideCarTypeView;
  private TextView rideTimeView;
  private TextView reachStationView;
  private TextView endStationView;
  private TextView orderTimeView;
  private TextView amountView;
  private Button payButton;
  private Button cancelButton;
  private CountdownView countdownView;

  /**
   * Payment window in milliseconds, counted from the order time: 20 × 60 × 1000 = 1,200,000.
   */
  private long timeoutMillis = 20 * 60 * 1000; // 20分钟支付失效时间

  private MyOrder order;

  /**
   * Stays null until the pay list loads with errcode 0, so pressing the pay button before then
   * does nothing.
   */
  private DialogPlus payDialog;
  /**
   * Built on first use in showCancelDialog and reused after that.
   */
  private AlertDialog cancelDialog;
  private int orderType;

  /**
   * Closes the screen on any broadcast with the "com.andly.bro" action. It is registered in
   * onCreate and unregistered in onDestroy, and the two calls must stay paired.
   */
  BroadcastReceiver finishReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      finish();
    }
  };

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_paybtorder);
    initToolbar();
    setToolbarTitle("支付订单");

    View ticketview = findViewById(R.id.view_ticket_top);
    rideStationView = (TextView) ticketview.findViewById(R.id.tv_ticket_ridestation);
    startStationView = (TextView) ticketview.findViewById(R.id.tv_ticket_startstation);
    rideCarTypeView = (TextView) ticketview.findViewById(R.id.tv_ticket_cartype);
    rideTimeView = (TextView) ticketview.findViewById(R.id.tv_ticket_ridetime);
    reachStationView = (TextView) ticketview.findViewById(R.id.tv_ticket_reachstation);
    endStationView = (TextView) ticketview.findViewById(R.id.tv_ticket_endstation);

    orderTimeView = (TextView) findViewById(R.id.tv_aor_addordertime);
    amountView = (TextView) findViewById(R.id.tv_aor_amount);

    payButton = (Button) findViewById(R.id.btn_aor_pay);
    cancelButton = (Button) findViewById(R.id.btn_aor_cancel);
    countdownView = (CountdownView) findViewById(R.id.cd_aor_countdown);
    payButton.setOnClickListener(this);
    cancelButton.setOnClickListener(this);

    Date now = new Date();

    orderType = getIntent().getIntExtra("ordertype", 0);

    // The caller must put a MyOrder under "myorder". The parsing and view filling below
    // dereference it without a check.
    order = (MyOrder) getIntent().getSerializableExtra("myorder");

    //获取 出发站 终点站
    String orderName = order.getOrder_name();
    // orderName must contain a space. If it has none, indexOf returns -1 and substring throws.
    String startStation = orderName.substring(0, orderName.indexOf(" "));
    // Skips "到" and the one character after it, then keeps the text up to the next space. For a
    // name shaped "X 到 Y Z", startStation is "X" and endStation is "Y".
    String endStation = orderName.substring(orderName.indexOf("到") + 1 + 1);
    endStation = endStation.substring(0, endStation.indexOf(" "));

    rideStationView.setText(order.getOrder_details().getRide_station());
    startStationView.setText(startStation);
    rideCarTypeView.setText("大型高一座");
    rideTimeView.setText(order.getOrder_details().getRide_time());
    Date orderTime = DateUtils.strToDateTime(order.getOrder_time());

    reachStationView.setText(order.getOrder_details().getReach_station());
    endStationView.setText(endStation);
    orderTimeView.setText(order.getOrder_time() + "下单");
    // Shows the price with the coupon taken off, for example 50 - 5 = 45.
    amountView.setText(String.valueOf(order.getOrder_price() - order.getCoupon_fee()));

    // Stays 0 when the window has already passed. For example, with the order placed 25 minutes
    // ago, orderTime + 20 min is not after now. With the order placed 5 minutes ago, remainMillis
    // is 15 × 60 × 1000 = 900,000.
    long remainMillis = 0;
    if (orderTime.getTime() + timeoutMillis > now.getTime()) {
      remainMillis = orderTime.getTime() + timeoutMillis - now.getTime();
    }

    countdownView.start(remainMillis);
    // When the countdown runs out, the screen closes with RESULT_OK. Back and Up return the same
    // result once the remaining time is 0.
    countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
      @Override public void onEnd(CountdownView cv) {
        PayBTOrderActivity.this.setResult(Activity.RESULT_OK);
        PayBTOrderActivity.this.finish();
      }
    });

    IntentFilter intentFilter = new IntentFilter();// 创建IntentFilter对象
    intentFilter.addAction("com.andly.bro");
    registerReceiver(finishReceiver, intentFilter);

    loadPayList();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    unregisterReceiver(finishReceiver);
  }

  /**
   * Fetches the payment methods and builds payDialog from them. It shows a progress indicator
   * while waiting and hides it on every response and on failure. A network failure only shows a
   * toast, so the pay button stays inert.
   */
  private void loadPayList() {
    showProgress();
    MyApp.getInstance().getPWebAPI().getapaylist(new Response.Listener<GetapaylistResult>() {
      @Override public void onResponse(GetapaylistResult result) {
        hideProgress();

        // Errcode 1 means re-login and then reload the list. For any code other than 0 or 1,
        // payDialog stays null and the server's message is shown.
        if (result.getErrcode() == 1) {
          MyApp.getInstance().getPWebAPI().automaticlogin(new Runnable() {
            @Override public void run() {
              loadPayList();
            }
          });
          return;
        }

        if (result.getErrcode() == 0) {

          payDialog = DialogPlus.newDialog(PayBTOrderActivity.this)
              .setAdapter(new PayListAdapter(PayBTOrderActivity.this, result.getPay_list()))
              .setCancelable(true)
              .setMargin(0, 0, 0, 0)
              .setOnDismissListener(new OnDismissListener() {
                @Override public void onDismiss(DialogPlus dialog) {

                }
              })
              .setOnItemClickListener(new OnItemClickListener() {
                @Override public void onItemClick(DialogPlus dialog, Object item, View view,
                    int position) {

                  Intent intent;
                  // The target screen depends only on the row position: row 0 opens the WeChat-pay
                  // screen and row 1 the Alipay screen. It does not depend on the item's pay type,
                  // so the server list order matters. Rows past 1 only close the dialog. The item
                  // is the PayListBean from PayListAdapter.getItem, and both the order and its pay
                  // type go to the next screen.
                  if (position == 0) {
                    intent = new Intent(PayBTOrderActivity.this, BTWXPayActivity.class);
                    intent.putExtra("myorder", order);
                    intent.putExtra("paytype", ((GetapaylistResult.PayListBean) item).getPay_type());
                    startActivity(intent);
                  } else if (position == 1) {
                    intent = new Intent(PayBTOrderActivity.this, BTAlipayActivity.class);
                    intent.putExtra("myorder", order);
                    intent.putExtra("paytype", ((GetapaylistResult.PayListBean) item).getPay_type());
                    startActivity(intent);
                  }

                  dialog.dismiss();
                }
              })
              .create();
        } else {
          ToastHelper.showToast(PayBTOrderActivity.this, result.getErrmsg());
        }
        result.toString();
      }
    }, new Response.ErrorListener() {
      @Override public void onErrorResponse(VolleyError error) {
        hideProgress();
        error.printStackTrace();
        ToastHelper.showToast(PayBTOrderActivity.this, getResources().getString(R.string.requestfailinfo));
      }
    });
  }

  /**
   * Reuses the same dialog after the first call. The first time, it is shown before the
   * layout_callphone view is added to its window. The title view is hidden and the phone text view
   * carries the question.
   */
  private void showCancelDialog() {
    if (cancelDialog != null) {
      cancelDialog.show();
      return;
    }

    cancelDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).create();
    cancelDialog.show();
    Window window = cancelDialog.getWindow();

    LayoutInflater inflater = LayoutInflater.from(this);
    View v = inflater.inflate(R.layout.layout_callphone, null);
    window.addContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));

    TextView titleView = (TextView) v.findViewById(R.id.tv_title);
    TextView phoneView = (TextView) v.findViewById(R.id.tv_phone);
    titleView.setVisibility(View.GONE);
    phoneView.setText("是否取消订单？");

    final Button cancelButton = (Button) v.findViewById(R.id.btn_cancel);
    cancelButton.setText("否");
    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        cancelDialog.dismiss();
      }
    });

    final Button confirmButton = (Button) v.findViewById(R.id.btn_confirm);
    confirmButton.setText("是");
    // cancelOrder only starts an asynchronous request, so the dialog closes right away and the
    // outcome arrives later as a toast.
    confirmButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        cancelOrder();
        cancelDialog.dismiss();
      }
    });
  }

  /**
   * Asks the server to cancel this order by its id. On errcode 1 it runs ensureLogin and then
   * retries itself. On errcode 0 it closes the screen without setting a result. Any other code, or
   * a network error, shows a toast with the message.
   */
  private void cancelOrder() {
    showProgress();
    CancelOrderPara cancelOrderPara = new CancelOrderPara();
    cancelOrderPara.setOrder_id(order.getOrder_id());
    MyApp.getInstance().getBusWebAPI().ordercancel(cancelOrderPara, new Response.Listener<BaseResult>() {
      @Override public void onResponse(BaseResult result) {
        hideProgress();

        if (result.getErrcode() == 1) {
          PayBTOrderActivity.this.ensureLogin(new Runnable() {
            @Override public void run() {
              cancelOrder();
            }
          }, 0);

          return;
        }

        if (result.getErrcode() == 0) {
          ToastHelper.showToast(PayBTOrderActivity.this, "取消订单成功");

          finish();
        } else {
          ToastHelper.showToast(PayBTOrderActivity.this, "取消订单失败，失败信息：" + result.getErrmsg());
        }
      }
    }, new Response.ErrorListener() {
      @Override public void onErrorResponse(VolleyError error) {
        hideProgress();
        ToastHelper.showToast(PayBTOrderActivity.this,"取消订单失败，失败信息：" + error.getMessage());
      }
    });
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // Respond to the action bar's Up/Home button
      case android.R.id.home:
        // Returns RESULT_OK only when the payment window has run out. Otherwise the activity's
        // default result is left as it is.
        if (countdownView.getRemainTime() == 0) {
          setResult(Activity.RESULT_OK);
        }
        finish();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override public void onBackPressed() {
    // the result has to be set before the activity finishes
    if (countdownView.getRemainTime() == 0) {
      setResult(Activity.RESULT_OK);
    }

    super.onBackPressed();
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_aor_pay:
        if (payDialog != null) {
          payDialog.show();
        }
        break;
      case R.id.btn_aor_cancel:
        showCancelDialog();
        break;
    }
  }

  /**
   * Supplies the rows for the pay dialog, one for each PayListBean, using the view-holder pattern.
   * getItem returns the bean itself, which the item-click handler casts back.
   */
  public class PayListAdapter extends BaseAdapter {

    private List<GetapaylistResult.PayListBean> payList;
    private LayoutInflater inflater;

    public PayListAdapter(Context context, List<GetapaylistResult.PayListBean> payList) {
      this.inflater = LayoutInflater.from(context);
      this.payList = payList;
    }

    @Override public int getCount() {
      return payList.size();
    }

    @Override public Object getItem(int position) {
      return getPayItem(position);
    }

    @Override public long getItemId(int position) {
      return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {

      PayItemHolder holder;

      // A fresh row is inflated and its views are looked up once, then stored in the tag. A
      // recycled row reuses the holder from its tag.
      if (convertView == null) {
        convertView = inflater.inflate(R.layout.item_dialogplus, parent, false);
        holder = new PayItemHolder();
        holder.nameView = (TextView) convertView.findViewById(R.id.text_view);
        holder.iconView = (ImageView) convertView.findViewById(R.id.image_view);
        convertView.setTag(holder);
      } else {
        holder = (PayItemHolder) convertView.getTag();
      }

      //根据position设置数据
      GetapaylistResult.PayListBean payItem = payList.get(position);
      holder.nameView.setText(payItem.getPay_name());

      return convertView;
    }

    public GetapaylistResult.PayListBean getPayItem(int position) {
      return payList.get(position);
    }

    public class PayItemHolder {
      TextView nameView;
      ImageView iconView;
    }
  }
}
