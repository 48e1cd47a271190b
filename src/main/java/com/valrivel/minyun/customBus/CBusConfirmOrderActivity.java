/*
 * Shows the custom-bus order confirmation screen by loading its layout and setting up the toolbar
 * with the confirm-order title; the activity also acts as its own click listener.
 */
package com.valrivel.minyun.customBus;

import android.os.Bundle;
import android.view.View;

import com.valrivel.minyun.R;
import com.valrivel.minyun.base.ToolbarActivity;

public class CBusConfirmOrderActivity extends ToolbarActivity
    implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cbus_confirmorder);
        initToolbar();
        setToolbarTitle(getString(R.string.confirm_order));
     }

    @Override
    public void onClick(View view) {

    }
}
