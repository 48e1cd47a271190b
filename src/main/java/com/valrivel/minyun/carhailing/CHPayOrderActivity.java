/*
 * Shows a finished ride's driver and fare breakdown, lets the rider pay by WeChat or Alipay, and
 * then opens the evaluation screen. The task, and the driver if present, come from the launching
 * intent. The order, fresh task info with prices, and a missing driver are fetched from the web
 * APIs, and each of these requests is repeated after login when the response has errcode 1. Three
 * routes open the evaluation screen: an Alipay status of 9000, a task-state poll returning "S",
 * and a type 6 cash push. The evaluationPending flag is cleared on each route, and the poll and
 * push check it so they never launch a second time. Every route needs the loaded order's id, so
 * the pay button, the poll and the push each wait for the order or request it again.
 */
package com.valrivel.minyun.carhailing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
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
import com.valrivel.minyun.R;
import com.valrivel.minyun.base.ActivityEvent;
import com.valrivel.minyun.base.MyApp;
import com.valrivel.minyun.base.ToolbarActivity;
import com.valrivel.minyun.utils.ToastHelper;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 小车出租支付和评价
 */
public class CHPayOrderActivity extends ToolbarActivity implements View.OnClickListener {
    /**
     * Built lazily on the first pay click, when payList is already filled, and reused on later
     * clicks.
     */
    private DialogPlus payDialog;
    /**
     * Created in onCreate with a null app id; requestWechatPay sends the prepared payment request
     * through it.
     */
    private IWXAPI wxApi;
    /**
     * Comes from the intent in onCreate and is later replaced by the server copy in loadTaskInfo;
     * every request reads its task id, so it must be non-null from onCreate on.
     */
    private TaskInfo taskInfo;
    /**
     * Null until loadOrder succeeds; both payment requests and every launch of the evaluation
     * screen read its order id.
     */
    private GettaskorderResult taskOrderResult;
    /**
     * Comes from the intent or from loadDriver and is passed on to the evaluation screen, even if
     * loadDriver has not answered yet.
     */
    private DriverInfo driverInfo;
    /**
     * Position 0 is WeChat and position 1 is Alipay; the dialog click handler and both pay
     * requests rely on these fixed positions.
     */
    private List<GetapaylistResult.PayListBean> payList;
    /**
     * Stays true until the evaluation screen is opened; onResume, loadOrder, the task-state poll
     * and the cash push act only while it is true.
     */
    private boolean evaluationPending = true;
    // A cash-payment push that came before the order; it is handled again once the order is here.
    private ActivityEvent pendingCashPush;
    private RelativeLayout headLayout;
    private ImageView headImage;
    private ImageView callImage;
    private TextView driverNameView;
    private TextView carNumView;
    private TextView carTypeView;
    private TextView amountView;
    private TextView infoView;
    private TextView basePriceView;
    private TextView longDistancePriceView;
    private TextView slowPriceView;
    private TextView peakPriceView;
    private TextView nightPriceView;
    private TextView otherPriceView;
    private Button customerServiceButton;
    private Button payOrderButton;
    /**
     * Set by showDriverInfo; while it is null, tapping the call icon does nothing.
     */
    private String driverMobile;

