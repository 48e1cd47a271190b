/*
 * Admin entry menu. onCreate binds four TextViews and registers this activity as the click
 * listener for all of them. onClick then maps the tapped view's id to one of four admin screens
 * (car approval list, user management, clear management, notices) and starts it.
 */
package com.valrivel.minyun.personal.goventservice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valrivel.minyun.R;
import com.valrivel.minyun.base.ToolbarActivity;

/**
 * 模块名称: 管理员入口
 */
public class AdminMainActivity extends ToolbarActivity implements View.OnClickListener {

    private TextView tvCarApproval;

    private TextView tvUserManage;

    private TextView tvClearManage;

    private TextView tvNotice;


    @Override
    public void onClick(View v) {
        // The Intent is chosen by view id. An id outside the four cases returns before
        // startActivity, so a null intent is never started.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.tv_car_approval:
                intent = new Intent(this,AdminCarApprovalActivity.class);
                break;
            case R.id.tv_user_manage:
                intent = new Intent(this,AdminUserManageActivity.class);
                break;
            case R.id.tv_clear_manage:
                intent = new Intent(this,AdminClearManageActivity.class);
                break;
            case R.id.tv_notice:
                intent = new Intent(this,AdminNoticeActivity.class);
                break;
            default:
                return;
        }

        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_goventservice_adminmain);

        initToolbar();

        setToolbarTitle(getString(R.string.goventservice));

        tvCarApproval = (TextView) findViewById(R.id.tv_car_approval);
        tvUserManage = (TextView) findViewById(R.id.tv_user_manage);
        tvClearManage = (TextView) findViewById(R.id.tv_clear_manage);
        tvNotice = (TextView) findViewById(R.id.tv_notice);

        // All four views share this one listener. A new menu entry needs both a registration here
        // and a matching case in onClick.
        tvCarApproval.setOnClickListener(this);
        tvUserManage.setOnClickListener(this);
        tvClearManage.setOnClickListener(this);
        tvNotice.setOnClickListener(this);
    }
}
