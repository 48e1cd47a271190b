/*
 * Displays a payment outcome taken from the launching intent: the "issucc" flag selects the
 * success or failure image and text, and the order and trade-number extras are kept in fields. The
 * on-screen back button and the system back key both send a broadcast with the action
 * "com.andly.bro" before closing, so receivers elsewhere in the app can react when this flow ends.
 */
package com.valrivel.minyun.busticket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrivel.entity.MyOrder;
import com.valrivel.minyun.R;
import com.valrivel.minyun.base.BaseActivity;

public class BTPayResultActivity extends BaseActivity  {
    private MyOrder order;
    /**
     * Read with a false default, so a missing "issucc" extra shows the failure view.
     */
    private boolean paySuccess = false;
    private String outTradeNo;
    private ImageView resultImage;
    private TextView resultText;
    private TextView messageText1;
    private TextView messageText2;
    private Button backButton;

    public void showPaySuccess() {
        resultImage.setImageResource(R.mipmap.zf_cg);
        resultText.setText("支付订单成功");
        messageText1.setText("感谢您的预订");
        messageText2.setVisibility(View.VISIBLE);
    }

    public void showPayFailure() {
        resultImage.setImageResource(R.mipmap.zf_sb);
        resultText.setText("订单支付失败");
        messageText1.setText("您订单支付失败。请返回继续支付！");
        // INVISIBLE rather than GONE keeps the space for the second message in the layout.
        messageText2.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Sends the same broadcast as the back button, so leaving by either route notifies the
        // same receivers.
        Intent intent = new Intent();
        intent.setAction("com.andly.bro");
        sendBroadcast(intent);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_btpayresult);
        resultImage = (ImageView) findViewById(R.id.iv_ctwxpr_image);
        resultText = (TextView) findViewById(R.id.tv_ctwxpr_result);
        messageText1 = (TextView) findViewById(R.id.tv_ctwxpr_mess1);
        messageText2 = (TextView) findViewById(R.id.tv_ctwxpr_mess2);
        backButton = (Button) findViewById(R.id.btn_ctwxpr_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction("com.andly.bro");
                sendBroadcast(intent);
                finish();
            }
        });

        order = (MyOrder) getIntent().getSerializableExtra("myOrder");
        paySuccess = getIntent().getBooleanExtra("issucc", false);
        outTradeNo = getIntent().getStringExtra("out_trade_no");
        if (paySuccess)
            showPaySuccess();
        else
            showPayFailure();
    }


}
