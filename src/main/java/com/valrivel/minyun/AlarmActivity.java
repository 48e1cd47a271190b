/*
 * Shows the last known address from the app's location manager and offers a button that dials 110
 * through MyApp.callPhone.
 */
package com.valrivel.minyun;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valrivel.minyun.base.MyApp;
import com.valrivel.minyun.base.ToolbarActivity;

public class AlarmActivity extends ToolbarActivity {
    private TextView addressText;
    private Button callButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);

        initToolbar();
        setTitle(R.string.alarm_text);
        addressText = (TextView) findViewById(R.id.tv_address);
        callButton = (Button) findViewById(R.id.btn_call_110);

        // The address is read once when the screen is created, so it does not change while the
        // screen stays open.
        addressText.setText(MyApp.getInstance().getManager().getLastLocation().getAddress());
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApp.getInstance().callPhone(AlarmActivity.this,"110");
            }
        });
    }
}
