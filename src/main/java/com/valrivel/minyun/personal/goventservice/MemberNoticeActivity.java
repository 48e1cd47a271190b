/*
 * Member notice list. onCreate sets up a vertical RecyclerView that starts from an empty String
 * list and has no tap handling. It uses the same notice adapter and item layout as the admin
 * notice list.
 */
package com.valrivel.minyun.personal.goventservice;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.valrivel.minyun.R;
import com.valrivel.minyun.adapter.GoventServiceNoticeAdapter;
import com.valrivel.minyun.base.ToolbarActivity;

import java.util.ArrayList;

/**
 * 模块名称: 消息公告列表
 */
public class MemberNoticeActivity extends ToolbarActivity {

    private RecyclerView recyclerView;

    private GoventServiceNoticeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_goventservice_membernotice);

        initToolbar();

        setToolbarTitle(getString(R.string.notice_text));

        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The list shows rows only once items are added to this adapter.
        adapter = new GoventServiceNoticeAdapter(R.layout.item_gs_notice, new ArrayList<String>());
        recyclerView.setAdapter(adapter);
    }
}
