/*
 * Member trip list. onCreate titles the screen with trip_order_text and binds a vertical
 * RecyclerView to the trip adapter over an empty String list. Unlike the admin car approval list,
 * rows here have no click listener.
 */
package com.valrivel.minyun.personal.goventservice;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.valrivel.minyun.R;
import com.valrivel.minyun.adapter.GoventServiceTripAdapter;
import com.valrivel.minyun.base.ToolbarActivity;

import java.util.ArrayList;

/**
 * 模块名称: 会员行程列表
 */
public class MemberTripActivity extends ToolbarActivity {

    private RecyclerView recyclerView;

    private GoventServiceTripAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_goventservice_membertrip);

        initToolbar();

        setToolbarTitle(getString(R.string.trip_order_text));

        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Shares the item_gs_trip row layout with the admin approval list. Rows appear only after
        // items are added.
        adapter = new GoventServiceTripAdapter(R.layout.item_gs_trip, new ArrayList<String>());
        recyclerView.setAdapter(adapter);

    }
}
