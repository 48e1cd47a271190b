/*
 * Shows the admin list of trip entries for car approval. onCreate sets the layout and toolbar
 * title, attaches a vertical list with a trip adapter, and opens CarApprovalActivity when a row is
 * tapped.
 */
package com.valrivel.minyun.personal.goventservice;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valrivel.minyun.R;
import com.valrivel.minyun.adapter.GoventServiceTripAdapter;
import com.valrivel.minyun.base.ToolbarActivity;

import java.util.ArrayList;

/**
 * 模块名称: 车辆审批列表
 */
public class AdminCarApprovalActivity extends ToolbarActivity {

    private RecyclerView recyclerView;

    private GoventServiceTripAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_goventservice_admincarapproval);

        initToolbar();

        setToolbarTitle(getString(R.string.car_approval_text));

        // A RecyclerView lays out no rows until it has a layout manager, so this must be set
        // before items can show.
        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter starts with an empty String list, so the screen shows no rows until items
        // are added to this adapter.
        adapter = new GoventServiceTripAdapter(R.layout.item_gs_trip, new ArrayList<String>());
        recyclerView.setAdapter(adapter);
        // Every row opens the same approval screen, because neither the position nor any item data
        // is put into the Intent.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(AdminCarApprovalActivity.this, CarApprovalActivity.class);
                startActivity(intent);
            }
        });
    }
}
