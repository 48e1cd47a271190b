/*
 * Admin notice list. onCreate fills a vertical RecyclerView with a notice adapter built on an
 * empty String list. Its release button opens AdminReleaseNoticeActivity, where a new notice is
 * written.
 */
package com.valrivel.minyun.personal.goventservice;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.valrivel.minyun.R;
import com.valrivel.minyun.adapter.GoventServiceNoticeAdapter;
import com.valrivel.minyun.base.ToolbarActivity;

import java.util.ArrayList;

/**
 * 模块名称: 通知列表
 */
public class AdminNoticeActivity extends ToolbarActivity {

    private Button  btnRelease;                //发布消息

    private RecyclerView recyclerView;

    private GoventServiceNoticeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_goventservice_adminnotice);

        initToolbar();

        setToolbarTitle(getString(R.string.notice_text));

        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        btnRelease = (Button) findViewById(R.id.btn_release);

        // The release screen is started as a plain activity, not for a result, so this list
        // receives nothing back from it.
        btnRelease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AdminNoticeActivity.this,AdminReleaseNoticeActivity.class);
                startActivity(intent);
            }
        });

        // With an empty backing list the adapter shows no notices until items are added to it.
        adapter = new GoventServiceNoticeAdapter(R.layout.item_gs_notice, new ArrayList<String>());
        recyclerView.setAdapter(adapter);
    }
}
