/*
 * Posts a complaint text for an order through the ChWebAPI complaint call. submit refuses blank
 * text locally, then sends the trimmed text with the order id taken from the intent. On the
 * answer, errcode 1 hands a Runnable repeating submit to ensureLogin, 0 toasts success and closes,
 * and any other code shows the server message.
 */
package com.valrivel.minyun.carhailing;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrivel.entity.BaseResult;
import com.valrivel.entity.carhailing.ComplaintPara;
import com.valrivel.minyun.R;
import com.valrivel.minyun.base.MyApp;
import com.valrivel.minyun.base.ToolbarActivity;
import com.valrivel.minyun.utils.ToastHelper;

/**
 * Files a complaint about the order in "order_id" and closes once the server took it.
 */
public class CHOrderComplaint extends ToolbarActivity {

    private EditText contentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chordercomplaint);
        initToolbar();
        setToolbarTitle(getString(R.string.complaint));
        contentEdit = (EditText) findViewById(R.id.et_content);
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // Whitespace-only text counts as blank, so "   " gets the hint toast and no request is
        // made.
        if (contentEdit.getText().toString().trim().isEmpty()) {
            ToastHelper.showToast(this, getString(R.string.complaint_hint));
            return;
        }
        ComplaintPara para = new ComplaintPara();
        // The extra is read as a plain Object and turned into text, so a long 1024, an int 1024 or
        // a String "1024" all send "1024"; a missing extra becomes "null".
        para.setOrder_id(String.valueOf(getIntent().getExtras().get("order_id")));
        // Trimmed the same way as in the blank check, so what is sent is what was checked.
        para.setContent(contentEdit.getText().toString().trim());
        MyApp.getInstance().getChWebAPI().complaint(para, new Response.Listener<BaseResult>() {
            @Override
            public void onResponse(BaseResult result) {
                if (result.getErrcode() == 1) {
                    ensureLogin(new Runnable() {
                        @Override
                        public void run() {
                            // Repeats the whole submit, blank check included, with whatever text
                            // is on screen at that time.
                            submit();
                        }
                    }, 0);
                } else if (result.getErrcode() == 0) {
                    ToastHelper.showToast(CHOrderComplaint.this, getString(R.string.complaintsucceed));
                    // Closes without calling setResult.
                    finish();
                } else {
                    ToastHelper.showToast(CHOrderComplaint.this, getString(R.string.failinfo) + result.getErrmsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastHelper.showToast(CHOrderComplaint.this, getString(R.string.requestkfail) + error.getMessage());
            }
        });
    }
}
