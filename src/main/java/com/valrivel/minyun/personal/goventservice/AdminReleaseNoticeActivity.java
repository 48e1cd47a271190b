/*
 * Form for a notice with a title and a body. onCreate binds both EditTexts and the two buttons,
 * with this activity as the buttons' click listener. onClick closes the screen when cancel is
 * tapped.
 */
package com.valrivel.minyun.personal.goventservice;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.valrivel.minyun.R;
import com.valrivel.minyun.base.ToolbarActivity;

/**
 * 模块名称: 发布消息
 */
public class AdminReleaseNoticeActivity extends ToolbarActivity implements View.OnClickListener {

    private EditText etNoticeTitle;       //通知标题

    private EditText etNotice;            //通知内容

    private Button btnCancel;             //取消按钮

    private Button btnRelease;            //发布按钮

    /**
     * Dispatches on the clicked view's id. For btn_cancel, finish() leaves this screen, and the
     * typed title and body are not kept.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_release:

                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_goventservice_adminreleasenotice);

        initToolbar();

        setToolbarTitle(getString(R.string.release_notice_text));

        etNoticeTitle = (EditText) findViewById(R.id.et_notice_title);

        etNotice = (EditText) findViewById(R.id.et_notice);

        btnCancel = (Button) findViewById(R.id.btn_cancel);

        btnRelease = (Button) findViewById(R.id.btn_release);

        // Both buttons go through onClick, so each button's id needs its own case there.
        btnCancel.setOnClickListener(this);
        btnRelease.setOnClickListener(this);
    }
}
