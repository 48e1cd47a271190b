/*
 * Receives WeChat login results. The shared WeChat API object obtained from MyApp decodes the
 * incoming intent and calls back onReq or onResp on this activity. A successful authorization
 * whose state matches the expected value is passed on through EventBus, while cancel and denial
 * show a toast. The first intent and any later one delivered to the running activity go through
 * the same handler.
 */
package com.valrivel.minyun.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.valrivel.minyun.base.ActivityEvent;
import com.valrivel.minyun.base.BaseActivity;
import com.valrivel.minyun.base.MyApp;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信用户入口类
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApp.getInstance().getWxApi().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent before it is handled.
        setIntent(intent);
        MyApp.getInstance().getWxApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only SendAuth responses are handled; other response types are ignored.
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                SendAuth.Resp authResp = (SendAuth.Resp) baseResp;
                // If the state does not match, no event is posted and the activity stays open.
                if (authResp.state.equals("minyun_wx_login"))//验证与发送一致
                {
                    String code = authResp.code;
                    // The authorization code is handed on through EventBus as a KIND_WX_AUTH event.
                    EventBus.getDefault().postSticky(new ActivityEvent(ActivityEvent.KIND_WX_AUTH, code));
                    finish();
                }
            }
            // Error codes other than success, cancel and denial leave the activity open without a
            // message.
            if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                Toast.makeText(WXEntryActivity.this, "用户取消", Toast.LENGTH_SHORT).show();
                finish();
            }
            if (baseResp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
                Toast.makeText(WXEntryActivity.this, "用户拒绝授权", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }
}
