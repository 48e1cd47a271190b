/*
 * Runs the payment step of a taxi ride. It loads the task, the driver and the order from the
 * car-hailing web API, shows the fare, and lets the user pay by WeChat or Alipay, or by cash
 * reported through a push message. Once payment is known, it opens the evaluation screen. Three
 * paths can lead there: a successful Alipay result in payHandler, a task state of "S" in
 * checkTaskState, and a cash push in handleEvent. The taskOrderResult and evaluationPending fields
 * gate all three. A response with errcode 1 triggers a login and then the same request again.
 */
package com.valrivel.minyun.taxi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valrivel.entity.AliPayResult;
import com.valrivel.entity.ApppayingPara;
import com.valrivel.entity.ApppayingResult;
import com.valrivel.entity.GetapaylistResult;
import com.valrivel.entity.PayResult;
import com.valrivel.entity.carhailing.DriverInfo;
import com.valrivel.entity.carhailing.GetTaskDriverPara;
import com.valrivel.entity.carhailing.GetTaskDriverResult;
import com.valrivel.entity.carhailing.GetTaskStatePara;
import com.valrivel.entity.carhailing.GetTaskStateResult;
import com.valrivel.entity.carhailing.GetTexiTaskByIdPara;
import com.valrivel.entity.carhailing.GetTexiTaskByIdResult;
import com.valrivel.entity.carhailing.GettaskorderResult;
import com.valrivel.entity.carhailing.TaskInfo;
import com.valrivel.entity.pay.WXApppayingInfo;
import com.valrivel.entity.push.BasePushData;
import com.valrivel.entity.push.CashPayInfo;
import com.valrivel.entity.push.PushData;
import com.valrivel.entity.push.TaxiPayInfo;
import com.valrivel.minyun.R;
import com.valrivel.minyun.base.ActivityEvent;
import com.valrivel.minyun.base.MyApp;
import com.valrivel.minyun.base.ToolbarActivity;
import com.valrivel.minyun.carhailing.CHEvaluationActivity;
import com.valrivel.minyun.utils.ToastHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for its own views; onClick routes by view id, with cases only for
 * the pay button and the call icon.
 */
public class TaxiPayOrderActivity extends ToolbarActivity implements View.OnClickListener {
    private RelativeLayout headLayout;//头像Layout
    private ImageView headImage; //头像
    private ImageView callImage; //呼叫
    private TextView driverNameView; //姓名
    private TextView carNumView; // 车牌号
    private TextView carTypeView; //车型
    private TextView amountView;
    private TextView infoView;
    private TextView priceView;
    private Button customerServiceButton; // 客服
    private Button payOrderButton; //结算付款

    /**
     * Read from the "taskinfo" intent extra in onCreate and later replaced by the server copy in
     * loadTask; almost every request reads its task id, so it must be non-null from onCreate on.
     */
    private TaskInfo taskInfo;
    /**
     * Comes from the intent or from loadDriver, and is passed on to the evaluation screen as it
     * stands, even if still null.
     */
    private DriverInfo driverInfo;
    /**
     * Stays null until loadOrder succeeds; while null, the pay button only reloads the order and
     * checkTaskState fetches the order before navigating.
     */
    private GettaskorderResult taskOrderResult; //订单
    /**
     * Built on the first pay click that finds the order loaded, then reused for later clicks.
     */
    private DialogPlus payDialog;
    /**
     * Always holds two entries, filled in onCreate: index 0 is "wxpay" and index 1 is "alipay".
     */
    private List<GetapaylistResult.PayListBean> payList;
    private IWXAPI wxApi; //微信SDK
    /**
     * Stays null until showDriver runs, so the call icon does nothing before the driver is known.
     */
    private String driverMobile; //电话
    /**
     * True until the screen hands off to the evaluation screen; each of the three hand-off paths
     * clears it first, so at most one evaluation screen is started.
     */
    private boolean evaluationPending = true;
    // A cash-payment push that came before the order; it is handled again once the order is here.
    private ActivityEvent pendingCashPush;

    /**
     * The what value payAlipay's worker thread puts on its result message.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * A Handler built with no looper argument binds to the thread that creates it; field
     * initialisers run while the activity is constructed on the main thread, so handleMessage can
     * touch views and start activities.
     */
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the Map returned by PayTask.payV2; PayResult wraps it to expose
                    // the status, the result string and the memo.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);

                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();

