/*
 * Receives WeChat payment results and shows them on the pay_result screen. onCreate binds the
 * views before handing the launching intent to the WeChat API, because onResp writes to those
 * views; later intents reach the same handler through onNewIntent. A successful payment sets
 * paySucceeded, sends a broadcast within the app and starts a background thread. That thread
 * broadcasts the pay-success action and closes the page after half a second. The back button sends
 * the same broadcast when the payment succeeded.
 */
package com.valrivel.minyun.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valrivel.minyun.R;
import com.valrivel.minyun.base.BaseActivity;

/**
 * 微信支付结果接收页
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    /**
     * Set only by showPaySuccess. Both the back button and finishRunnable read it to decide
     * whether to broadcast com.pay.succeed.
     */
    private boolean paySucceeded = false;
    private Runnable finishRunnable;

    private Button backButton;
    private TextView resultTitle;
    private TextView resultMessage;
    private TextView resultHint;
    private ImageView resultImage;

    /**
     * 支付失败
     */
    public void showPayFailure(String des) {
        resultImage.setImageResource(R.mipmap.zf_sb);
        resultTitle.setText("订单支付失败：" + des);
        resultMessage.setText("您订单支付失败。请返回继续支付！");
        resultHint.setVisibility(View.INVISIBLE);
    }

    /**
     * 支付成功
     */
    public void showPaySuccess() {
        resultImage.setImageResource(R.mipmap.zf_cg);
        resultTitle.setText("支付订单成功");
        resultMessage.setText("感谢您的预订");
        resultHint.setVisibility(View.VISIBLE);
        paySucceeded = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);

        resultImage = (ImageView) findViewById(R.id.iv_ctwxpr_image);
        resultTitle = (TextView) findViewById(R.id.tv_ctwxpr_result);
        resultMessage = (TextView) findViewById(R.id.tv_ctwxpr_mess1);
        resultHint = (TextView) findViewById(R.id.tv_ctwxpr_mess2);
        backButton = (Button) findViewById(R.id.btn_ctwxpr_back);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (paySucceeded) {
                    Intent intent = new Intent();
                    intent.setAction("com.pay.succeed");
                    // setPackage limits delivery to receivers inside this app.
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                }
                finish();
            }
        });

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // This must follow the findViewById calls, because a result delivered here reaches onResp,
        // which writes to the result views.
        wxApi.handleIntent(getIntent(), this);

        finishRunnable = new Runnable() {
            @Override
            public void run() {
                if (paySucceeded) {
                    Intent intent = new Intent();
                    intent.setAction("com.pay.succeed");
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                }
                try {
                    // The runnable runs on its own thread, so the 500 ms pause delays finish
                    // without blocking the UI thread.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                finish();
            }
        };
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // errCode 0 is treated as success, -2 closes the page without showing a result, and
            // every other code shows the failure text.
            if (resp.errCode == 0) {
                showPaySuccess();
                Intent intent = new Intent();
                intent.setAction("com.andly.bro");
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
                new Thread(finishRunnable).start();
            } else if (resp.errCode == -2) {
                finish();
            } else {
                // The code and text are joined directly, so errCode -1 with errStr "x" shows "-1x"
                // after the failure prefix.
                showPayFailure(resp.errCode + resp.errStr);
            }
        }
    }
}
