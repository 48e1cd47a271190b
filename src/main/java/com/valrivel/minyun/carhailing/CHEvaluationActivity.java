/*
 * Sends a star score and a comment for a car-hailing order through the ChWebAPI evaluate call.
 * onCreate reads the order id and the optional driver from the intent and wires the submit button.
 * submit builds an EvaluatePara from the current widgets on every call, so a retry after login
 * sends what is on screen at that moment. errcode 0 finishes with RESULT_OK, errcode 1 asks
 * ensureLogin to repeat the submit, and any other code shows the server message.
 */
package com.valrivel.minyun.carhailing;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrivel.entity.BaseResult;
import com.valrivel.entity.carhailing.DriverInfo;
import com.valrivel.entity.carhailing.EvaluatePara;
import com.valrivel.minyun.R;
import com.valrivel.minyun.base.MyApp;
import com.valrivel.minyun.base.ToolbarActivity;
import com.valrivel.minyun.utils.ToastHelper;

/**
 * Evaluates the trip of the order in "orderid" (String) with stars and a comment; shows the driver
 * of "driverInfo" when given. Finishes with RESULT_OK once the server took the evaluation.
 */
public class CHEvaluationActivity extends ToolbarActivity {

    private RatingBar scoreBar;
    private EditText contentEdit;
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chevaluation);
        initToolbar();
        setToolbarTitle(getString(R.string.evaluate));
        // Read once here and reused by every submit, including retries.
        orderId = getIntent().getStringExtra("orderid");
        DriverInfo driverInfo = (DriverInfo) getIntent().getSerializableExtra("driverInfo");
        // The driver line is optional: without "driverInfo" the layout's own text stays; with it,
        // the name and car number are joined by two spaces.
        if (driverInfo != null) {
            ((TextView) findViewById(R.id.tv_driver)).setText(driverInfo.getDriver_name() + "  " + driverInfo.getCar_no());
        }
        scoreBar = (RatingBar) findViewById(R.id.rb_score);
        contentEdit = (EditText) findViewById(R.id.et_content);
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        EvaluatePara para = new EvaluatePara();
        para.setOrder_id(orderId);
        // getRating returns a float and the cast drops the fraction, so 3.5 stars sends 3 and 0.5
        // sends 0.
        para.setScore((int) scoreBar.getRating());
        // The comment is sent as typed: untrimmed, and possibly empty.
        para.setContent(contentEdit.getText().toString());
        MyApp.getInstance().getChWebAPI().evaluate(para, new Response.Listener<BaseResult>() {
            @Override
            public void onResponse(BaseResult result) {
                if (result.getErrcode() == 1) {
                    // The Runnable repeats submit itself, so the retried request is rebuilt rather
                    // than resent.
                    ensureLogin(new Runnable() {
                        @Override
                        public void run() {
                            submit();
                        }
                    }, 0);
                } else if (result.getErrcode() == 0) {
                    ToastHelper.showToast(CHEvaluationActivity.this, getString(R.string.evaluatesucceed));
                    // Set before finish, so the caller sees RESULT_OK only when the server
                    // accepted the evaluation.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastHelper.showToast(CHEvaluationActivity.this, getString(R.string.failinfo) + result.getErrmsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A transport failure shows the Volley message after the request-failed text, and
                // the screen stays open for another try.
                ToastHelper.showToast(CHEvaluationActivity.this, getString(R.string.requestkfail) + error.getMessage());
            }
        });
    }
}
