/*
 * Lets the user pick one of four cancellation reasons for a ride task and submit the cancellation.
 * onCreate binds the views, checks the first reason by default and reads the task id from the
 * launching intent. onClick keeps exactly one reason checked. submitCancel sends the checked
 * reason's text with the customer id and task id to the web API. Success sets RESULT_OK and closes
 * the screen, errcode 1 hands a retry to ensureLogin, and any other outcome is shown in a toast.
 */
package com.valrivel.minyun.taxi;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrivel.entity.carhailing.CancelTaskPara;
import com.valrivel.entity.carhailing.CancelTaskResult;
import com.valrivel.minyun.R;
import com.valrivel.minyun.base.MyApp;
import com.valrivel.minyun.base.ToolbarActivity;
import com.valrivel.minyun.utils.ToastHelper;

public class TaxiCancelActivity extends ToolbarActivity implements View.OnClickListener {

    /**
     * Used as a single-choice group. onClick keeps exactly one of them checked, starting from
     * reasonOne in onCreate.
     */
    private CheckedTextView reasonOne,reasonTwo,reasonThree,reasonFour;
    private Button customerServiceButton, commitButton;
    /**
     * Read from the "taskid" intent extra and sent unchanged as the task to cancel. It is 0 when
     * the extra is absent.
     */
    private int taskId;

    /**
     * 根据选中项获取取消原因并提交订单取消请求
     */
    private void submitCancel() {
        // 根据选中项获取取消原因
        String text = "";
        // Each later check overwrites text. Because onClick keeps only one reason checked, the
        // result is that reason's label. The text stays empty only if none is checked.
        if(reasonOne.isChecked()){
            text = reasonOne.getText().toString();
        }
        if(reasonTwo.isChecked()){
            text = reasonTwo.getText().toString();
        }
        if(reasonThree.isChecked()){
            text = reasonThree.getText().toString();
        }
        if(reasonFour.isChecked()){
            text = reasonFour.getText().toString();
        }
        CancelTaskPara cancelTaskPara = new CancelTaskPara();
        cancelTaskPara.setRemark(text);
        cancelTaskPara.setCustomer_id(MyApp.getInstance().getGlobalPara().getCustomerid());
        cancelTaskPara.setTask_id(taskId);
        MyApp.getInstance().getChWebAPI().canceltask(cancelTaskPara, new Response.Listener<CancelTaskResult>() {
            @Override
            public void onResponse(CancelTaskResult response) {
                if (response.getErrcode() == 1) {
                    // errcode 1 passes ensureLogin a Runnable that repeats the whole submission,
                    // including re-reading the checked reason.
                    ensureLogin(new Runnable() {
                        @Override
                        public void run() {
                            submitCancel();
                        }
                    }, 0);
                } else if (response.getErrcode() == 0) {
                    ToastHelper.showToast(TaxiCancelActivity.this, getString(R.string.canceltasksucceed));
                    // RESULT_OK tells the caller that the cancellation succeeded before this
                    // screen finishes.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // Any errcode other than 0 or 1 keeps the screen open and appends the server's
                    // errmsg to the failure text.
                    ToastHelper.showToast(TaxiCancelActivity.this, getString(R.string.canceltaskfail) + response.getErrmsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or parse failures also keep the screen open, showing the Volley error
                // message.
                ToastHelper.showToast(TaxiCancelActivity.this, getString(R.string.requestkfail) + error.getMessage());
            }
        });
    }

    /**
     * 点击事件监听
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ctv_1:
                // Tapping a reason that is already checked changes nothing, so the user cannot
                // uncheck every reason.
                if (!reasonOne.isChecked()) {
                    reasonOne.setChecked(true);
                    reasonTwo.setChecked(false);
                    reasonThree.setChecked(false);
                    reasonFour.setChecked(false);
                }
                break;
            case R.id.ctv_2:
                if (!reasonTwo.isChecked()) {
                    reasonTwo.setChecked(true);
                    reasonOne.setChecked(false);
                    reasonThree.setChecked(false);
                    reasonFour.setChecked(false);
                }
                break;
            case R.id.ctv_3:
                if (!reasonThree.isChecked()) {
                    reasonThree.setChecked(true);
                    reasonOne.setChecked(false);
                    reasonTwo.setChecked(false);
                    reasonFour.setChecked(false);
                }
                break;
            case R.id.ctv_4:
                if (!reasonFour.isChecked()) {
                    reasonFour.setChecked(true);
                    reasonOne.setChecked(false);
                    reasonTwo.setChecked(false);
                    reasonThree.setChecked(false);
                }
                break;
            // 提交订单取消请求
            case R.id.btn_commit:
                submitCancel();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chcancel);
        initToolbar();
        setTitle(R.string.cancelorder);

        reasonOne = (CheckedTextView) findViewById(R.id.ctv_1);
        reasonTwo = (CheckedTextView) findViewById(R.id.ctv_2);
        reasonThree = (CheckedTextView) findViewById(R.id.ctv_3);
        reasonFour = (CheckedTextView) findViewById(R.id.ctv_4);
        customerServiceButton = (Button) findViewById(R.id.btn_customerservice);
        commitButton = (Button) findViewById(R.id.btn_commit);

        reasonOne.setOnClickListener(this);
        reasonTwo.setOnClickListener(this);
        reasonThree.setOnClickListener(this);
        reasonFour.setOnClickListener(this);
        customerServiceButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);

        // Starting with reasonOne checked means a reason label is selected even if the user
        // commits without tapping one.
        reasonOne.setChecked(true);

        // The key "taskid" must match the one the launching screen puts in its intent.
        taskId = getIntent().getIntExtra("taskid", 0);
    }
}