    /**
     * 加载司机信息
     */
    private void loadDriver() {
        // Used only when the intent carried no driver. Customer id comes from the global
        // parameters, while lease type and task id come from taskInfo. On errcode 1 it hands
        // ensureLogin a runnable that repeats this request; on errcode 0 it stores and shows the
        // driver. Other codes and network errors leave the driver views unchanged.
        GetTaskDriverPara taskDriverPara = new GetTaskDriverPara();
        int customerid = MyApp.getInstance().getGlobalPara().getCustomerid();
        taskDriverPara.setCustomer_id(customerid);
        taskDriverPara.setLease_type(taskInfo.getLeasecar_type());
        taskDriverPara.setTask_id(taskInfo.getTask_id());
        MyApp.getInstance().getChWebAPI().gettaskdriver(taskDriverPara, new Response.Listener<GetTaskDriverResult>() {
            @Override
            public void onResponse(GetTaskDriverResult result) {
                if (result.getErrcode() == 1) {
                    ensureLogin(new Runnable() {
                        @Override
                        public void run() {
                            loadDriver();
                        }
                    }, 0);
                } else if (result.getErrcode() == 0) {
                    driverInfo = result.getDriver_info();
                    showDriverInfo();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    /**
     * 显示司机信息
     */
    private void showDriverInfo() {
        // Only the first character of the name is kept, followed by the driver_text resource.
        driverNameView.setText(driverInfo.getDriver_name().substring(0, 1) + getString(R.string.driver_text));
        // Stored so the call icon in onClick can dial it.
        driverMobile = driverInfo.getDriver_mobile();
        carNumView.setText(driverInfo.getCar_no());
        // Produces colour, then " ● ", then type name in one line.
        carTypeView.setText(driverInfo.getVehicle_color() + " ● " + driverInfo.getVehicle_type_name());
    }


    /**
     * The chooser lists payList through PayTypeAdapter; its dismiss listener does nothing.
     */
    private void initPayDialog() {
        payDialog = DialogPlus
                .newDialog(this)
                .setAdapter(new PayTypeAdapter(this, payList))
                .setCancelable(true)
                .setMargin(0, 0, 0, 0)
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                    }
                })
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialog, Object payType, View view, int position) {
                        // Positions follow payList order, so 0 is wxpay and 1 is alipay; any other
                        // position only closes the dialog.
                        if (position == 0) {
                            requestWechatPay();
                        } else if (position == 1) {
                            requestAlipay();
                        }
                        // The dialog closes as soon as a request is started, before the server
                        // replies.
                        dialog.dismiss();
                    }
                })
                .create();
    }

    /**
     * 微信付款提交 获取微信付款参数
     */
    private void requestWechatPay() {
        // Asks the payment API for WeChat parameters for the loaded order. It needs
        // taskOrderResult to be set, which onClick checks before the dialog can be shown.
        ApppayingPara para = new ApppayingPara();
        para.setOrder_id(String.valueOf(taskOrderResult.getOrder_id()));
        para.setPay_type(payList.get(0).getPay_type());
        MyApp.getInstance().getPWebAPI().apppaying(para, new Response.Listener<ApppayingResult>() {
            @Override
            public void onResponse(ApppayingResult result) {
                if (result.getErrcode() == 1) {
                    ensureLogin(new Runnable() {
                        @Override
                        public void run() {
                            requestWechatPay();
                        }
                    }, 0);
                } else if (result.getErrcode() == 0) {
                    // pay_info holds a JSON string whose fields are copied one by one into the
                    // SDK's PayReq.
                    WXApppayingInfo wxPayInfo = new Gson().fromJson(result.getPay_info(), WXApppayingInfo.class);
                    PayReq req = new PayReq();
                    req.appId = wxPayInfo.getAppid();
                    req.partnerId = wxPayInfo.getPartnerid();
                    req.prepayId = wxPayInfo.getPrepayid();
                    req.packageValue = wxPayInfo.getPackageX();
                    req.nonceStr = wxPayInfo.getNoncestr();
                    req.timeStamp = wxPayInfo.getTimestamp();
                    req.sign = wxPayInfo.getSign();
                    // The request is handed to the WeChat app and no reply is read here. A
                    // finished payment shows up through the task-state poll that onResume runs
                    // when the user comes back.
                    wxApi.sendReq(req);
                } else {
                    ToastHelper.showToast(CHPayOrderActivity.this, "支付失败，失败信息：" + result.getErrmsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                ToastHelper.showToast(CHPayOrderActivity.this, "接口错误：" + error.getMessage());
            }
        });
    }

    /**
     * Created as a field on the main thread, so handleMessage runs there; the Alipay worker thread
     * posts its result map to it under what 1.
     */
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // 支付宝支付结果
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Gson gson = new Gson();
                        AliPayResult aliPayResult = gson.fromJson(resultInfo, AliPayResult.class);
                        // Cleared before launching so that a later poll in onResume or a cash push
                        // cannot open the evaluation screen again.
                        evaluationPending = false;
                        Intent intent = new Intent(CHPayOrderActivity.this, CHEvaluationActivity.class);
                        intent.putExtra("task_id", taskInfo.getTask_id());
                        intent.putExtra("taskinfo", taskInfo);
                        intent.putExtra("driverInfo", driverInfo);
                        intent.putExtra("orderid", String.valueOf(taskOrderResult.getOrder_id()));
                        startActivity(intent);
                        // Reports RESULT_OK to the starting activity, and finish removes this
                        // screen so back does not return to it.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // 其他状态值则为支付失败
                        ToastHelper.showToast(CHPayOrderActivity.this, "支付失败:" + payResult.getMemo());
                    }
                    break;
                }
            }
        }
    };

    /**
     * 支付宝付款提交 获取支付宝付款参数
     */
    private void requestAlipay() {
        // Works like requestWechatPay but takes the pay type from payList position 1. Any nonzero
        // errcode, including 1, only shows the error message.
        ApppayingPara para = new ApppayingPara();
        para.setOrder_id(String.valueOf(taskOrderResult.getOrder_id()));
        para.setPay_type(payList.get(1).getPay_type());
        MyApp.getInstance().getPWebAPI().apppaying(para, new Response.Listener<ApppayingResult>() {
            @Override
            public void onResponse(final ApppayingResult result) {
                if (result.getErrcode() == 0) {
                    final Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // payV2 blocks until the Alipay flow ends, so it runs on its own
                            // thread and the result map is handed to payHandler for the UI thread.
                            // The true argument lets the SDK show its loading view.
                            PayTask pt = new PayTask(CHPayOrderActivity.this);
                            Map<String, String> paymap = pt.payV2(result.getPay_info(), true);
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = paymap;
                            payHandler.sendMessage(msg);
                        }
                    };
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                } else {
                    ToastHelper.showToast(CHPayOrderActivity.this, "支付失败，失败信息：" + result.getErrmsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure here is only logged, and the user sees no message.
                error.printStackTrace();
            }
        });
    }

    /**
     * 加载订单
     */
    private void loadOrder() {
        // Uses the task's own customer id, whereas loadDriver and loadTaskInfo use the global one.
        GetTaskDriverPara getTaskOrderPara = new GetTaskDriverPara();
        getTaskOrderPara.setTask_id(taskInfo.getTask_id());
        getTaskOrderPara.setCustomer_id(taskInfo.getCustomer_id());
        getTaskOrderPara.setLease_type(taskInfo.getLeasecar_type());
        MyApp.getInstance().getChWebAPI().gettaskorder(getTaskOrderPara, new Response.Listener<GettaskorderResult>() {
            @Override
            public void onResponse(GettaskorderResult result) {
                if (result.getErrcode() == 1) {
                    ensureLogin(new Runnable() {
                        @Override
                        public void run() {
                            loadOrder();
                        }
                    }, 0);
                } else if (result.getErrcode() == 0) {
                    taskOrderResult = result;
                    // The stored push is replayed before the state check below, so it can open
                    // evaluation and clear evaluationPending first; setting it to null makes the
                    // replay happen once.
                    if (pendingCashPush != null) {
                        handleEvent(pendingCashPush);
                        pendingCashPush = null;
                    }
                    // loadTaskState calls loadOrder back only while taskOrderResult is null, so
                    // this pair stops once the order is stored.
                    if (evaluationPending) {
                        loadTaskState();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(CHPayOrderActivity.this, "接口错误:" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * 加载出租车信息
     */
    private void loadTaskInfo(long taskId) {
        // Lease type is fixed at 8 here, while the other requests take it from taskInfo.
        GetTexiTaskByIdPara para = new GetTexiTaskByIdPara();
        int customerid = MyApp.getInstance().getGlobalPara().getCustomerid();
        para.setCustomer_id(customerid);
        para.setLease_type(8);
        para.setTask_id(taskId);
        MyApp.getInstance().getChWebAPI().gettexitaskbyid(para, new Response.Listener<GetTexiTaskByIdResult>() {
            @Override
            public void onResponse(GetTexiTaskByIdResult result) {
                if (result.getErrcode() == 1) {
                    // Retries through automaticlogin instead of ensureLogin, using the same
                    // pattern of repeating this request afterwards.
                    MyApp.getInstance().getPWebAPI().automaticlogin(new Runnable() {
                        @Override
                        public void run() {
                            loadTaskInfo(taskId);
                        }
                    });
                } else if (result.getErrcode() == 0) {
                    // Replaces the intent's task with the server copy, so later requests and
                    // evaluation extras use it.
                    taskInfo = result.getTask_info();
                    showPriceDetail(result.getLeasecar_orderinfo());//显示价格明细
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(CHPayOrderActivity.this, "接口错误:" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 显示价格明细
     *
     * @param leasecarOrderinfo 订单价格信息
     */
    private void showPriceDetail(GetTexiTaskByIdResult.LeasecarOrderinfoBean leasecarOrderinfo) {
        // The distance and duration line is set to fixed text and does not come from the order.
        infoView.setText(String.format("%s，%s", "本次行程N公里", "共N分钟"));
        String amount1 = String.format("%s <font color=\"#ff5f33\"> %s</font> %s", "总费用", "￥" + String.valueOf(leasecarOrderinfo.getOrderPrices()), "元");
        amountView.setText(Html.fromHtml(amount1));
        // The base price is the total minus the five surcharges. For a total of 30.5 with
        // surcharges 5, 0, 2, 0 and 1, this gives 22.5.
        Double basePrice = leasecarOrderinfo.getOrderPrices() - leasecarOrderinfo.getPrice_var1()
                - leasecarOrderinfo.getPrice_var2() - leasecarOrderinfo.getPrice_var3()
                - leasecarOrderinfo.getPrice_var4() - leasecarOrderinfo.getPrice_var5();
        BigDecimal b2 = new BigDecimal(basePrice);
        // Rounds half up to two places, and the 0.00 pattern keeps two decimals: 22.5 shows as
        // 22.50 and 22.456 shows as 22.46.
        double f2 = b2.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        DecimalFormat df = new DecimalFormat("0.00");
        String basePrice1 = String.format("%s <font color=\"#ff5f33\"> %s</font> %s", "基础价", "￥" + df.format(f2), "元");
        basePriceView.setText(Html.fromHtml(basePrice1));
        // The total and surcharges are printed with String.valueOf, without two-decimal
        // formatting, so 5.0 shows as 5.0 while the base price shows as 22.50.
        String longDistancePrice1 = String.format("%s <font color=\"#ff5f33\"> %s</font> %s", "远途费", "￥" + String.valueOf(leasecarOrderinfo.getPrice_var1()), "元");
        longDistancePriceView.setText(Html.fromHtml(longDistancePrice1));
        String extraPrice1 = String.format("%s <font color=\"#ff5f33\"> %s</font> %s", "低速费", "￥" + String.valueOf(leasecarOrderinfo.getPrice_var2()), "元");
        slowPriceView.setText(Html.fromHtml(extraPrice1));
        String peakPrice1 = String.format("%s <font color=\"#ff5f33\"> %s</font> %s", "高峰费", "￥" + String.valueOf(leasecarOrderinfo.getPrice_var3()), "元");
        peakPriceView.setText(Html.fromHtml(peakPrice1));
        String nightPrice1 = String.format("%s <font color=\"#ff5f33\"> %s</font> %s", "夜间费", "￥" + String.valueOf(leasecarOrderinfo.getPrice_var4()), "元");
        nightPriceView.setText(Html.fromHtml(nightPrice1));
        String otherPrice1 = String.format("%s <font color=\"#ff5f33\"> %s</font> %s", "其他", "￥" + String.valueOf(leasecarOrderinfo.getPrice_var5()), "元");
        otherPriceView.setText(Html.fromHtml(otherPrice1));
    }

    /**
     * Asks the server for the task's state, sending customer id and lease type as 0. Only errcode
     * 0 with state "S" leads anywhere: the order is loaded first if missing, otherwise evaluation
     * opens. Every other state does nothing.
     */
    private void loadTaskState() {
        GetTaskStatePara para = new GetTaskStatePara();
        para.setCustomer_id(0);
        para.setLease_type(0);
        para.setTask_id(taskInfo.getTask_id());
        MyApp.getInstance().getChWebAPI().gettaskstate(para, new Response.Listener<GetTaskStateResult>() {
            @Override
            public void onResponse(GetTaskStateResult result) {
                if (result.getErrcode() == 1) {
                    MyApp.getInstance().getPWebAPI().automaticlogin(new Runnable() {
                        @Override
                        public void run() {
                            loadTaskState();
                        }
                    });
                } else if (result.getErrcode() == 0) {
                    if (result.getTask_state().equals("S")) {
                        if (taskOrderResult == null) {
                            // loadOrder calls loadTaskState again once the order arrives, so the
                            // launch below happens on that second pass.
                            loadOrder();
                        } else if (evaluationPending) {
                            evaluationPending = false;
                            // 不止一次被调用，防止多次启动，仅在第一次时启动
                            Intent intent = new Intent(CHPayOrderActivity.this, CHEvaluationActivity.class);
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
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(CHPayOrderActivity.this, "接口错误:" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chpayorder);
        // The handle must exist before any WeChat payment is requested.
        wxApi = WXAPIFactory.createWXAPI(this, null);
        initToolbar();
        setToolbarTitle(getString(R.string.payfortask));
        headLayout = findViewById(R.id.rl_head);
        headImage = findViewById(R.id.iv_head);
        callImage = findViewById(R.id.iv_call);
        driverNameView = findViewById(R.id.tv_name);
        carNumView = findViewById(R.id.tv_carnum);
        carTypeView = findViewById(R.id.tv_cartype);
        amountView = findViewById(R.id.tv_amount);
        infoView = findViewById(R.id.tv_info);
        basePriceView = findViewById(R.id.tv_baseprice);
        longDistancePriceView = findViewById(R.id.tv_longdistanceprice);
        slowPriceView = findViewById(R.id.tv_slowprice);
        peakPriceView = findViewById(R.id.tv_peaktimeprice);
        nightPriceView = findViewById(R.id.tv_nightprice);
        otherPriceView = findViewById(R.id.tv_otherprice);
        customerServiceButton = findViewById(R.id.btn_customerservice);
        customerServiceButton.setOnClickListener(this);
        payOrderButton = findViewById(R.id.btn_payorder);
        payOrderButton.setOnClickListener(this);
        callImage.setOnClickListener(this);
        // The taskinfo extra is required, because loadOrder and loadTaskInfo read it straight
        // away.
        taskInfo = (TaskInfo) getIntent().getSerializableExtra("taskinfo");
        driverInfo = (DriverInfo) getIntent().getSerializableExtra("driverInfo");
        // With no driver in the intent, the driver is fetched; otherwise the intent's driver is
        // shown at once.
        if (null == driverInfo) {
            loadDriver();
        } else {
            showDriverInfo();
        }

        // Order, prices and possibly driver load in parallel, and their replies can arrive in any
        // order. That is why the pay click, the poll and the cash push check taskOrderResult.
        loadOrder();
        loadTaskInfo(taskInfo.getTask_id());
        // The list is filled after the requests start, but the dialog and pay requests read it
        // only after a click.
        payList = new ArrayList();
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
        // onResume also runs right after onCreate, so on first start the state is polled alongside
        // loadOrder. It runs again each time the user returns, for example from the WeChat app.
        if (evaluationPending) {
            loadTaskState();
        }
    }

    @Override
    protected void handleEvent(ActivityEvent ev) {
        // Only push events are parsed here, and every event, including a replayed one, is passed
        // to super afterwards.
        if (ev.getType() == ActivityEvent.KIND_PUSH) {
            Intent intent = ev.getIntent();
            // The JSON payload is read from the JPush message extra.
            String json = intent.getStringExtra("cn.jpush.android.MESSAGE");
            Gson gson = new Gson();
            // The payload is parsed twice: first as BasePushData to read push_type, then as the
            // full typed payload for type 6.
            BasePushData basePushData = gson.fromJson(json, BasePushData.class);
            int pushType = basePushData.getPush_type();
            switch (pushType) {
                case 6:
                    // The anonymous TypeToken subclass keeps the generic type
                    // PushData<CashPayInfo> so Gson can build the nested message_info.
                    TypeToken<PushData<CashPayInfo>> cashPayDataType = new TypeToken<PushData<CashPayInfo>>() {
                    };
                    PushData<CashPayInfo> cashPayData = gson.fromJson(json, cashPayDataType.getType());
                    CashPayInfo pushCashPayInfo = cashPayData.getMessage_info();
                    int leasecarType = pushCashPayInfo.getLeasecar_type();
                    // A type 6 push with lease car type 2 counts as paid. Its order id goes into the
                    // intent, so before the order is loaded the push waits for it.
                    if (leasecarType == 2 && taskOrderResult == null) {
                        pendingCashPush = ev;
                    } else if (leasecarType == 2 && evaluationPending) {
                        Log.i("支付方式", "推送");
                        evaluationPending = false;
                        Intent intent1 = new Intent(CHPayOrderActivity.this, CHEvaluationActivity.class);
                        intent1.putExtra("task_id", taskInfo.getTask_id());
                        intent1.putExtra("taskinfo", taskInfo);
                        intent1.putExtra("driverInfo", driverInfo);
                        intent1.putExtra("orderid", String.valueOf(taskOrderResult.getOrder_id()));
                        startActivity(intent1);
                        setResult(RESULT_OK);
                        finish();
                    }
                    break;
            }
        }
        super.handleEvent(ev);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_call:
                // Dialing waits until showDriverInfo has stored the mobile number.
                if(driverMobile!=null){
                    MyApp.getInstance().callPhone(CHPayOrderActivity.this, driverMobile);
                }
                break;
            case R.id.btn_payorder:
                // Paying needs the order: until it is loaded the order is asked for again.
                if (taskOrderResult == null) {
                    ToastHelper.showToast(this, "订单加载中，请稍后");
                    // Requests the order again in case the first load failed; the user must tap
                    // pay again afterwards.
                    loadOrder();
                    break;
                }
                // Built once here, so later clicks reuse the same dialog and adapter.
                if (payDialog == null) {
                    initPayDialog();
                }
                payDialog.show();
                break;
        }

    }

    /**
     * Backs the payment chooser. Item ids are simply positions, and rows show only the pay name.
     */
    public class PayTypeAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        /**
         * Holds the activity's payList as passed in, so row positions match the click handler's 0
         * and 1.
         */
        private List<GetapaylistResult.PayListBean> payList;


        public PayTypeAdapter(Context context, List<GetapaylistResult.PayListBean> payList) {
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
            ViewHolder holder;
            // Inflates a new row only when none is recycled and caches its views in a ViewHolder
            // tag, so reused rows skip findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_dialogplus, parent, false);
                holder = new ViewHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.text_view);
                holder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Only the text is set; the image view keeps whatever the item_dialogplus layout gives
            // it.
            holder.textView.setText(payList.get(position).getPay_name());
            return convertView;
        }

        public class ViewHolder {
            ImageView imageView;
            TextView textView;
        }
    }
}
