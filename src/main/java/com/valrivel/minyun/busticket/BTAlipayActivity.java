/*
 * Runs the Alipay payment step for a bus-ticket order: it shows the order from the launching
 * intent, asks the server for signed pay info, runs the Alipay SDK on a worker thread and forwards
 * the outcome to BTPayResultActivity. pay() is started from the button, and when the server
 * reports errcode 1 it logs in again and calls itself. The worker thread posts the SDK result map
 * to payHandler with what = 1, so parsing the result and moving between screens happen on the main
 * thread. outTradeNo is written only by the handler and carries its value to the result screen.
 */
package com.valrivel.minyun.busticket;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.valrivel.minyun.utils.ToastHelper;
import com.valrivel.entity.AliPayResult;
import com.valrivel.entity.ApppayingPara;
import com.valrivel.entity.ApppayingResult;
import com.valrivel.entity.MyOrder;
import com.valrivel.entity.PayResult;
import com.valrivel.minyun.R;
import com.valrivel.minyun.base.MyApp;
import com.valrivel.minyun.base.ToolbarActivity;

import java.util.Map;

public class BTAlipayActivity extends ToolbarActivity{
    private TextView carScheduleText;
    private TextView amountText;
    private TextView rideStationText;
    private TextView reachStationText;
    private TextView rideTimeText;
    private Button payButton;
    //alipay
    private String outTradeNo;

    private MyOrder order;
    private String payType;

    /**
     * Requests pay info for the current order id and pay type. Errcode 1 triggers automatic login
     * and then repeats the whole request. Errcode 0 starts the SDK. Any other code, or a network
     * error, only shows a toast, so the user stays here and can press pay again.
     */
    private void pay() {
        showProgress();
        ApppayingPara para = new ApppayingPara();
        para.setOrder_id(String.valueOf(order.getOrder_id()));
        para.setPay_type(payType);
        MyApp.getInstance().getPWebAPI().apppaying(para, new Response.Listener<ApppayingResult>() {
            @Override
            public void onResponse(ApppayingResult result) {
                hideProgress();
                if (result.getErrcode() == 1) {//未登录
                    MyApp.getInstance().getPWebAPI().automaticlogin(new Runnable() {
                        @Override
                        public void run() {
                            pay();
                        }
                    });
                } else {
                    result.toString();
                    if (result.getErrcode() == 0) {
                        // PayTask.payV2 blocks until the user leaves the Alipay flow, so it runs
                        // on its own thread instead of inside this main-thread Volley callback.
                        final Runnable payRunnable = new Runnable() {

                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(BTAlipayActivity.this);
                                Map<String, String> result1 = alipay.payV2(result.getPay_info(), true);
                                Log.i("msp", result1.toString());
                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = result1;
                                // The map goes back through the handler because turning it into a
                                // screen change (startActivity, finish) must happen on the main
                                // thread.
                                payHandler.sendMessage(msg);
                            }
                        };
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    } else {
                        ToastHelper.showToast(BTAlipayActivity.this, "支付失败，失败信息：" + result.getErrmsg());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgress();
                error.printStackTrace();
                ToastHelper.showToast(BTAlipayActivity.this, getResources().getString(R.string.requestfailinfo));

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_btalipay);
        initToolbar();
        setToolbarTitle("支付订单");
        carScheduleText = (TextView) findViewById(R.id.tv_ctwxp_carschedule);
        amountText = (TextView) findViewById(R.id.tv_ctwxp_amount);
        rideStationText = (TextView) findViewById(R.id.tv_ctwxp_ridestationname);
        reachStationText = (TextView) findViewById(R.id.tv_ctwxp_readestationname);
        rideTimeText = (TextView) findViewById(R.id.tv_ctwxp_ridetime);
        payButton = (Button) findViewById(R.id.btn_ctwxp_pay);
        //order
        order = (MyOrder) getIntent().getSerializableExtra("myorder");
        payType = getIntent().getStringExtra("paytype");
        carScheduleText.setText(order.getOrder_name());
        // The amount shown is price minus coupon fee; for example, a price of 50 with a coupon fee
        // of 5 shows 45 after the ￥ sign.
        amountText.setText("￥" + String.valueOf(order.getOrder_price() - order.getCoupon_fee()));
        rideStationText.setText("上车站点:" + order.getOrder_details().getRide_station());
        reachStationText.setText("目的站点:" + order.getOrder_details().getReach_station());
        rideTimeText.setText("发车时间:" + order.getOrder_details().getRide_time());

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pay();
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String result = payResult.getResult();//同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    boolean isSucc = false;
                    Intent intent = null;
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Gson gson = new Gson();
                        // On success the synchronous result string is JSON whose nested app-pay
                        // response holds the out_trade_no forwarded to the result screen.
                        AliPayResult aliResult = gson.fromJson(result, AliPayResult.class);

                        isSucc = true;
                        outTradeNo = aliResult.getAlipay_trade_app_pay_response().getOut_trade_no();

                        // 显示支付结果界面
                        intent = new Intent(BTAlipayActivity.this, BTPayResultActivity.class);
                        intent.putExtra("myOrder", order);
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        AliPayResult aliResult = new Gson().fromJson(result, AliPayResult.class);
                        // 取消支付时没有返回内容
                        if (aliResult != null && aliResult.getAlipay_trade_app_pay_response() != null) {
                            // On failure the response message is stored in the trade-number field,
                            // so the result screen receives it under "out_trade_no".
                            outTradeNo = aliResult.getAlipay_trade_app_pay_response().getMsg();
                        }

                        isSucc = false;
                        //显示支付结果界面
                        intent = new Intent(BTAlipayActivity.this, BTPayResultActivity.class);
                        intent.putExtra("myOrder", order);
                    }
                    intent.putExtra("issucc", isSucc);
                    intent.putExtra("out_trade_no", outTradeNo);

                    startActivity(intent);
                    finish();
                    break;
                }
                default:
                    break;
            }
        }
    };
}
