/*
 * Lets the user choose how many child tickets to carry, between zero and the remaining count
 * passed in as "carryleave". The starting count comes from "carrycount". The plus and minus
 * buttons change the number shown, and OK returns that number as "carrycount" with RESULT_OK.
 */
package com.valrivel.minyun.busticket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valrivel.minyun.utils.ToastHelper;
import com.valrivel.minyun.R;
import com.valrivel.minyun.base.ToolbarActivity;

/**
 * 携童票数量选择
 */

public class ChildrenTicketActivity extends ToolbarActivity implements View.OnClickListener {
    private TextView leaveText;
    private Button incButton;
    private Button decButton;
    private TextView countText;
    private Button okButton;

    /**
     * Upper bound for the count; with no "carryleave" extra it is 0, so every increment is
     * refused.
     */
    private int leaveCount;

    @Override
    public void onClick(View v) {
        int count;
        switch (v.getId()){
            case R.id.btn_carry_inc:
                // The displayed text is the only copy of the count, so each click parses it back
                // before changing it.
                count = Integer.parseInt(countText.getText().toString());
                // Example: with 2 remaining and 2 shown, a tap shows a toast naming the 2 left and
                // leaves the count unchanged.
                if(count >= leaveCount) {
                    ToastHelper.showToast(this, "该班次剩余" + String.valueOf(leaveCount) + "张携童票");
                    return;
                }
                count++;
                countText.setText(String.valueOf(count));
                break;
            case R.id.btn_carry_dec:
                count = Integer.parseInt(countText.getText().toString());
                // Zero is the floor; a decrement at 0 does nothing.
                if(count <= 0)
                    return;
                count--;
                countText.setText(String.valueOf(count));
                break;
            case R.id.btn_child_ok:
                Intent intent = new Intent();
                intent.putExtra("carrycount", Integer.parseInt(countText.getText().toString()));
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_childrenticket);
        initToolbar();
        setToolbarTitle("携童票");

        leaveText = (TextView)findViewById(R.id.tv_children_leave);
        incButton = (Button) findViewById(R.id.btn_carry_inc);
        decButton = (Button) findViewById(R.id.btn_carry_dec);
        countText = (TextView) findViewById(R.id.tv_carry_count);
        okButton = (Button) findViewById(R.id.btn_child_ok);

        incButton.setOnClickListener(this);
        decButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        leaveCount = getIntent().getIntExtra("carryleave", 0);
        leaveText.setText(String.valueOf(leaveCount));
        // The initial count is not checked against leaveCount, so it can start above the limit and
        // only decrements are then allowed.
        countText.setText(String.valueOf(getIntent().getIntExtra("carrycount", 0)));
    }
}
