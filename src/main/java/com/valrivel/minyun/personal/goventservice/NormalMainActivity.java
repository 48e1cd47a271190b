/*
 * Entry menu with two choices. onCreate binds the qualification and membership application
 * TextViews with this activity as their listener. onClick starts NormalZiZhiActivity or
 * NormalHuiYuanActivity for them.
 */
package com.valrivel.minyun.personal.goventservice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valrivel.minyun.R;
import com.valrivel.minyun.base.ToolbarActivity;

/**
 * 模块名称: 正企入口
 */
public class NormalMainActivity extends ToolbarActivity implements View.OnClickListener{

    private TextView tvZizhiShenqing;

    private TextView tvHuiyuanShenqing;

    @Override
    public void onClick(View v) {
        // The Intent is chosen by view id. An unknown id returns before startActivity, so only the
        // two listed views open a screen.
        Intent intent = null;

        switch (v.getId()) {
            case R.id.tv_zizhishenqing:

                intent = new Intent(this,NormalZiZhiActivity.class);

                break;
            case R.id.tv_huiyuanshenqing:

                intent = new Intent(this,NormalHuiYuanActivity.class);

                break;
            default:
                return;
        }
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_goventservice_normalmain);

        initToolbar();

        setToolbarTitle(getString(R.string.goventservice));

        tvZizhiShenqing = (TextView) findViewById(R.id.tv_zizhishenqing);

        tvHuiyuanShenqing = (TextView) findViewById(R.id.tv_huiyuanshenqing);

        // The registrations here and the cases in onClick must match for a tap to open a screen.
        tvZizhiShenqing.setOnClickListener(this);

        tvHuiyuanShenqing.setOnClickListener(this);
    }
}
