/*
 * Shows the driver and fare breakdown for an inter-city trip and lets the customer pay through
 * WeChat or Alipay, then opens the evaluation screen. onCreate reads the task and an optional
 * driver from the intent and starts separate Volley requests for the driver, the price and the
 * order. Each request answered with errcode 1 logs in again and retries itself. The loaded order
 * is shared state: paying, cash-payment pushes and task-state navigation all need it, so a push
 * that comes first is parked and replayed in loadOrder. The evaluation screen is opened after
 * Alipay success, after task state "S", or after a matching cash-payment push.
 */
package com.valrivel.minyun.interCityCar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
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
import com.valrivel.entity.carhailing.GettaskorderResult;
import com.valrivel.entity.carhailing.TaskInfo;
import com.valrivel.entity.interCityCar.GetPriceByCityTaskidResult;
import com.valrivel.entity.pay.WXApppayingInfo;
import com.valrivel.entity.push.BasePushData;
import com.valrivel.entity.push.CashPayInfo;
import com.valrivel.entity.push.PushData;
import com.valrivel.minyun.R;
import com.valrivel.minyun.base.ActivityEvent;
import com.valrivel.minyun.base.MyApp;
import com.valrivel.minyun.base.ToolbarActivity;
import com.valrivel.minyun.carhailing.CHEvaluationActivity;
import com.valrivel.minyun.utils.ToastHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ICCarOrderPayActivity extends ToolbarActivity implements View.OnClickListener {

    /**
     * Set true in the constructor and cleared only in checkTaskState just before it opens the
     * evaluation screen. That stops the repeated state checks from onResume and loadOrder from
     * navigating twice, and stops loadOrder from starting more checks afterward.
     */
    private boolean shouldNavigate;
    /**
     * Null until gettaskorder succeeds. Its order id goes into both payment requests and every
     * evaluation intent. The pay methods are reached only through the dialog, and onClick opens
     * that dialog only once this is set.
     */
    private GettaskorderResult orderResult;
    // A cash-payment push that came before the order; it is handled again once the order is here.
    private ActivityEvent pendingCashPush;
    private RelativeLayout headLayout;
    private ImageView headImage, callImage;
    private TextView nameText, carNumText, carTypeText, amountText, infoText, basePriceText, compensatePriceText, packagePriceText;
    private Button payButton, serviceButton;
    /**
     * Set by showDriver. It stays null until driver details are shown, and until then onClick
     * ignores taps on the call icon.
     */
    private String driverPhone;
    /**
     * Taken from the "taskinfo" intent extra. Every request reads its task id, so it must be
     * present before onCreate starts them.
     */
    private TaskInfo taskInfo;
    /**
     * Comes from the intent or from loadDriver. It can still be null when it is forwarded to the
     * evaluation screen, if that request has not finished.
     */
    private DriverInfo driverInfo;
    private DialogPlus payDialog;
    /**
     * Built in onCreate with WeChat at index 0 and Alipay at index 1. The dialog click handler and
     * both pay methods rely on this order.
     */
    private List<GetapaylistResult.PayListBean> payList;
    private IWXAPI wxApi;

    public ICCarOrderPayActivity() {
        shouldNavigate = true;
    }

    /**
     * Asks for this task's driver using the logged-in customer id from the global parameters. On
     * errcode 0 it stores the driver and fills the header; other codes and network errors leave
     * the header as it is.
     */
    private void loadDriver() {
        GetTaskDriverPara para = new GetTaskDriverPara();
        para.setCustomer_id(MyApp.getInstance().getGlobalPara().getCustomerid());
        para.setLease_type(taskInfo.getLeasecar_type());
        para.setTask_id(taskInfo.getTask_id());
        MyApp.getInstance().getChWebAPI().gettaskdriver(para, new Response.Listener<GetTaskDriverResult>() {
            @Override
            public void onResponse(GetTaskDriverResult response) {
                // Errcode 1 is taken as a lost login: log in automatically, rerun this method, and
                // return so the stale response is not used.
                if (response.getErrcode() == 1 && response.getErrcode() == 1) {
                    MyApp.getInstance().getPWebAPI().automaticlogin(new Runnable() {
                        @Override
                        public void run() {
                            loadDriver();
                        }
                    });
                    return;
                }
                if (response.getErrcode() == 0) {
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
     * Needs a non-null driverInfo with a non-empty driver name, because substring(0, 1) throws on
     * an empty string. Only the name's first character is shown, followed by a fixed suffix.
     */
    private void showDriver() {
        nameText.setText(driverInfo.getDriver_name().substring(0, 1) + "师傅");
        driverPhone = driverInfo.getDriver_mobile();
        carNumText.setText(driverInfo.getCar_no());
        // Vehicle colour and type name are joined with a bullet separator, for example "white ●
        // sedan".
        carTypeText.setText(driverInfo.getVehicle_color() + " ● " + driverInfo.getVehicle_type_name());
    }

    /**
     * Lists the payment options in the DialogPlus sheet. Item ids are positions, and the dialog's
     * click handler maps positions to payment methods.
     */
    public class PayMethodAdapter extends BaseAdapter {
        private List<GetapaylistResult.PayListBean> payList;
        private LayoutInflater inflater;

        public PayMethodAdapter(Context context, List<GetapaylistResult.PayListBean> payList) {
            inflater = LayoutInflater.from(context);
            this.payList = payList;
        }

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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A row is inflated and its views are cached in a ViewHolder tag only when there is no
            // recycled view. A recycled row reads its holder back from the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_dialogplus, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.titleText = (TextView) convertView.findViewById(R.id.text_view);
                viewHolder.iconImage = (ImageView) convertView.findViewById(R.id.image_view);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            parent.getContext();
            // Only the payment name is bound to the row.
            viewHolder.titleText.setText(payList.get(position).getPay_name());
            return convertView;
        }

        public class ViewHolder {
            TextView titleText;
            ImageView iconImage;
        }
    }

    /**
     * Builds the sheet once over payList; it can be cancelled and has no margins. Position 0
     * starts WeChat and position 1 starts Alipay, matching the order set in onCreate. Any other
     * position only dismisses the sheet.
     */
    private void createPayDialog() {
        payDialog = DialogPlus.newDialog(this)
                .setAdapter(new PayMethodAdapter(this, payList))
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
                        if (position == 0) {
                            payWeixin();
                        } else if (position == 1) {
                            payAlipay();
                        }
                        // The payment request is asynchronous, so the sheet closes at once without
                        // waiting for the server.
                        dialog.dismiss();
                    }
                })
                .create();
    }

    /**
     * Asks the server to create a payment for the order with the pay type at payList index 0. On
     * errcode 0 the returned details are copied into a PayReq and handed to the WeChat app. This
     * class does not handle the WeChat result; the screen moves on only through the task-state
     * check or a push.
     */
    private void payWeixin() {
        ApppayingPara para = new ApppayingPara();
        para.setOrder_id(String.valueOf(orderResult.getOrder_id()));
        para.setPay_type(payList.get(0).getPay_type());//微信支付
        MyApp.getInstance().getPWebAPI().apppaying(para, new Response.Listener<ApppayingResult>() {
                    @Override
                    public void onResponse(ApppayingResult response) {
                        // A lost login goes through ensureLogin, with this method as the retry,
                        // and returns early.
                        if (response.getErrcode() == 1) {
                            ensureLogin(new Runnable() {
                                @Override
                                public void run() {
                                    payWeixin();
                                }
                            }, 0);
                            return;
                        }
                        if (response.getErrcode() == 0) {
                            // pay_info is a JSON string nested inside the response, so it needs a
                            // second Gson parse into WXApppayingInfo.
                            WXApppayingInfo payInfo = new Gson().fromJson(response.getPay_info(), WXApppayingInfo.class);
                            PayReq req = new PayReq();
                            req.appId = payInfo.getAppid();
                            req.partnerId = payInfo.getPartnerid();
                            req.prepayId = payInfo.getPrepayid();
                            // The parsed packageX field is the value PayReq expects in
                            // packageValue.
                            req.packageValue = payInfo.getPackageX();
                            req.nonceStr = payInfo.getNoncestr();
                            req.timeStamp = payInfo.getTimestamp();
                            req.sign = payInfo.getSign();
                            wxApi.sendReq(req);
                        } else {
                            // Any other errcode shows the server's errmsg in a toast.
                            ToastHelper.showToast(ICCarOrderPayActivity.this, "支付失败，失败信息：" + response.getErrmsg());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        ToastHelper.showToast(ICCarOrderPayActivity.this, "接口错误：" + error.getMessage());
                    }
                }
        );
    }

    //支付宝支付回调
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        // The Handler is built while the activity is constructed, so it uses the main thread's
        // looper. That lets this code start activities and show toasts for results posted from
        // payAlipay's worker thread. Only messages with what == 1 are handled.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // PayResult wraps the raw map returned by PayTask.payV2 and splits out the status,
                // result and memo.
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                String resultInfo = payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功

                if (TextUtils.equals(resultStatus, "9000")) {
                    AliPayResult userInfoBean = new Gson().fromJson(resultInfo, AliPayResult.class);
                    // Success opens the evaluation screen with the same extras as the other paths.
                    // RESULT_OK tells the caller that the task is paid, and finish ends this
                    // screen.
                    Intent intent = new Intent(ICCarOrderPayActivity.this, CHEvaluationActivity.class);
                    intent.putExtra("task_id", taskInfo.getTask_id());
                    intent.putExtra("taskinfo", taskInfo);
                    intent.putExtra("driverInfo", driverInfo);
                    intent.putExtra("orderid", String.valueOf(orderResult.getOrder_id()));
                    startActivity(intent);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // Any status other than the success code, including a cancelled payment, shows
                    // the memo returned by the SDK.
                    ToastHelper.showToast(ICCarOrderPayActivity.this, "支付失败:" + payResult.getMemo());
                }
            }
        }
    };


    /**
     * Sends the same server request with the pay type at payList index 1. On errcode 0 the
     * pay_info string is passed unchanged to PayTask.payV2, and every other errcode, 1 included,
     * goes to the toast branch. payV2 blocks until the user finishes in the Alipay flow, so it
     * runs on a new thread and posts its result map to payHandler.
     */
    private void payAlipay() {
        ApppayingPara para = new ApppayingPara();
        para.setOrder_id(String.valueOf(orderResult.getOrder_id()));
        para.setPay_type(payList.get(1).getPay_type());//支付宝支付
        MyApp.getInstance().getPWebAPI().apppaying(para,
                new Response.Listener<ApppayingResult>() {
                    @Override
                    public void onResponse(final ApppayingResult response) {
                        if (response.getErrcode() == 0) {
                            Runnable payRun = new Runnable() {
                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(ICCarOrderPayActivity.this);
                                    // The second argument asks the SDK to show its loading
                                    // indicator while the payment starts.
                                    Map<String, String> result = alipay.payV2(response.getPay_info(), true);
                                    Message msg = new Message();
                                    msg.what = 1;
                                    msg.obj = result;
                                    payHandler.sendMessage(msg);
                                }
                            };
                            Thread payThread = new Thread(payRun);
                            payThread.start();
                        } else {
                            ToastHelper.showToast(ICCarOrderPayActivity.this, "支付失败，失败信息：" + response.getErrmsg());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors are only printed; the user sees no message here.
                        error.printStackTrace();
                    }
                }
        );
    }

    /**
     * Loads the price breakdown for the task and fills four labels. Each label is a small HTML
     * snippet with the amount in an orange font tag, rendered through Html.fromHtml.
     */
    private void loadPrice() {
        MyApp.getInstance().getChWebAPI().getpricebycitytaskid(taskInfo.getTask_id(), new Response.Listener<GetPriceByCityTaskidResult>() {
            @Override
            public void onResponse(GetPriceByCityTaskidResult response) {
                // Same lost-login rule as loadDriver: log in again, rerun this method, and drop
                // this response.
                if (response.getErrcode() == 1 && response.getErrcode() == 1) {
                    MyApp.getInstance().getPWebAPI().automaticlogin(new Runnable() {
                        @Override
                        public void run() {
                            loadPrice();
                        }
                    });
                    return;
                }
                if (response.getErrcode() == 0) {
                    String total = String.format("%s <font color=\"#ff5f33\"> %s</font> %s",
                            "总费用", "￥" + String.valueOf(response.getTotal_price()), "元");
                    // The base price is derived rather than sent: total minus the compensate and
                    // package surcharges. For example, total 100.0, compensate 20.0 and package
                    // 10.0 give 70.0. Double subtraction can leave long binary tails, which the
                    // rounding below removes.
                    double basePrice = response.getTotal_price() - response.getCompensate_price() - response.getPackage_price();
                    String base = String.format("%s <font color=\"#ff5f33\"> %s</font> %s",
                            "基础价", "￥" + String.valueOf(new BigDecimal(basePrice).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()), "元");
                    String compensate = String.format("%s <font color=\"#ff5f33\"> %s</font> %s",
                            "启程加价", "￥" + String.valueOf(response.getCompensate_price()), "元");
                    String bigPackage = String.format("%s <font color=\"#ff5f33\"> %s</font> %s",
                            "超大行李加价", "￥" + String.valueOf(response.getPackage_price()), "元");
                    amountText.setText(Html.fromHtml(total));
                    basePriceText.setText(Html.fromHtml(base));
                    compensatePriceText.setText(Html.fromHtml(compensate));
                    packagePriceText.setText(Html.fromHtml(bigPackage));
                } else {
                    // Errcodes other than 0 and 1 show the server's message.
                    Toast.makeText(ICCarOrderPayActivity.this, response.getErrmsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ICCarOrderPayActivity.this, "接口错误:" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Loads the order record for the task, using the customer id stored in the task rather than
     * the global one. It is called from onCreate, from the pay button while the order is missing,
     * and from checkTaskState when the task is done but the order is absent.
     */
    private void loadOrder() {
        GetTaskDriverPara para = new GetTaskDriverPara();
        para.setTask_id(taskInfo.getTask_id());
        para.setCustomer_id(taskInfo.getCustomer_id());
        para.setLease_type(taskInfo.getLeasecar_type());
        MyApp.getInstance().getChWebAPI().gettaskorder(para, new Response.Listener<GettaskorderResult>() {
            @Override
            public void onResponse(GettaskorderResult response) {
                if (response.getErrcode() == 1 && response.getErrcode() == 1) {
                    MyApp.getInstance().getPWebAPI().automaticlogin(new Runnable() {
                        @Override
                        public void run() {
                            loadOrder();
                        }
                    });
                    return;
                }
                if (response.getErrcode() == 0) {
                    orderResult = response;
                    // A parked cash push is replayed before the state check, because it may open
                    // the evaluation screen and finish this activity. Clearing it afterward means
                    // it is handled only once.
                    if (pendingCashPush != null) {
                        handleEvent(pendingCashPush);
                        pendingCashPush = null;
                    }
                    // Once the order is here, a trip that has already reached state "S" can
                    // navigate without waiting for the next onResume.
                    if (shouldNavigate) {
                        checkTaskState();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
    }

    /**
     * Queries the task state by task id alone, with customer id and lease type sent as 0. In state
     * "S" with no order yet, it loads the order, and loadOrder calls back here when done. That
     * cycle ends once orderResult is set, and then the evaluation screen opens once.
     */
    private void checkTaskState() {
        GetTaskStatePara para = new GetTaskStatePara();
        para.setCustomer_id(0);
        para.setLease_type(0);
        para.setTask_id(taskInfo.getTask_id());
        MyApp.getInstance().getChWebAPI().gettaskstate(para, new Response.Listener<GetTaskStateResult>() {
            @Override
            public void onResponse(GetTaskStateResult response) {
                // Lost login: log in again, recheck, and ignore this response.
                if (response.getErrcode() == 1) {
                    MyApp.getInstance().getPWebAPI().automaticlogin(new Runnable() {
                        @Override
                        public void run() {
                            checkTaskState();
                        }
                    });
                    return;
                }
                // Any other state, or any errcode other than 0 and 1, does nothing. The next
                // onResume asks again.
                if (response.getErrcode() == 0 && response.getTask_state().equals("S")) {
                    if (null == orderResult) {
                        loadOrder();
                        return;
                    }
                    if (shouldNavigate) {
                        // The flag is cleared before the activity starts. Volley delivers
                        // responses on the main thread, so a second response that is already
                        // queued sees false and cannot open the screen again.
                        shouldNavigate = false;
                        Intent intent = new Intent(ICCarOrderPayActivity.this, CHEvaluationActivity.class);
                        intent.putExtra("task_id", taskInfo.getTask_id());
                        intent.putExtra("taskinfo", taskInfo);
                        intent.putExtra("driverInfo", driverInfo);
                        intent.putExtra("orderid", String.valueOf(orderResult.getOrder_id()));
                        startActivity(intent);
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ICCarOrderPayActivity.this, "接口错误:" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void handleEvent(ActivityEvent event) {

        if (event.getType() == ActivityEvent.KIND_PUSH) {
            String extra = event.getIntent().getStringExtra("cn.jpush.android.MESSAGE");

            Gson gson = new Gson();
            BasePushData basePushData = gson.fromJson(extra, BasePushData.class);
            if (basePushData.getPush_type() == 6 && basePushData.getServer_type() == 0) {
                // The anonymous TypeToken subclass keeps the generic argument, so Gson builds a
                // CashPayInfo for message_info instead of a map.
                PushData<CashPayInfo> pushData = gson.fromJson(extra, new TypeToken<PushData<CashPayInfo>>() {
                }.getType());
                if (pushData.getMessage_info().getLeasecar_type() == 8 && orderResult == null) {
                    // Only one push is parked; a later one replaces an earlier one that has not
                    // been handled.
                    pendingCashPush = event;
                } else if (pushData.getMessage_info().getLeasecar_type() == 8) {
                    Intent intent = new Intent(ICCarOrderPayActivity.this, CHEvaluationActivity.class);
                    intent.putExtra("task_id", taskInfo.getTask_id());
                    intent.putExtra("taskinfo", taskInfo);
                    intent.putExtra("driverInfo", driverInfo);
                    intent.putExtra("orderid", String.valueOf(orderResult.getOrder_id()));
                    startActivity(intent);
                    finish();
                }
            }

        }

        // Every event, including one that has just finished the activity, still goes on to the
        // base class handler.
        super.handleEvent(event);
    }

    /**
     * Handles the pay button and the driver call icon.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_payorder:
                // Paying needs the order: until it is loaded the order is asked for again.
                if (orderResult == null) {
                    ToastHelper.showToast(this, "订单加载中，请稍后");
                    loadOrder();
                    break;
                }
                // The dialog is built on the first pay tap and reused on later taps.
                if (payDialog == null) {
                    createPayDialog();
                }
                payDialog.show();
                break;
            case R.id.iv_call:
                // The call is skipped until showDriver has supplied the driver's phone.
                if (driverPhone != null) {
                    MyApp.getInstance().callPhone(ICCarOrderPayActivity.this, driverPhone);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iccpayorder);

        // Created with a null app id; payWeixin sends the app id that the server returns inside
        // each PayReq.
        wxApi = WXAPIFactory.createWXAPI(this, null);

        initToolbar();
        setToolbarTitle(getString(R.string.payfortask));

        headLayout = (RelativeLayout) findViewById(R.id.rl_head);
        headImage = (ImageView) findViewById(R.id.iv_head);
        callImage = (ImageView) findViewById(R.id.iv_call);
        nameText = (TextView) findViewById(R.id.tv_name);
        carNumText = (TextView) findViewById(R.id.tv_carnum);
        carTypeText = (TextView) findViewById(R.id.tv_cartype);
        amountText = (TextView) findViewById(R.id.tv_amount);
        infoText = (TextView) findViewById(R.id.tv_info);
        basePriceText = (TextView) findViewById(R.id.tv_baseprice);
        compensatePriceText = (TextView) findViewById(R.id.tv_compensate_price);
        packagePriceText = (TextView) findViewById(R.id.tv_package_price);
        serviceButton = (Button) findViewById(R.id.btn_customerservice);
        serviceButton.setOnClickListener(this);
        payButton = (Button) findViewById(R.id.btn_payorder);
        payButton.setOnClickListener(this);
        callImage.setOnClickListener(this);

        taskInfo = (TaskInfo) getIntent().getSerializableExtra("taskinfo");
        driverInfo = (DriverInfo) getIntent().getSerializableExtra("driverInfo");
        // A driver passed by the caller is shown at once; otherwise one is requested.
        if (driverInfo == null) {
            loadDriver();
        } else {
            showDriver();
        }
        loadPrice();
        loadOrder();

        // Built after the loads start but before the pay dialog can exist, since the dialog is
        // only created on a click. The index order here is the contract that createPayDialog,
        // payWeixin and payAlipay depend on.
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
        if (shouldNavigate) {
            checkTaskState();
        }
    }
}
