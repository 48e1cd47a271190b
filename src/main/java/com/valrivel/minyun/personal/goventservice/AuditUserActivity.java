/*
 * Review screen for one user. onCreate finds five TextViews for time, name, section, phone and
 * type, plus cancel and confirm buttons. Both buttons are routed to onClick, where cancel finishes
 * the activity.
 */
package com.valrivel.minyun.personal.goventservice;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valrivel.minyun.R;
import com.valrivel.minyun.base.ToolbarActivity;

/**
 * 模块名称: 用户审核
 */
public class AuditUserActivity extends ToolbarActivity implements View.OnClickListener{

    private TextView tvTime;

    private TextView tvName;

    private TextView tvSection;

    private TextView tvPhone;

    private TextView tvType;

    private Button btnCancel;

    private Button btnConfirm;

    /**
     * Chooses the action by the clicked view's id. Only the two buttons registered in onCreate use
     * this listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:

                finish();
                break;
            case R.id.btn_confirm:

                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_goventservice_audituser);

        initToolbar();

        setToolbarTitle(getString(R.string.user_audit_text));

        // The five fields are only looked up here. This class sets no text on them, so they show
        // whatever text the layout gives them.
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvSection = (TextView) findViewById(R.id.tv_section);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvType = (TextView) findViewById(R.id.tv_type);


        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);

        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

    }
}
