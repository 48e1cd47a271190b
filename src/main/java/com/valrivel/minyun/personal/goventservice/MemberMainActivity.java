/*
 * Member entry menu. onCreate binds two TextViews with this activity as their listener. onClick
 * opens the trip list for tv_triporder or the notice list for tv_notice.
 */
package com.valrivel.minyun.personal.goventservice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valrivel.minyun.R;
import com.valrivel.minyun.base.ToolbarActivity;

/**
 * 模块名称: 会员入口
 */
public class MemberMainActivity extends ToolbarActivity implements View.OnClickListener{

    private TextView tvTripOrder;

    private TextView tvNotice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_goventservice_membermain);

        initToolbar();

        setToolbarTitle(getString(R.string.goventservice));

        tvTripOrder = (TextView) findViewById(R.id.tv_triporder);
        tvNotice = (TextView) findViewById(R.id.tv_notice);

        // Both entries share one listener, so a new entry also needs a case in onClick.
        tvTripOrder.setOnClickListener(this);
        tvNotice.setOnClickListener(this);
    }

    /**
     * Any id other than the two menu entries returns early, so startActivity is reached only with
     * a built Intent.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.tv_triporder:
                intent = new Intent(this, MemberTripActivity.class);
                break;
            case R.id.tv_notice:
                intent = new Intent(this,MemberNoticeActivity.class);
                break;
            default:
                return;
        }
        startActivity(intent);
    }
}
