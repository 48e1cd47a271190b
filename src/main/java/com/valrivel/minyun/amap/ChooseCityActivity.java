/*
 * Shows the CityChooseDelegate widget inside content_view and sends back the city the user picks.
 * Picking a city sets RESULT_OK with the CityModel under "curr_city_key". Cancelling finishes
 * without setting a result, and both paths slide the screen out downwards. Each time the activity
 * resumes, the widget's current city is set from the launching intent's "curr_city_key" string, or
 * "北京市" when that is missing or empty.
 */
package com.valrivel.minyun.amap;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.amap.poisearch.searchmodule.CityChooseDelegate;
import com.amap.poisearch.searchmodule.ICityChooseModule;
import com.amap.poisearch.util.CityModel;
import com.valrivel.minyun.R;

public class ChooseCityActivity extends AppCompatActivity {

    private CityChooseDelegate cityChooseDelegate;

    private ICityChooseModule.IParentDelegate parentDelegate = new ICityChooseModule.IParentDelegate() {
        @Override
        public void onCancel() {
            finish();
            // Zero means no enter animation for the screen underneath, while this one slides down.
            overridePendingTransition(0, R.anim.slide_out_down);
        }

        @Override
        public void onChooseCity(CityModel city) {
            Intent intent = new Intent();
            // The key matches the incoming extra, but the result carries a CityModel rather than a
            // String.
            intent.putExtra("curr_city_key", city);

            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(0, R.anim.slide_out_down);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_choose);

        RelativeLayout contentView = (RelativeLayout) findViewById(R.id.content_view);

        cityChooseDelegate = new CityChooseDelegate();
        cityChooseDelegate.bindParentDelegate(parentDelegate);
        contentView.addView(cityChooseDelegate.getWidget(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on each resume, so the widget goes back to the caller's city whenever the activity
        // returns to the foreground.
        String currCity = getIntent().getStringExtra("curr_city_key");
        if(TextUtils.isEmpty(currCity)){
            currCity = "北京市";
        }
        cityChooseDelegate.setCurrCity(currCity);
    }
}
