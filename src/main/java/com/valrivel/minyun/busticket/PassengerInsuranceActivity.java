/*
 * Shows the insurance text with a yes box and a no box, opened with the current choice from the
 * "insurance" extra. Tapping either box sets the other to the opposite state and at once returns
 * RESULT_OK, carrying the yes box's state under the same key.
 */
package com.valrivel.minyun.busticket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valrivel.minyun.R;
import com.valrivel.minyun.base.ToolbarActivity;

public class PassengerInsuranceActivity extends ToolbarActivity implements View.OnClickListener {

    //tv_pi_text
    private TextView insuranceText;

    //cb_pi_yes
    private CheckBox yesCheckBox;

    //cb_pi_no
    private CheckBox noCheckBox;

    /**
     * Only yesCheckBox is read, so noCheckBox just mirrors it.
     */
    private void returnResult(){
        Intent intent = new Intent();
        intent.putExtra("insurance",yesCheckBox.isChecked());
        setResult(Activity.RESULT_OK,intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id){
            case R.id.cb_pi_yes:
                // The click has already toggled the tapped box, so the other box is set to its
                // inverse before the result is returned.
                noCheckBox.setChecked(!yesCheckBox.isChecked());
                returnResult();
                break;
            case R.id.cb_pi_no:
                yesCheckBox.setChecked(!noCheckBox.isChecked());
                returnResult();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passengerinsurance);

        initToolbar();
        setTitle(R.string.insurance);

        yesCheckBox = (CheckBox)findViewById(R.id.cb_pi_yes);
        noCheckBox = (CheckBox)findViewById(R.id.cb_pi_no);
        insuranceText = (TextView)findViewById(R.id.tv_pi_text);

        // If the extra is missing, the screen opens with "no" ticked.
        boolean isChecked = getIntent().getBooleanExtra("insurance",false);

        yesCheckBox.setChecked(isChecked);
        noCheckBox.setChecked(!isChecked);

        // Lets the insurance text scroll inside its own TextView.
        insuranceText.setMovementMethod(ScrollingMovementMethod.getInstance());

        yesCheckBox.setOnClickListener(this);
        noCheckBox.setOnClickListener(this);

    }
}
