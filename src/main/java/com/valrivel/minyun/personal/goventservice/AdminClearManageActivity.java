/*
 * Sets up a screen titled with clear_manage_text. onCreate sets its layout and toolbar and looks
 * up the rv_list RecyclerView, which gets no layout manager or adapter here.
 */
package com.valrivel.minyun.personal.goventservice;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.valrivel.minyun.R;
import com.valrivel.minyun.base.ToolbarActivity;

public class AdminClearManageActivity extends ToolbarActivity {

    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_goventservice_adminclearmanage);

        initToolbar();

        setToolbarTitle(getString(R.string.clear_manage_text));

        recyclerView = (RecyclerView) findViewById(R.id.rv_list);

    }
}
