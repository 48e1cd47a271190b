/*
 * Shows a pending custom-bus order for payment and lets the user pay it through WeChat or Alipay,
 * or cancel it, within twenty minutes of the order time. onCreate reads the order from the
 * launching Intent, where either an AddOrderResult.OrderInfoBean or a GetOrderResult supplies the
 * ticket details and MyOrder supplies the id, time, stations and total. It then derives per-person
 * prices, fills the views through initViews, and prefetches the payment-method list into a dialog.
 * Every server call treats errcode 1 as an expired login, calls automaticlogin and re-runs itself,
 * and treats errcode 0 as success. A confirmed payment, from either the Alipay result handler or
 * the "com.pay.succeed" broadcast, ends in jumpToOrderDetail.
 */
package com.valrivel.minyun.customBus;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valrivel.base.utils.DateUtils;
import com.valrivel.entity.AliPayResult;
import com.valrivel.entity.ApppayingPara;
import com.valrivel.entity.ApppayingResult;
import com.valrivel.entity.BaseResult;
import com.valrivel.entity.GetapaylistResult;
import com.valrivel.entity.MyOrder;
import com.valrivel.entity.PayResult;
import com.valrivel.entity.customBus.AddOrderResult;
import com.valrivel.entity.customBus.GetOrderResult;
import com.valrivel.entity.pay.WXApppayingInfo;
import com.valrivel.minyun.R;
import com.valrivel.minyun.base.MyApp;
import com.valrivel.minyun.base.ToolbarActivity;
import com.valrivel.minyun.utils.ToastHelper;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The activity is also the click listener for the pay and cancel buttons, which initViews wires
 * up.
 */
public class CBusPayOrderActivity extends ToolbarActivity implements View.OnClickListener {

    /**
     * These views are found in initViews, which fills the station and price rows from whichever
     * order source is present.
     */
    private TextView orderTypeView, rideCityView, reachCityView, timeView, carTypeView, rideStationView, reachStationView;
    private TextView linkmanView, fullPriceView, halfPriceView, invoiceExplainView, totalPriceView;
    private Button payButton, cancelButton;
    private CountdownView countdownView;

    /**
     * When this is null, the screen is built from getOrderResult instead, so getOrderResult must
     * then be present in the Intent.
     */
    private AddOrderResult.OrderInfoBean addOrderInfo;
    private GetOrderResult getOrderResult;
    /**
     * myOrder is dereferenced unconditionally in onCreate and initViews, so the "myorder" extra is
     * required.
     */
    private MyOrder myOrder;
    private String orderId;
    /**
     * Per-person adult and child prices shown in the price rows; halfPrice stays 0.0 when no child
     * price is derived.
     */
    private double fullPrice, halfPrice;

    // 支付对话框
    private DialogPlus payDialog;
    /**
     * Remaining payment time in milliseconds, set once in initViews. A value of 0 means the
     * twenty-minute window had already passed, and both buttons then refuse with an expiry toast.
     */
    private long countdownMillis = 0;

