/*
 * Shows the passenger notice screen: it inflates the layout, sets up the toolbar with a fixed
 * title and looks up the notice text view.
 */
package com.valrivel.minyun.personal;

import android.os.Bundle;
import android.widget.TextView;

import com.valrivel.minyun.R;
import com.valrivel.minyun.base.ToolbarActivity;

public class PassengerNoticeActivity extends ToolbarActivity {
	private TextView noticeText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_passengernotice);
		initToolbar();
		setToolbarTitle("须知");
		noticeText = (TextView) findViewById(R.id.tv_pn);
	}
}
