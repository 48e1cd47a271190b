/*
 * Settings screen with three actions: logging out by resetting the global session, checking for an
 * app update, and toggling the message switch stored in the "setting" preferences. The logout
 * button is enabled only while a customer id is stored. A receiver registered in onCreate and
 * unregistered in onDestroy shows the "latest version" toast when a "com.verson.check" broadcast
 * arrives.
 */
package com.valrivel.minyun.personal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrivel.minyun.R;
import com.valrivel.minyun.base.MyApp;
import com.valrivel.minyun.base.ToolbarActivity;
import com.valrivel.minyun.utils.ToastHelper;

import org.lzh.framework.updatepluginlib.UpdateBuilder;
import org.lzh.framework.updatepluginlib.base.CheckCallback;
import org.lzh.framework.updatepluginlib.model.Update;

/**
 * 设置页面
 */

public class SettingActivity extends ToolbarActivity implements View.OnClickListener {
    private SharedPreferences preferences;

    private ImageView messagesSwitch;
    private TextView updateText;
    private TextView versionText;
    private Button logoutButton;

    private void logout() {
        // initializeConfig resets the global session. RESULT_OK then reports to the caller that
        // the user logged out.
        MyApp.getInstance().getGlobalPara().initializeConfig();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_loginout:
                logout();
                break;
            case R.id.tv_update:
                MyApp.getInstance();
                // Runs the app-wide update check first, then a second UpdateBuilder check here.
                // Only the noUpdate callback does anything, showing a toast; every other callback
                // is left empty.
                MyApp.checkUpdate();
                UpdateBuilder.create().setCheckCallback(new CheckCallback() {
                    @Override
                    public void hasUpdate(Update update) {

                    }

                    @Override
                    public void noUpdate() {
                        ToastHelper.showToast(SettingActivity.this, "当前版本是最新版本");
                    }

                    @Override
                    public void onCheckError(Throwable throwable) {
                    }

                    @Override
                    public void onUserCancel() {
                    }

                    @Override
                    public void onCheckIgnore(Update update) {

                    }

                    @Override
                    public void onCheckStart() {
                    }
                }).check();
                break;
            case R.id.messages_witch:
                // A missing key reads as true, so messages count as on until the user turns them
                // off. commit() writes synchronously before the icon changes.
                if (preferences.getBoolean("messages_witch", true)) {
                    preferences.edit().putBoolean("messages_witch", false).commit();
                    messagesSwitch.setImageResource(R.mipmap.weixuanzhong);
                } else {
                    preferences.edit().putBoolean("messages_witch", true).commit();
                    messagesSwitch.setImageResource(R.mipmap.xuanzhong);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initToolbar();
        setTitle(R.string.setting);

        preferences = getSharedPreferences("setting", MODE_PRIVATE);

        messagesSwitch = (ImageView) findViewById(R.id.messages_witch);
        // Uses the same default of true as the toggle, so the icon matches the stored state on
        // first launch.
        messagesSwitch.setImageResource(preferences.getBoolean("messages_witch", true) ? R.mipmap.xuanzhong : R.mipmap.weixuanzhong);
        updateText = (TextView) findViewById(R.id.tv_update);
        versionText = (TextView) findViewById(R.id.tv_version);
        logoutButton = (Button) findViewById(R.id.btn_loginout);

        versionText.setText(getString(R.string.version) + MyApp.getInstance().getVersionName());
        // A customer id of 0 means nobody is logged in, so the logout button stays disabled.
        logoutButton.setEnabled(MyApp.getInstance().getGlobalPara().getCustomerid() != 0);

        messagesSwitch.setOnClickListener(this);
        updateText.setOnClickListener(this);
        logoutButton.setOnClickListener(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.verson.check");
        // Registered here and unregistered in onDestroy. The two calls must stay paired, because
        // unregistering a receiver that was never registered throws.
        registerReceiver(versionReceiver, intentFilter);

    }

    BroadcastReceiver versionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ToastHelper.showToast(SettingActivity.this, "当前版本是最新版本");
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(versionReceiver);
    }
}
