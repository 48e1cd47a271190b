/*
 * Activity base that swaps the toolbar's built-in title for a custom TextView and makes the home
 * button finish the activity. initToolbar must run after the layout is set, because it looks up
 * both views; until then setToolbarTitle and setTitle change nothing.
 */
package com.valrivel.minyun.base;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.valrivel.minyun.R;

/**
 * 该类包含了Toolbar并进行了自定义
 */
public class ToolbarActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView titleView;

    public void setToolbarTitle(String string) {
        if(titleView!=null){
            titleView.setText(string);
        }
    }
    protected void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView)findViewById(R.id.toolbar_title);
        if (toolbar != null) {
            // 使用自定义title
            toolbar.setTitle("");
            if(titleView!=null)
                titleView.setText(R.string.app_name);
        }
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // Shows the home arrow, which onOptionsItemSelected handles by finishing the activity.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Writes only to the custom view and does not call the superclass.
     */
    @Override
    public void setTitle(int titleId) {
        if(titleView!=null){
            titleView.setText(titleId);
        }
    }
}
