/*
 * Detail screen for approving a car request. onCreate finds six TextViews for the trip time,
 * stations, reasons and applicant, one EditText for a refusal reason, and agree and disagree
 * buttons. Both buttons route to this activity's onClick.
 */
package com.valrivel.minyun.personal.goventservice;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valrivel.minyun.R;
import com.valrivel.minyun.base.ToolbarActivity;

/**
 * 模块名称: 车辆审批
 */
public class CarApprovalActivity extends ToolbarActivity implements View.OnClickListener {

    private TextView tvTime;

    private TextView tvRideStation;

    private TextView tvReachStation;

    private TextView tvCarReasons;

    private TextView tvApplyName;

    private TextView tvApplyTime;

    private EditText etRefuseReasons;

    private Button btnDisagree;

    private Button btnAgree;

    /**
     * Both approval buttons arrive here and are told apart by view id. Any other id falls to the
     * default branch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_disagree:

                break;
            case R.id.btn_agree:
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_goventservice_carapproval);

        initToolbar();

        setToolbarTitle(getString(R.string.car_approval_text));

        tvTime = (TextView) findViewById(R.id.tv_time);

        tvRideStation = (TextView) findViewById(R.id.tv_ridestation);

        tvReachStation = (TextView) findViewById(R.id.tv_reachstation);


        tvCarReasons = (TextView) findViewById(R.id.tv_carreasons);

        tvApplyName = (TextView) findViewById(R.id.tv_applyname);

        tvApplyTime = (TextView) findViewById(R.id.tv_applytime);

        // The refusal reason is an editable field, unlike the TextViews above, which makes it the
        // only input on this screen.
        etRefuseReasons = (EditText) findViewById(R.id.et_refusereasons);


        btnDisagree = (Button) findViewById(R.id.btn_disagree);

        btnAgree = (Button) findViewById(R.id.btn_agree);

        // Registering this activity as the listener on both buttons is what makes onClick receive
        // their taps.
        btnDisagree.setOnClickListener(this);

        btnAgree.setOnClickListener(this);

    }
}
