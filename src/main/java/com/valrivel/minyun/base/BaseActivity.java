/*
 * Base for activities that receive ActivityEvent posts through the default EventBus and show a
 * shared loading dialog. The activity is registered in onResume and unregistered in onPause, so
 * events arrive only while it is in the foreground. They are delivered on the main thread to
 * handleEvent, which subclasses override.
 */
package com.valrivel.minyun.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.valrivel.minyun.utils.DialogUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 该类是一个BaseActivity，其他类可继承，增强了EventBus的功能，加入了HandleEvent
 */
public abstract class BaseActivity extends AppCompatActivity {

    private ProgressDialog progressDialog;
    private Dialog dialog;

    /**
     * Does nothing by default; subclasses override it to react to the event kinds they care about.
     */
    protected void handleEvent(ActivityEvent e) {
    }

    /**
     * 保证已经登录，type＝0时通过PWebAPI登录，否则通过CHWebAPI登录
     */
    protected void ensureLogin(Runnable runnable, int type) {

        if (type == 0)
            MyApp.getInstance().getPWebAPI().automaticlogin(runnable);
        else
            MyApp.getInstance().getChWebAPI().automaticlogin(runnable);
    }

    /**
     * Uses the dialog created in onCreate, so there is no dialog to show before onCreate has run.
     */
    protected void showProgress() {
        DialogUtil.showDialog(dialog);
    }

    protected void hideProgress() {
        DialogUtil.dismissDialog(dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = DialogUtil.createLoadingDialog(this, "");
    }

    /**
     * Because the subscription is sticky, the most recent sticky event of this type is also
     * delivered as soon as onResume registers the activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(ActivityEvent e) {
        handleEvent(e);
    }

    @Override
    protected void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        EventBus.getDefault().register(this);
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (progressDialog != null) {
          progressDialog.dismiss();
        }
    }

}
