/*
 * Links the account identified by the open_id and union_id extras to an existing account, either
 * by phone number plus SMS code or by username plus password. Two tabs choose which form is
 * visible, swapping the layouts with sliding animations, and the bind button checks only the
 * visible form before sending the matching request. Requesting a code stores the returned code id
 * for the later phone bind and starts a once-per-second countdown on the handler that locks the
 * code button. Every request that answers errcode 1 calls automaticlogin and runs itself again. An
 * errcode 0 bind copies the user data into the global parameters, sets the push alias, broadcasts,
 * and finishes with RESULT_OK.
 */
package com.valrivel.minyun.personal;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrivel.minyun.utils.ToastHelper;
import com.valrivel.minyun.utils.CommonUtils;
import com.valrivel.entity.UserLoginResult;
import com.valrivel.entity.personal.BindForPhonePara;
import com.valrivel.entity.personal.BindForUsernamePara;
import com.valrivel.entity.personal.SubmitCodeResult;
import com.valrivel.minyun.R;
import com.valrivel.minyun.base.MyApp;
import com.valrivel.minyun.base.ToolbarActivity;

public class BindActivity extends ToolbarActivity implements View.OnClickListener {

    private EditText phoneInput;
    private EditText codeInput;
    private EditText usernameInput;
    private EditText passwordInput;
    private View phoneTab;
    private View userTab;
    private View phoneIndicator;
    private View userIndicator;
    private Button codeButton;
    private Button bindButton;
    private TextView phoneTabText;
    private TextView userTabText;
    private TextView forgetText;
    private TextView passwordText;
    private View phoneLoginLayout;
    private View passwordLoginLayout;
    private TranslateAnimation phoneLoginInAnim;
    private TranslateAnimation phoneLoginOutAnim;
    private TranslateAnimation passwordLoginInAnim;
    private TranslateAnimation passwordLoginOutAnim;
    /**
     * Reset to 59 on every successful code request; countdownTask shows the value and then
     * decrements it, so the button reads 59s down to 1s and is enabled again on the tick that
     * finds 0, about 60 seconds in all.
     */
    private int countdownSeconds = 59;       //验证码接口倒计时
    /**
     * Set only when submitcode answers errcode 0; bindWithPhone sends whatever is here, which is
     * the int default 0 if no code was requested yet.
     */
    private int codeId;                      //获取验证码返回的id
    /**
     * Created with the activity on the main thread, so countdownTask runs on the UI thread and may
     * touch codeButton directly; onDestroy removes its pending callbacks.
     */
    private Handler handler = new Handler(); //用于发送延迟消息
    /**
     * Both ids come from the launching intent in onCreate, are null when the extra is missing, and
     * are sent unchanged with either kind of bind.
     */
    private String openId;
    private String unionId;