    /**
     * Created with the no-argument constructor during field initialisation, so it is bound to the
     * main thread's looper and handleMessage can update views and start activities.
     */
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            // Only what == 1 is handled; startAliPay's worker thread posts it with the payV2
            // result map.
            switch (msg.what) {
                case 1: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();
                    // Only status "9000" is treated as paid. Any other status is logged, and the
                    // user is asked to pay again and stays on this screen.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        AliPayResult aliPayResult = new Gson().fromJson(resultInfo, AliPayResult.class);

                        jumpToOrderDetail();
                    } else {
                        Log.e("resultStatus=======", resultStatus);
                        ToastHelper.showToast(CBusPayOrderActivity.this, "支付失败，请重新支付");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Lets other screens close this one by broadcasting "com.finish.custombus"; it is registered
     * in initViews.
     */
    BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * WeChat payment is not reported back to startWechatPay, so this receiver for
     * "com.pay.succeed" is what moves the user on afterwards.
     */
    BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            jumpToOrderDetail();
        }
    };

    /**
     * Created in onCreate; startWechatPay sends its PayReq through it.
     */
    private IWXAPI wxApi;

    /**
     * Asks the server, via apppaying with the order id and the chosen pay_type, for signed WeChat
     * parameters, then hands them to the WeChat app.
     */
    private void startWechatPay(final String payType) {
        ApppayingPara para = new ApppayingPara();
        para.setOrder_id(String.valueOf(myOrder.getOrder_id()));
        para.setPay_type(payType);

        MyApp.getInstance().getPWebAPI().apppaying(para,
                new Response.Listener<ApppayingResult>() {
                    @Override
                    public void onResponse(ApppayingResult result) {
                        // errcode 1 means: log in again, then repeat this request with the same
                        // pay type.
                        if (result.getErrcode() == 1) {
                            MyApp.getInstance().getPWebAPI().automaticlogin(new Runnable() {
                                @Override
                                public void run() {
                                    startWechatPay(payType);
                                }
                            });
                        } else if (result.getErrcode() == 0) {
                            // pay_info is a JSON string. Each of its fields is copied into PayReq
                            // unchanged, so the server's signature must match exactly these
                            // values.
                            WXApppayingInfo wxApppayingInfo = new Gson().fromJson(result.getPay_info(), WXApppayingInfo.class);
                            PayReq req = new PayReq();
                            req.appId = wxApppayingInfo.getAppid();
                            req.partnerId = wxApppayingInfo.getPartnerid();
                            req.prepayId = wxApppayingInfo.getPrepayid();
                            req.packageValue = wxApppayingInfo.getPackageX();
                            req.nonceStr = wxApppayingInfo.getNoncestr();
                            req.timeStamp = wxApppayingInfo.getTimestamp();
                            req.sign = wxApppayingInfo.getSign();
                            // sendReq returns before payment finishes; the outcome arrives later
                            // through payResultReceiver.
                            wxApi.sendReq(req);
                        } else {
                            ToastHelper.showToast(CBusPayOrderActivity.this, "支付失败，失败信息：" + result.getErrmsg());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        volleyError.printStackTrace();
                        ToastHelper.showToast(CBusPayOrderActivity.this, "接口错误：" + volleyError.getMessage());
                    }
                });
    }

    /**
     * Makes the same server request as startWechatPay, but pay_info is passed straight to the
     * Alipay SDK as its order string.
     */
    private void startAliPay(final String payType) {
        ApppayingPara para = new ApppayingPara();
        para.setOrder_id(String.valueOf(myOrder.getOrder_id()));
        para.setPay_type(payType);
        MyApp.getInstance().getPWebAPI().apppaying(para,
                new Response.Listener<ApppayingResult>() {
                    @Override
                    public void onResponse(final ApppayingResult result) {
                        if (result.getErrcode() == 1
                                && result.getErrcode() == 1) {
                            MyApp.getInstance().getPWebAPI().automaticlogin(new Runnable() {
                                @Override
                                public void run() {
                                    startAliPay(payType);
                                }
                            });
                        } else if (result.getErrcode() == 0) {
                            // payV2 blocks until the user finishes in the Alipay UI, so it must
                            // not run on the main thread. It runs on a new thread and posts the
                            // result map to payHandler with what = 1.
                            Runnable payRunnable = new Runnable() {

                                @Override
                                public void run() {
                                    // PayTask needs the activity to show its UI; the true argument
                                    // asks the SDK to show its loading indicator.
                                    PayTask alipay = new PayTask(CBusPayOrderActivity.this);
                                    Map<String, String> result2 = alipay
                                            .payV2(result.getPay_info(), true);
                                    Log.i("msp", result2.toString());
                                    Message msg = new Message();
                                    msg.what = 1;
                                    msg.obj = result2;
                                    payHandler.sendMessage(msg);
                                }
                            };
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        } else {
                            ToastHelper.showToast(CBusPayOrderActivity.this, "支付失败，失败信息：" + result.getErrmsg());
                        }
                    }
                },
                new Response.ErrorListener() {
                    // Network failures in this request are only printed to the log; the user sees
                    // no toast.
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        volleyError.printStackTrace();
                    }
                });
    }

    /**
     * Splits the ";"-separated tik_prices into the higher (adult) and lower (child) per-person
     * prices. With "30;15" and one child, fullPrice becomes 30 and the loop sets halfPrice to 15.
     * With "15;30", the loop sees 30 > 15, moves 15 to halfPrice and makes 30 the fullPrice.
     */
    private void calculatePrices() {
        if (addOrderInfo.getTik_prices().contains(";")) {
            String[] prices = addOrderInfo.getTik_prices().split(";");
            fullPrice = Double.valueOf(prices[0]);
            // Child prices are read only when the order has children; otherwise halfPrice keeps
            // its 0.0 default and only the first price is used.
            if (addOrderInfo.getChild_count() > 0) {
                for (int i = 1; i < prices.length; i++) {
                    if (Double.valueOf(prices[i]) > fullPrice) {
                        halfPrice = fullPrice;
                        fullPrice = Double.valueOf(prices[i]);
                    } else {
                        halfPrice = Double.valueOf(prices[i]);
                    }
                }
            }
        } else {
            // A single value with no ";" is the adult price, and halfPrice stays 0.0.
            fullPrice = Double.valueOf(addOrderInfo.getTik_prices());
        }
    }

    /**
     * Must run after onCreate has set myOrder and the price fields, since it reads them. It also
     * registers both receivers that onDestroy later unregisters.
     */
    private void initViews() {
        orderTypeView = (TextView) findViewById(R.id.cbus_ordertype);
        rideCityView = (TextView) findViewById(R.id.cbus_ride_city);
        reachCityView = (TextView) findViewById(R.id.cbus_reach_city);
        timeView = (TextView) findViewById(R.id.cbus_time);
        carTypeView = (TextView) findViewById(R.id.cbus_cartype);
        rideStationView = (TextView) findViewById(R.id.cbus_ridestation);
        reachStationView = (TextView) findViewById(R.id.cbus_reachstation);
        linkmanView = (TextView) findViewById(R.id.cbus_linkman);
        fullPriceView = (TextView) findViewById(R.id.cbus_full_price);
        halfPriceView = (TextView) findViewById(R.id.cbus_half_price);
        invoiceExplainView = (TextView) findViewById(R.id.invoice_explain);
        totalPriceView = (TextView) findViewById(R.id.total_price);
        payButton = (Button) findViewById(R.id.btn_aor_pay);
        cancelButton = (Button) findViewById(R.id.btn_aor_cancel);
        countdownView = (CountdownView) findViewById(R.id.cd_aor_countdown);

        rideStationView.setText(myOrder.getOrder_details().getRide_station());
        reachStationView.setText(myOrder.getOrder_details().getReach_station());

        // The same rows have two sources. An order loaded from the server uses getOrderResult's
        // detail, taker and passenger list; a freshly added order uses addOrderInfo.
        if (addOrderInfo == null) {
            timeView.setText(getOrderResult.getOrder_detail().getRide_time());
            linkmanView.setText(getOrderResult.getTaker_info().getUser_name() + "(" + getOrderResult.getTaker_info().getMobile() + ")");
            // The adult count is the passenger count minus the half-ticket count. For example, 3
            // passengers with 1 half ticket shows "x2人(成人)" and "x1人(儿童)".
            fullPriceView.setText(fullPrice + "元/人" + " x" + (getOrderResult.getPassenger_list().size() - getOrderResult.getOrder_detail().getHalf_ticket_count()) + "人(成人)");
            halfPriceView.setText(halfPrice + "元/人" + " x" + getOrderResult.getOrder_detail().getHalf_ticket_count() + "人(儿童)");
            // The child row is hidden when there are no half tickets.
            if (getOrderResult.getOrder_detail().getHalf_ticket_count() == 0)
                halfPriceView.setVisibility(View.GONE);
        } else {
            String resultTime = addOrderInfo.getRide_time();
            // ride_time may arrive as "/Date(<millis>)/". Stripping the wrapper leaves epoch
            // milliseconds, e.g. "/Date(1500000000000)/" becomes 1500000000000, which is formatted
            // in the device's default time zone. Any other text is shown as is.
            if (resultTime.contains("Date")) {
                resultTime = resultTime.replace("/Date(", ""); // 去掉 /Date(
                resultTime = resultTime.replace(")/", ""); // 去掉 )/
                long timeLong = Long.parseLong(resultTime);  // 把时间戳转换成 Long 类型
                Date date = new Date(timeLong); // 得到 Date 对象
                SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm"); // 指定日期格式 yyyy-MM-dd 表示 年-月-日
                resultTime = sf.format(date); // 进行转换
            }
            timeView.setText(resultTime);
            linkmanView.setText(addOrderInfo.getTaker_name() + "(" + addOrderInfo.getTaker_mobile() + ")");
            // Adults are tik_count minus child_count. For example, 4 tickets with 1 child gives
            // "x3" adults and "x1" children.
            fullPriceView.setText(fullPrice + "元/人" + " x" + (addOrderInfo.getTik_count() - addOrderInfo.getChild_count()) + "人(成人)");
            halfPriceView.setText(halfPrice + "元/人" + " x" + addOrderInfo.getChild_count() + "人(儿童)");
            if (addOrderInfo.getChild_count() == 0)
                halfPriceView.setVisibility(View.GONE);
        }

        // The total comes from myOrder and is not recomputed from the per-person rows above.
        totalPriceView.setText(String.valueOf(myOrder.getOrder_price()));
        payButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        Date nowDate = new Date();
        // The payment window is the order time plus 20 minutes (1,200,000 ms). For an order made 5
        // minutes ago, countdownMillis becomes 900,000. Once more than 20 minutes have passed, it
        // stays 0 and the countdown starts from zero.
        Date orderDate = DateUtils.strToDateTime(myOrder.getOrder_time());

        if ((orderDate.getTime() + 20 * 60 * 1000) > nowDate.getTime()) {
            countdownMillis = (orderDate.getTime() + 20 * 60 * 1000) - nowDate.getTime();
        }

        countdownView.start(countdownMillis);

        // Both receivers are registered only here, so onDestroy's unregister calls rely on
        // initViews having completed.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.finish.custombus");
        registerAppReceiver(finishReceiver, intentFilter);

        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction("com.pay.succeed");
        registerAppReceiver(payResultReceiver, intentFilter1);
    }

    /**
     * On API 33 and later the receivers are registered with RECEIVER_NOT_EXPORTED, so other apps
     * cannot deliver broadcasts to them. Earlier versions have no such flag and use the
     * two-argument form.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * Fetches the payment methods and builds payDialog without showing it. onCreate calls it once
     * to prefetch. onClick calls it again only while payDialog is still null; that tap just builds
     * the dialog, and a later tap shows it.
     */
    private void showPayDialog() {
        MyApp.getInstance().getPWebAPI().getapaylist(
                new Response.Listener<GetapaylistResult>() {
                    @Override
                    public void onResponse(final GetapaylistResult result) {
                        if (result.getErrcode() == 1) {
                            MyApp.getInstance().getPWebAPI().automaticlogin(new Runnable() {
                                @Override
                                public void run() {
                                    showPayDialog();
                                }
                            });
                        } else if (result.getErrcode() == 0) {
                            // The adapter lists pay_list in server order, and the click handler
                            // below maps positions to providers.
                            payDialog = DialogPlus.newDialog(CBusPayOrderActivity.this)
                                    .setAdapter(new PayMethodAdapter(CBusPayOrderActivity.this, result.getPay_list()))
                                    .setCancelable(true)
                                    .setMargin(0, 0, 0, 0)
                                    .setOnDismissListener(new OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogPlus dialog) {

                                        }
                                    })
                                    .setOnItemClickListener(new OnItemClickListener() {
                                        @Override
                                        public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                                            // Position 0 pays through WeChat and position 1
                                            // through Alipay, each with that entry's pay_type;
                                            // other positions only close the dialog.
                                            if (position == 0) {
                                                startWechatPay(result.getPay_list().get(0).getPay_type() );
                                            } else if (position == 1) {
                                                startAliPay(result.getPay_list().get(1).getPay_type() );
                                            }
                                            dialog.dismiss();
                                        }
                                    })
                                    .create();
                        } else {
                            ToastHelper.showToast(CBusPayOrderActivity.this,
                                    getString(R.string.addtexitaskfail) + result.getErrmsg());
                        }
                    }
                }
                ,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastHelper.showToast(CBusPayOrderActivity.this,
                                getString(R.string.requestkfail) + error.getMessage());
                    }
                }
        );
    }

    /**
     * Cancels orderId through the custom-bus API, while re-login still goes through the general
     * API before the retry.
     */
    private void cancelOrder() {
        MyApp.getInstance().getCbWebAPI().ordercancel(orderId,
                new Response.Listener<BaseResult>() {
                    @Override
                    public void onResponse(final BaseResult result) {
                        if (result.getErrcode() == 1) {
                            MyApp.getInstance().getPWebAPI().automaticlogin(new Runnable() {
                                @Override
                                public void run() {
                                    cancelOrder();
                                }
                            });
                        } else if (result.getErrcode() == 0) {
                            ToastHelper.showToast(CBusPayOrderActivity.this, getString(R.string.canceltasksucceed) + result.getErrmsg());
                            // RESULT_OK tells the caller the order changed before this screen
                            // closes.
                            setResult(RESULT_OK);
                            finish();

                        } else {
                            ToastHelper.showToast(CBusPayOrderActivity.this
                                    , getString(R.string.canceltaskfail) + result.getErrmsg());
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastHelper.showToast(CBusPayOrderActivity.this,
                                getString(R.string.requestkfail) + error.getMessage());
                    }
                }
        );
    }

    /**
     * Opens the order detail with the order id and time, then finishes with RESULT_OK so Back does
     * not return to this payment screen.
     */
    private void jumpToOrderDetail() {
        Intent intent = new Intent(this, CBusOrderDetailActivity.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("order_time", myOrder.getOrder_time());
        startActivity(intent);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_aor_pay:
                // countdownMillis is assigned only in initViews, so expiry is judged as of when
                // the screen was created.
                if (countdownMillis == 0) {
                    ToastHelper.showToast(this, "该订单已过期");
                } else {
                    // Reuses the prefetched dialog when it exists.
                    if (payDialog == null)
                        showPayDialog();
                    else
                        payDialog.show();
                }
                break;
            case R.id.btn_aor_cancel:
                if (countdownMillis == 0) {
                    ToastHelper.showToast(this, "该订单已过期");
                } else {
                    cancelOrder();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cbus_payorder);
        initToolbar();
        setToolbarTitle(getString(R.string.confirm_order));

        wxApi = WXAPIFactory.createWXAPI(this, null); // 初始化微信支付
        // Intent extras: "addOrderResult" for a new order, "getorderresult" for an existing one,
        // and "myorder" in both cases.
        addOrderInfo = (AddOrderResult.OrderInfoBean) getIntent().getSerializableExtra("addOrderResult");
        myOrder = (MyOrder) getIntent().getSerializableExtra("myorder");
        getOrderResult = (GetOrderResult) getIntent().getSerializableExtra("getorderresult");

        if (addOrderInfo == null) {
            // For an existing order, the per-person price is the order total, less 1 when
            // is_insure is "Y", divided by the passenger count and rounded half-up to two
            // decimals. A total of 61 with insurance and 3 passengers gives (61 − 1) / 3 = 20.0; a
            // total of 100 without insurance gives 33.33.
            double totalPrice = getOrderResult.getOrder_detail().getOrder_price();
            if (getOrderResult.getOrder_detail().getIs_insure().equals("Y"))
                totalPrice -= 1;

            // Both branches compute the same fullPrice; when there are half tickets, halfPrice is
            // given that same value.
            if (getOrderResult.getOrder_detail().getHalf_ticket_count() == 0) {
                fullPrice = totalPrice / (getOrderResult.getPassenger_list().size());
                // BigDecimal(double) keeps the binary value exactly, and setScale rounds it to
                // cents before converting back. An empty passenger list gives a non-finite
                // quotient, which this constructor rejects with NumberFormatException.
                BigDecimal b1 = new BigDecimal(fullPrice); //小数点问题
                fullPrice = b1.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            } else {
                fullPrice = totalPrice / (getOrderResult.getPassenger_list().size());
                BigDecimal b1 = new BigDecimal(fullPrice); //小数点问题
                fullPrice = b1.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                halfPrice = fullPrice;
            }
        } else {
            calculatePrices();
        }

        // orderId must be set before a cancel or a detail jump, since both read it.
        orderId = myOrder.getOrder_id();
        initViews();
        // Prefetches the payment list so the pay button can show the dialog straight away.
        showPayDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both receivers were registered in initViews; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        unregisterReceiver(finishReceiver);
        unregisterReceiver(payResultReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Lists the payment methods in the dialog, showing each entry's pay_name.
     */
    public class PayMethodAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<GetapaylistResult.PayListBean> payList;

        public PayMethodAdapter(Context context, List<GetapaylistResult.PayListBean> data) {
            this.inflater = LayoutInflater.from(context);
            this.payList = data;
        }

        /**
         * getItem delegates here, so the adapter's items are PayListBean instances.
         */
        public GetapaylistResult.PayListBean getPayItem(int position) {
            return payList.get(position);
        }

        @Override
        public int getCount() {
            return payList.size();
        }

        @Override
        public Object getItem(int position) {
            return getPayItem(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, since the entries carry no separate id here.
            return position;
        }

        /**
         * Uses view-holder reuse. A row is inflated and its views cached in the tag only when
         * convertView is null; recycled rows just get new text.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_dialogplus, parent, false);
                holder = new ViewHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.text_view);
                holder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            parent.getContext();
            holder.textView.setText(payList.get(position).getPay_name());

            return convertView;
        }

        /**
         * Holds the row's views, found once at inflation.
         */
        public class ViewHolder {
            TextView textView;
            ImageView imageView;
        }
    }


}
