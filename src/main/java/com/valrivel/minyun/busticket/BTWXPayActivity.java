/*
 * Shows a summary of one order and, on tap, starts a WeChat app payment for it. onCreate reads the
 * order and pay type from the intent and fills the views. The pay button calls payOrder, which
 * asks the server for payment parameters for that order and pay type. A successful reply carries a
 * JSON string that Gson parses into the fields of a PayReq, which is handed to the WeChat SDK.
 */
package com.valrivel.minyun.busticket;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valrivel.minyun.utils.ToastHelper;
import com.valrivel.entity.ApppayingPara;
import com.valrivel.entity.ApppayingResult;
import com.valrivel.entity.MyOrder;
import com.valrivel.entity.pay.WXApppayingInfo;
import com.valrivel.minyun.R;
import com.valrivel.minyun.base.MyApp;
import com.valrivel.minyun.base.ToolbarActivity;

public class BTWXPayActivity extends ToolbarActivity {

    private TextView carScheduleView;
    private TextView amountView;
    private TextView rideStationView;
    private TextView reachStationView;
    private TextView rideTimeView;
    private Button payButton;

    /**
     * Serialized order passed under the extra key "myorder"; payOrder sends its id as a string.
     */
    private MyOrder myOrder;
    /**
     * Pay type string passed under the extra key "paytype" and forwarded unchanged to the server.
     */
    private String payType;
    /**
     * Created in onCreate without an app id; the app id from each payment reply is registered on
     * it before the request is sent.
     */
    private IWXAPI wxApi;

    private void payOrder()
    {
        showProgress();
        ApppayingPara para=new ApppayingPara();
        para.setOrder_id(String.valueOf(myOrder.getOrder_id()));
        para.setPay_type(payType);

        MyApp.getInstance().getPWebAPI().apppaying(para, new Response.Listener<ApppayingResult>() {
            @Override
            public void onResponse(ApppayingResult response) {
              handleResult(response);
            }

            public  void handleResult(ApppayingResult response)
            {

                // Progress is hidden before the errcode check, so it is off on every path,
                // including while re-login runs.
                hideProgress();
                // Errcode 1 runs automatic login and then calls payOrder again, which shows
                // progress anew.
                if (response.getErrcode()==1){
                    MyApp.getInstance().getPWebAPI().automaticlogin(new Runnable() {
                        @Override
                        public void run() {
                            payOrder();
                        }
                    });
                    return;
                }

                if (response.getErrcode()==0){
                    Gson gson=new Gson();
                    // pay_info is a JSON string inside the response, and Gson maps it onto
                    // WXApppayingInfo.
                    WXApppayingInfo info=gson.fromJson(response.getPay_info(),WXApppayingInfo.class);

                    // 调起微信支付
                    PayReq req = new PayReq();
                    // The reply's app id is registered before sendReq so that the request goes out
                    // under that id.
                    wxApi.registerApp(info.getAppid());
                    req.appId=info.getAppid();
                    req.partnerId=info.getPartnerid();
                    req.prepayId=info.getPrepayid();
                    req.packageValue=info.getPackageX();
                    req.nonceStr=info.getNoncestr();
                    req.timeStamp=info.getTimestamp();
                    req.sign=info.getSign();
                    wxApi.sendReq(req);
                }else{
                    ToastHelper.showToast(BTWXPayActivity.this,"支付失败，失败信息："+response.getErrmsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgress();
                error.printStackTrace();
                ToastHelper.showToast(BTWXPayActivity.this,getResources().getString(R.string.requestfailinfo));
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_btwxpay);

        wxApi= WXAPIFactory.createWXAPI(this,null);

        // init components in this page
        initToolbar();
        setToolbarTitle("支付订单");

        carScheduleView=(TextView)this.findViewById(R.id.tv_ctwxp_carschedule);
        amountView=(TextView)this.findViewById(R.id.tv_ctwxp_amount);
        rideStationView=(TextView)this.findViewById(R.id.tv_ctwxp_ridestationname);
        reachStationView=(TextView)this.findViewById(R.id.tv_ctwxp_readestationname);
        rideTimeView=(TextView)this.findViewById(R.id.tv_ctwxp_ridetime);
        payButton=(Button)this.findViewById(R.id.btn_ctwxp_pay);


        // get object which are passed to this page from another page
        myOrder=(MyOrder)this.getIntent().getSerializableExtra("myorder");
        payType=this.getIntent().getStringExtra("paytype");


        // add message to this page
        carScheduleView.setText(myOrder.getOrder_name());
        // Shows the amount due as order price minus coupon fee; a price of 30 with a coupon fee of
        // 5 shows 25 after the currency sign.
        amountView.setText("￥"+String.valueOf(myOrder.getOrder_price()-myOrder.getCoupon_fee()));
        rideStationView.setText("上车站点:"+myOrder.getOrder_details().getRide_station());
        reachStationView.setText("目的站点:"+myOrder.getOrder_details().getReach_station());
        rideTimeView.setText("发车时间:"+myOrder.getOrder_details().getRide_time());

        // Each tap starts a new payment request for the same order and pay type.
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payOrder();
            }
        });
    }
}