    @Override
    public void onClick(View view) {
        // Filled only by a failed field check; the bind branch shows it in one toast after the
        // switch.
        String notifyMessage = "";
        switch (view.getId()) {

            case R.id.view_phone:
                // Does nothing when the phone tab is already active, so the animations are not
                // replayed on a second tap.
                if (phoneIndicator.getVisibility() != View.VISIBLE) {
                    //手机
                    phoneTab.setBackgroundColor(getResources().getColor(R.color.white));
                    phoneTabText.setTextColor(getResources().getColor(R.color.blue));
                    phoneIndicator.setVisibility(View.VISIBLE);
                    //用户名
                    userTab.setBackgroundColor(getResources().getColor(R.color.gray2));
                    userTabText.setTextColor(getResources().getColor(R.color.gray));
                    userIndicator.setVisibility(View.INVISIBLE);
                    phoneLoginLayout.setVisibility(View.VISIBLE);
                    passwordLoginLayout.setVisibility(View.GONE);
                    // Both layouts animate at once: the phone form slides from one width left to
                    // its place while the password form slides from its place one width to the
                    // right.
                    phoneLoginLayout.startAnimation(phoneLoginInAnim);
                    passwordLoginLayout.startAnimation(passwordLoginOutAnim);
                    // The forgot-password link belongs to the username form. INVISIBLE rather than
                    // GONE keeps its space, so the bottom layout does not shift when tabs change.
                    forgetText.setVisibility(View.INVISIBLE);
                }
                break;

            case R.id.view_user:
                if (userIndicator.getVisibility() != View.VISIBLE) {
                    //手机
                    phoneTab.setBackgroundColor(getResources().getColor(R.color.gray2));
                    phoneTabText.setTextColor(getResources().getColor(R.color.gray));
                    phoneIndicator.setVisibility(View.INVISIBLE);
                    //用户名
                    userTab.setBackgroundColor(getResources().getColor(R.color.white));
                    userTabText.setTextColor(getResources().getColor(R.color.blue));
                    userIndicator.setVisibility(View.VISIBLE);
                    phoneLoginLayout.setVisibility(View.GONE);
                    passwordLoginLayout.setVisibility(View.VISIBLE);
                    // Mirror of the phone case: the phone form leaves to the left while the
                    // password form enters from the right.
                    phoneLoginLayout.startAnimation(phoneLoginOutAnim);
                    passwordLoginLayout.startAnimation(passwordLoginInAnim);
                    forgetText.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.tv_forget:
                startActivity(new Intent(this, ForgetPwdActivity.class));
                break;

            case R.id.btn_bind:
                // The form to check is chosen by which layout is visible, not by the tab
                // indicators; the tab handlers keep the two in step.
                if (phoneLoginLayout.getVisibility() == View.VISIBLE) {
                    if (phoneInput.getText().length() == 0) {
                        notifyMessage = getString(R.string.loginnamehint);
                    } else if (codeInput.getText().length() == 0) {
                        notifyMessage = getString(R.string.loginverification);
                    } else {
                        bindWithPhone();
                        // Returning skips the toast below, which would otherwise show an empty
                        // message.
                        return;
                    }
                } else {
                    if (usernameInput.getText().length() == 0) {
                        notifyMessage = getString(R.string.loginusernamehint);
                    } else if (passwordInput.getText().length() == 0) {
                        notifyMessage = getString(R.string.loginpasswordhint);
                    } else {
                        bindWithUsername();
                        return;
                    }
                }
                // Reached only when a field is empty; the first empty field in order decides the
                // message, for example phone before code.
                ToastHelper.showToast(this, notifyMessage);
                break;

            case R.id.bt_getverificationcode:
                // Only checks that the phone field is non-empty; the number format is left to the
                // server.
                if (phoneInput.getText().length() == 0) {
                    notifyMessage = getString(R.string.loginnamehint);
                    ToastHelper.showToast(this, notifyMessage);
                } else {
                    sendVerificationCode();
                }
                break;
            default:
                break;

        }
    }

    //绑定手机号码
    private void bindWithPhone() {
        // Progress stays shown across an errcode 1 retry, because that path returns before
        // hideProgress and the retried call shows it again.
        showProgress();

        BindForPhonePara bindForPhonePara = new BindForPhonePara();
        bindForPhonePara.setCode_id(codeId);
        // Parameters are rebuilt from the fields on every call, so a retry after automaticlogin
        // sends the current field contents and the current codeId.
        bindForPhonePara.setCode_val(codeInput.getText().toString());
        bindForPhonePara.setMobile(phoneInput.getText().toString());
        bindForPhonePara.setOpen_id(openId);
        bindForPhonePara.setUnion_id(unionId);

        MyApp.getInstance().getPWebAPI().bindforPhone(bindForPhonePara, new Response.Listener<UserLoginResult>() {
            @Override
            public void onResponse(UserLoginResult userLoginResult) {
                // errcode 1 hands a runnable that re-runs this method to automaticlogin and
                // returns; each further errcode 1 answer repeats the same cycle.
                if (userLoginResult.getErrcode() == 1) {
                    MyApp.getInstance().getPWebAPI().automaticlogin(new Runnable() {
                        @Override
                        public void run() {
                            bindWithPhone();
                        }
                    });
                    return;
                }
                hideProgress();
                if (userLoginResult.getErrcode() == 0) {
                    handleLoginSuccess(userLoginResult);

                } else {
                    // Any other errcode leaves the user on this screen with the server's errmsg in
                    // a long toast.
                    Toast.makeText(BindActivity.this, "绑定用户信息错误，错误信息" + userLoginResult.getErrmsg(), Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                // Transport failure: shows the generic failure text and hides progress without
                // retrying.
                ToastHelper.showToast(BindActivity.this, getResources().getString(R.string.requestfailinfo));
                hideProgress();
            }
        });
    }

    //获取验证码
    private void sendVerificationCode() {
        showProgress();
        MyApp.getInstance().getPWebAPI().submitcode(phoneInput.getText().toString(), new Response.Listener<SubmitCodeResult>() {

            @Override
            public void onResponse(SubmitCodeResult submitCodeResult) {
                if (submitCodeResult.getErrcode() == 1) {
                    MyApp.getInstance().getPWebAPI().automaticlogin(new Runnable() {
                        @Override
                        public void run() {
                            sendVerificationCode();
                        }
                    });
                    return;
                }

                hideProgress();
                if (submitCodeResult.getErrcode() == 0) {
                    // The button is disabled before the countdown starts so a second code cannot
                    // be requested while counting. The counter is reset so every new request
                    // counts down from 59.
                    codeButton.setEnabled(false);
                    countdownSeconds = 59;
                    // post rather than postDelayed, so the first tick runs at once and shows 59s
                    // immediately.
                    handler.post(countdownTask);
                    // Kept for bindWithPhone, which sends it as code_id together with the typed
                    // code.
                    codeId = submitCodeResult.getCode_id();
                } else {
                    ToastHelper.showToast(BindActivity.this, "获取验证码错误，错误信息：" + submitCodeResult.getErrmsg());
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                ToastHelper.showToast(BindActivity.this, BindActivity.this.getResources().getString(R.string.requestfailinfo));
                BindActivity.this.hideProgress();
            }
        });
    }

    //绑定用户名登陆
    private void bindWithUsername() {
        showProgress();

        BindForUsernamePara bindForUsernamePara = new BindForUsernamePara();
        bindForUsernamePara.setLogin_name(usernameInput.getText().toString());
        // The password is passed through CommonUtils.md5 before it is sent; the plain text is
        // never set on the parameter object.
        bindForUsernamePara.setPassword(CommonUtils.md5(passwordInput.getText().toString()));
        bindForUsernamePara.setOpen_id(openId);
        bindForUsernamePara.setUnion_id(unionId);

        MyApp.getInstance().getPWebAPI().bindforUsername(bindForUsernamePara, new Response.Listener<UserLoginResult>() {

            @Override
            public void onResponse(UserLoginResult userLoginResult) {
                // Same retry pattern as the phone bind: automaticlogin with a runnable that
                // rebuilds and resends this request.
                if (userLoginResult.getErrcode() == 1) {
                    MyApp.getInstance().getPWebAPI().automaticlogin(new Runnable() {
                        @Override
                        public void run() {
                            bindWithUsername();
                        }
                    });
                    return;
                }
                hideProgress();
                if (userLoginResult.getErrcode() == 0) {
                    handleLoginSuccess(userLoginResult);

                } else {
                    Toast.makeText(BindActivity.this, "绑定用户信息错误，错误信息" + userLoginResult.getErrmsg(), Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                ToastHelper.showToast(BindActivity.this, BindActivity.this.getResources().getString(R.string.requestfailinfo));
                BindActivity.this.hideProgress();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind);
        initToolbar();
        setTitle(R.string.bind_text);

        //获取edittext
        phoneInput = (EditText) findViewById(R.id.et_phone);
        codeInput = (EditText) findViewById(R.id.et_verificationcode);
        usernameInput = (EditText) findViewById(R.id.et_name);
        passwordInput = (EditText) findViewById(R.id.et_password);

        //获取验证码
        codeButton = (Button) findViewById(R.id.bt_getverificationcode);

        //页面顶部TAB选择
        phoneTab = findViewById(R.id.view_phone);
        userTab = findViewById(R.id.view_user);
        phoneIndicator = findViewById(R.id.view_1);
        userIndicator = findViewById(R.id.view_2);
        phoneTabText = (TextView) findViewById(R.id.tv_phone_bind);
        userTabText = (TextView) findViewById(R.id.tv_user_bind);

        //底部布局
        forgetText = (TextView) findViewById(R.id.tv_forget);
        bindButton = (Button) findViewById(R.id.btn_bind);

        phoneLoginLayout = findViewById(R.id.layout_login_phone);
        passwordLoginLayout = findViewById(R.id.layout_login_password);

        //添加点击响应
        phoneTab.setOnClickListener(this);
        userTab.setOnClickListener(this);
        forgetText.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        codeButton.setOnClickListener(this);

        //创建位移动画
        phoneLoginInAnim = createSlideAnimation(-1, 0);
        phoneLoginOutAnim = createSlideAnimation(0, -1);
        passwordLoginInAnim = createSlideAnimation(1, 0);
        passwordLoginOutAnim = createSlideAnimation(0, 1);

        //密码文字，中间字透明占位
        passwordText = (TextView) findViewById(R.id.tv_password_text);
        // The span covers only index 1, the middle character, so the label takes three characters
        // of width while only the first and last show.
        SpannableString spannableString = new SpannableString("密一码");
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.TRANSPARENT);
        spannableString.setSpan(colorSpan, 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        passwordText.setText(spannableString);

        // Assigned here, so sendVerificationCode and onDestroy depend on onCreate having run
        // first. Trace: posted with 59, it shows 59s, stores 58 and reposts after 1000 ms; when it
        // shows 1s it stores 0, and the next tick restores the label and enables the button
        // without reposting.
        countdownTask = new Runnable() {
            @Override
            public void run() {
                if (countdownSeconds == 0) {
                    codeButton.setText(getResources().getString(R.string.getverification));
                    codeButton.setEnabled(true);
                } else {
                    codeButton.setText(countdownSeconds + "s");
                    countdownSeconds--;
                    handler.postDelayed(countdownTask, 1000);
                }

            }
        };


        // Read after the views are set up; both are only forwarded to the bind requests.
        openId = getIntent().getStringExtra("open_id");
        unionId = getIntent().getStringExtra("union_id");

    }

    //处理登陆成功
    private void handleLoginSuccess(UserLoginResult userLoginResult) {
        // Called only for errcode 0 after progress is hidden; ends by finishing this activity.
        Toast.makeText(this, getString(R.string.loginsucc), Toast.LENGTH_SHORT).show();
        MyApp.getInstance().getGlobalPara().setCustomer_type(userLoginResult.getCustomer_type());
        MyApp.getInstance().getGlobalPara().setEnterprise_id(userLoginResult.getEnterprise_id());
        MyApp.getInstance().getGlobalPara().setCustomerid(userLoginResult.getCustomer_info().getCustomer_id());
        // A null name or ID card number is stored as an empty string, so the global parameters
        // hold "" rather than null for these two.
        if (userLoginResult.getCustomer_info().getCustomer_name() == null) {
            MyApp.getInstance().getGlobalPara().setCustomer_name("");
        } else {
            MyApp.getInstance().getGlobalPara().setCustomer_name(userLoginResult.getCustomer_info().getCustomer_name());
        }
        MyApp.getInstance().getGlobalPara().setMobile(userLoginResult.getCustomer_info().getMobile());
        MyApp.getInstance().getGlobalPara().setLogin_name(userLoginResult.getCustomer_info().getLogin_name());
        if (userLoginResult.getCustomer_info().getId_card() == null) {
            MyApp.getInstance().getGlobalPara().setId_card("");
        } else {
            MyApp.getInstance().getGlobalPara().setId_card(userLoginResult.getCustomer_info().getId_card());
        }
        MyApp.getInstance().getGlobalPara().setLogin(true);

        // Runs only after every field above is set and the login flag is true.
        MyApp.getInstance().getGlobalPara().setConfig();
        // The push alias is "C" plus the customer id, so a customer id of 123 gives "C123"; 1 is
        // the sequence number passed to setAlias.
        String alias = "C" + MyApp.getInstance().getGlobalPara().getCustomerid();
        JPushInterface.setAlias(this, 1, alias);
        Intent intent = new Intent();
        // The broadcast with action com.valrivel.wxlogin lets registered receivers react to the
        // login. RESULT_OK lets the opening BindOrRegisterActivity close itself as well.
        intent.setAction("com.valrivel.wxlogin");
        sendBroadcast(intent);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending countdown tick so countdownTask cannot run against this activity's
        // views after it is destroyed.
        handler.removeCallbacks(countdownTask);
    }

    /**
     * Moves only horizontally, with Y fixed at 0, over 500 ms; from and to are fractions of the
     * animated view's width.
     */
    private TranslateAnimation createSlideAnimation(float from, float to) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(500);
        return animation;
    }

    /****************
     * <p>
     * 发送验证码倒计时
     */
    private Runnable countdownTask;
}