                    // Only the status "9000" counts as success here; every other status, a cancel
                    // included, goes to the failure toast with the memo.
                    if (TextUtils.equals(resultStatus, "9000")) {

                        AliPayResult aliPayResult = new Gson().fromJson(resultInfo, AliPayResult.class);
                        // Cleared so that the state check of onResume cannot open evaluation again.
                        evaluationPending = false;
                        // Uses the same four extras as checkTaskState and handleEvent, so the
                        // evaluation screen gets the same data whichever path leads there; the
                        // order id is sent as a String.
                        Intent intent = new Intent(TaxiPayOrderActivity.this, CHEvaluationActivity.class);
                        intent.putExtra("task_id", taskInfo.getTask_id());
                        intent.putExtra("taskinfo", taskInfo);
                        intent.putExtra("driverInfo", driverInfo);
                        intent.putExtra("orderid", String.valueOf(taskOrderResult.getOrder_id()));
                        startActivity(intent);
                        // Reports success to the caller before this screen closes.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        ToastHelper.showToast(TaxiPayOrderActivity.this, "支付失败:" + payResult.getMemo());
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };

    /**
     * 获取任务
     */
    private void loadTask(final long taskId) {
        GetTexiTaskByIdPara para = new GetTexiTaskByIdPara();
        para.setCustomer_id(MyApp.getInstance().getGlobalPara().getCustomerid());
        para.setLease_type(8);
        para.setTask_id(taskId);
        MyApp.getInstance().getChWebAPI().gettexitaskbyid(para, new Response.Listener<GetTexiTaskByIdResult>() {
            @Override
            public void onResponse(GetTexiTaskByIdResult response) {
                if (response.getErrcode() == 1) {
                    MyApp.getInstance().getPWebAPI().automaticlogin(new Runnable() {
                        @Override
                        public void run() {
                            loadTask(taskId);
                        }
                    });
                } else if (response.getErrcode() == 0) {
                    // Overwrites the copy that came from the intent.
                    taskInfo = response.getTask_info();
                    // The price is shown and paying is enabled only for a positive amount; for
                    // example, 23.5 shows "23.5元", while 0 leaves the view and button as they
                    // were.
                    if (response.getLeasecar_orderinfo().getOrderPrices() > 0.00) {
                        priceView.setText(response.getLeasecar_orderinfo().getOrderPrices() + "元");
                        payOrderButton.setEnabled(true);
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(TaxiPayOrderActivity.this, "接口错误:" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Used only when no driver came with the intent. It needs taskInfo for the lease type and task
     * id. Errcode 1 retries through ensureLogin. Network errors are dropped, leaving the driver
     * views blank.
     */
    private void loadDriver() {
        GetTaskDriverPara para = new GetTaskDriverPara();
        para.setCustomer_id(MyApp.getInstance().getGlobalPara().getCustomerid());
        para.setLease_type(taskInfo.getLeasecar_type());
        para.setTask_id(taskInfo.getTask_id());
        MyApp.getInstance().getChWebAPI().gettaskdriver(para, new Response.Listener<GetTaskDriverResult>() {
            @Override
            public void onResponse(GetTaskDriverResult response) {
                if (response.getErrcode() == 1) {
                    ensureLogin(new Runnable() {
                        @Override
                        public void run() {
                            loadDriver();
                        }
                    }, 0);
                } else if (response.getErrcode() == 0) {
                    driverInfo = response.getDriver_info();
                    showDriver();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    /**
     * Copies driverInfo into the header views. The name shows only its first character plus the
     * driver_text suffix, so "Zhang San" becomes "Z" followed by that suffix; the name must be
     * non-empty for substring(0, 1).
     */
    private void showDriver() {
        driverNameView.setText(driverInfo.getDriver_name().substring(0, 1) + getString(R.string.driver_text)); //司机姓名
        // Setting this enables the call icon in onClick.
        driverMobile = driverInfo.getDriver_mobile(); //电话
        carNumView.setText(driverInfo.getCar_no()); //车牌号
        carTypeView.setText(driverInfo.getVehicle_type_name()); //车型
    }

    /**
     * 创建选择支付方式的弹窗
     */
    private void createPayDialog() {
        // The list rows come from PayListAdapter over payList. The dialog can be cancelled by the
        // user, has no margins and does nothing on dismiss.
        payDialog = DialogPlus.newDialog(this)
                .setAdapter(new PayListAdapter(this, payList))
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
                        // Rows map by index: position 0 is WeChat and position 1 is Alipay. This
                        // matches the order payList is filled in onCreate and the
                        // get(0)/get(1) calls in the pay methods.
                        if (position == 0) {
                            // 微信支付
                            payWeChat();
                        } else if (position == 1) {
                            payAlipay();
                        }
                        // Closes the dialog after every row click, whichever row it was.
                        dialog.dismiss();
                    }
                })
                .create();
    }

    /**
     * 微信支付
     */
    private void payWeChat() {
        ApppayingPara para = new ApppayingPara();
        para.setOrder_id(String.valueOf(taskOrderResult.getOrder_id()));
        para.setPay_type(payList.get(0).getPay_type());
        MyApp.getInstance().getPWebAPI().apppaying(para, new Response.Listener<ApppayingResult>() {
            @Override
            public void onResponse(ApppayingResult response) {
                if (response.getErrcode() == 1) {
                    ensureLogin(new Runnable() {
                        @Override
                        public void run() {
                            payWeChat();
                        }
                    }, 0);
                } else if (response.getErrcode() == 0) {
                    // pay_info is itself JSON inside the response, so it takes a second Gson
                    // parse; its packageX value fills packageValue.
                    WXApppayingInfo wxApppayingInfo = new Gson().fromJson(response.getPay_info(), WXApppayingInfo.class);
                    PayReq request = new PayReq();
                    request.appId = wxApppayingInfo.getAppid();
                    request.partnerId = wxApppayingInfo.getPartnerid();
                    request.prepayId = wxApppayingInfo.getPrepayid();
                    request.packageValue = wxApppayingInfo.getPackageX();
                    request.nonceStr = wxApppayingInfo.getNoncestr();
                    request.timeStamp = wxApppayingInfo.getTimestamp();
                    request.sign = wxApppayingInfo.getSign();
                    // The WeChat outcome does not reach payHandler. This screen moves on only
                    // through checkTaskState, for example from onResume, or through a push.
                    wxApi.sendReq(request);
                } else {
                    ToastHelper.showToast(TaxiPayOrderActivity.this, "支付失败，失败信息：" + response.getErrmsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures are logged and shown as a toast; nothing is retried.
                error.printStackTrace();
                ToastHelper.showToast(TaxiPayOrderActivity.this, "接口错误：" + error.getMessage());
            }
        });
    }


    /**
     * 支付宝支付
     */
    private void payAlipay() {
        ApppayingPara para = new ApppayingPara();
        para.setOrder_id(String.valueOf(taskOrderResult.getOrder_id()));
        para.setPay_type(payList.get(1).getPay_type());
        MyApp.getInstance().getPWebAPI().apppaying(para, new Response.Listener<ApppayingResult>() {
            @Override
            public void onResponse(final ApppayingResult response) {
                if (response.getErrcode() == 0) {
                    Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(TaxiPayOrderActivity.this);
                            // payV2 blocks until the Alipay flow ends, which is why it runs on its
                            // own thread and not inside the Volley callback.
                            Map<String, String> result = alipay.payV2(response.getPay_info(), true);


                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            // Sends the result back to the main thread for handling in payHandler.
                            payHandler.sendMessage(msg);
                        }
                    };
                    // A new thread is started for each payment attempt.
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                } else {
                    ToastHelper.showToast(TaxiPayOrderActivity.this, "支付失败，失败信息：" + response.getErrmsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Here a network failure is only logged, with no toast.
                error.printStackTrace();
            }
        });
    }


    /**
     * 获取订单
     */
    private void loadOrder() {
        GetTaskDriverPara para = new GetTaskDriverPara();
        para.setTask_id(taskInfo.getTask_id());
        para.setCustomer_id(taskInfo.getCustomer_id());
        para.setLease_type(taskInfo.getLeasecar_type());
        MyApp.getInstance().getChWebAPI().gettaskorder(para, new Response.Listener<GettaskorderResult>() {
            @Override
            public void onResponse(GettaskorderResult response) {
                if (response.getErrcode() == 1) {
                    ensureLogin(new Runnable() {
                        @Override
                        public void run() {
                            loadOrder();
                        }
                    }, 0);
                } else if (response.getErrcode() == 0) {
                    // The whole response is kept; only its order id is read later, by payment and
                    // by the evaluation hand-off.
                    taskOrderResult = response;
                    // The push is replayed only now, because the cash branch of handleEvent needs
                    // the order id; clearing it afterwards means it is replayed once.
                    if (pendingCashPush != null) {
                        handleEvent(pendingCashPush);
                        pendingCashPush = null;
                    }
                    // evaluationPending false means the screen has already moved on, so the state check is
                    // skipped.
                    if (evaluationPending) {
                        checkTaskState();
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(TaxiPayOrderActivity.this, "接口错误:" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * 检查任务状态
     */
    private void checkTaskState() {
        GetTaskStatePara para = new GetTaskStatePara();
        para.setCustomer_id(0);
        para.setLease_type(0);
        para.setTask_id(taskInfo.getTask_id());
        MyApp.getInstance().getChWebAPI().gettaskstate(para, new Response.Listener<GetTaskStateResult>() {
            @Override
            public void onResponse(GetTaskStateResult response) {
                if (response.getErrcode() == 1) {
                    MyApp.getInstance().getPWebAPI().automaticlogin(new Runnable() {
                        @Override
                        public void run() {
                            checkTaskState();
                        }
                    });
                } else if (response.getErrcode() == 0) {
                    if (response.getTask_state().equals("S")) {
                        if (taskOrderResult == null) {
                            loadOrder();
                        } else {
                            // The flag is checked and cleared in the same callback, so when
                            // onCreate's loadOrder and onResume both lead here, only the first S
                            // response navigates.
                            if (evaluationPending) {
                                evaluationPending = false;
                                Intent intent = new Intent(TaxiPayOrderActivity.this, CHEvaluationActivity.class);
                                intent.putExtra("task_id", taskInfo.getTask_id());
                                intent.putExtra("taskinfo", taskInfo);
                                intent.putExtra("driverInfo", driverInfo);
                                intent.putExtra("orderid", String.valueOf(taskOrderResult.getOrder_id()));
                                startActivity(intent);
                                setResult(RESULT_OK);
                                finish();
                            }
                        }

                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(TaxiPayOrderActivity.this, "接口错误:" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Acts on push_type 6 only. server_type 1 carries the price for online payment. Any other
     * server_type is cash: it holds the event back while the order is missing, or hands off to
     * evaluation. Messages are acted on only when their leasecar_type is 0.
     */
    @Override
    protected void handleEvent(ActivityEvent event) {
        // Only push messages of type KIND_PUSH are parsed here. The payload is JSON taken from the
        // "cn.jpush.android.MESSAGE" extra.
        if (event.getType() == ActivityEvent.KIND_PUSH) {
            Intent intent = event.getIntent();
            String strMessage = intent.getStringExtra("cn.jpush.android.MESSAGE");
            Gson gson = new Gson();
            // The first parse reads only the shared header fields; the message is then parsed
            // again with a TypeToken so message_info gets the concrete payload type.
            BasePushData basePushData = gson.fromJson(strMessage, BasePushData.class);
            if (basePushData.getPush_type() == 6) {
                if (basePushData.getServer_type() == 1) { // 线上支付
                    PushData<TaxiPayInfo> data = gson.fromJson(strMessage, new TypeToken<PushData<TaxiPayInfo>>() {
                    }.getType());
                    if (data.getMessage_info().getLeasecar_type() == 0) {
                        Log.i("线上支付方式", "推送");
                        // The pushed total replaces any price shown by loadTask and enables
                        // paying, e.g. 30.0 shows "30.0元".
                        priceView.setText(String.valueOf(data.getMessage_info().getTotal_price()) + "元");
                        payOrderButton.setEnabled(true);

                    }
                } else { // 线下现金
                    PushData<CashPayInfo> data = gson.fromJson(strMessage, new TypeToken<PushData<CashPayInfo>>() {
                    }.getType());
                    // Only the latest early cash push is kept; a second one replaces the first.
                    if (data.getMessage_info().getLeasecar_type() == 0 && taskOrderResult == null) {
                        pendingCashPush = event;
                    } else if (data.getMessage_info().getLeasecar_type() == 0 && evaluationPending) {
                        Log.i("现金支付方式", "推送");
                        evaluationPending = false;
                        Intent intent1 = new Intent(this, CHEvaluationActivity.class);
                        intent1.putExtra("task_id", taskInfo.getTask_id());
                        intent1.putExtra("taskinfo", taskInfo);
                        intent1.putExtra("driverInfo", driverInfo);
                        intent1.putExtra("orderid", String.valueOf(taskOrderResult.getOrder_id()));
                        startActivity(intent1);
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            }


        }
        // Runs for every event, whichever branch was taken, including one that is being held back
        // or replayed.
        super.handleEvent(event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_payorder: {
                // Paying needs the order: until it is loaded the order is asked for again.
                if (taskOrderResult == null) {
                    ToastHelper.showToast(this, "订单加载中，请稍后");
                    loadOrder();
                    break;
                }
                // The dialog is created lazily, so payList must already be filled when the
                // button is first clicked.
                if (payDialog == null) {
                    createPayDialog();
                }
                payDialog.show();
            }
            break;
            case R.id.iv_call: {
                if (driverMobile != null) {
                    MyApp.getInstance().callPhone(TaxiPayOrderActivity.this, driverMobile);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taxipayorder);

        wxApi = WXAPIFactory.createWXAPI(this, null);
        initToolbar();
        setToolbarTitle(getString(R.string.payfortask));

        headLayout = (RelativeLayout) findViewById(R.id.rl_head);
        headImage = (ImageView) findViewById(R.id.iv_head);
        callImage = (ImageView) findViewById(R.id.iv_call);
        driverNameView = (TextView) findViewById(R.id.tv_name);
        carNumView = (TextView) findViewById(R.id.tv_carnum);
        carTypeView = (TextView) findViewById(R.id.tv_cartype);
        amountView = (TextView) findViewById(R.id.tv_amount);
        infoView = (TextView) findViewById(R.id.tv_info);
        priceView = (TextView) findViewById(R.id.tv_price);
        customerServiceButton = (Button) findViewById(R.id.btn_customerservice);
        customerServiceButton.setOnClickListener(TaxiPayOrderActivity.this);
        payOrderButton = (Button) findViewById(R.id.btn_payorder);
        payOrderButton.setOnClickListener(TaxiPayOrderActivity.this);
        callImage.setOnClickListener(TaxiPayOrderActivity.this);


        // Both extras are read as Serializable; only driverInfo may be missing, and then it is
        // loaded.
        taskInfo = (TaskInfo) getIntent().getSerializableExtra("taskinfo");
        driverInfo = (DriverInfo) getIntent().getSerializableExtra("driverInfo");
        if (driverInfo == null) {
            loadDriver();
        } else {
            showDriver();
        }
        // Loads the order; once it arrives and evaluationPending is still true, checkTaskState runs.
        loadOrder();


        loadTask(taskInfo.getTask_id()); //获取任务
        // The add order fixes the index rule used by the dialog's click handler, payWeChat and
        // payAlipay.
        payList = new ArrayList<>();
        GetapaylistResult.PayListBean wxPayItem = new GetapaylistResult.PayListBean();
        wxPayItem.setPay_name("微信支付");
        wxPayItem.setPay_type("wxpay");
        payList.add(wxPayItem);
        GetapaylistResult.PayListBean aliPayItem = new GetapaylistResult.PayListBean();
        aliPayItem.setPay_name("支付宝支付");
        aliPayItem.setPay_type("alipay");
        payList.add(aliPayItem);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecks the task state each time the screen comes back to the foreground, such as after
        // returning from a payment app, until evaluationPending is cleared.
        if (evaluationPending) {
            checkTaskState();
        }
    }

    /**
     * Feeds the rows of the payment dialog from the same list the activity holds, so a row
     * position equals a payList index.
     */
    public class PayListAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<GetapaylistResult.PayListBean> payList;

        public PayListAdapter(Context context, List<GetapaylistResult.PayListBean> payList) {
            inflater = LayoutInflater.from(context);
            this.payList = payList;
        }

        /**
         * Throws for any position outside 0 to size-1, as List.get does.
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
            // The position doubles as the id, since the rows have no other key.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder stored in the view's tag. Only the text is set;
            // the image view is left as inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_dialogplus, parent, false);
                holder = new ViewHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.text_view);
                holder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.textView.setText(payList.get(position).getPay_name());
            return convertView;
        }

        /**
         * Holds the row's views so a recycled row skips findViewById.
         */
        public class ViewHolder {
            TextView textView;
            ImageView imageView;
        }
    }

}
