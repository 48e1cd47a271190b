/*
 * Opens the passenger notice screen under a toolbar with a fixed title; noticeText is looked up
 * but left unchanged, so the layout supplies the notice text.
 */
package com.valrivel.minyun.busticket;

import android.os.Bundle;
import android.widget.TextView;

import com.valrivel.minyun.R;
import com.valrivel.minyun.base.ToolbarActivity;

public class PassengerNoticeActivity extends ToolbarActivity {

    //tv_pn

    private TextView noticeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passengernotice);

        initToolbar();
        setToolbarTitle("须知");
        noticeText = (TextView)findViewById(R.id.tv_pn);

    }
}
