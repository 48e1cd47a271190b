/*
 * Menu of contact categories, where each row is a click target. The passenger and child rows open
 * their own activities, while the leaseholder and address rows only show a "not available" toast.
 */
package com.valrivel.minyun.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.valrivel.minyun.R;
import com.valrivel.minyun.base.ToolbarActivity;
import com.valrivel.minyun.utils.ToastHelper;

/**
 * 常用联系人界面
 */

public class TopContactsActivity extends ToolbarActivity implements View.OnClickListener {
    private RelativeLayout leaseholderLayout;
    private RelativeLayout passengerLayout;
    private RelativeLayout childLayout;
    private RelativeLayout addressLayout;

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.rl_leaseholder:
            // These rows return early so no activity starts.
            case R.id.rl_address:
                ToastHelper.showToast(TopContactsActivity.this, "未开放该功能");
                return;
            case R.id.rl_child:
                intent = new Intent(this, ChildContactsActivity.class);
                break;

            case R.id.rl_passenger:
                intent = new Intent(this, TopPassengerActivity.class);
                break;
            default:
                // Every path that reaches startActivity has assigned intent; unknown ids return
                // here first.
                return;
        }
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topcontacts);
        initToolbar();
        setTitle(R.string.topcontacts);
        leaseholderLayout = (RelativeLayout) findViewById(R.id.rl_leaseholder);
        passengerLayout = (RelativeLayout) findViewById(R.id.rl_passenger);
        childLayout = (RelativeLayout) findViewById(R.id.rl_child);
        addressLayout = (RelativeLayout) findViewById(R.id.rl_address);

        leaseholderLayout.setOnClickListener(this);
        passengerLayout.setOnClickListener(this);
        childLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
    }
}
