/*
 * Runs new-account registration: it checks the form, requests an SMS code and counts down before
 * another can be sent, then submits either a plain or a third-party (OAuth) registration,
 * depending on whether an open_id extra was passed in. Each network call follows the same pattern.
 * An errcode of 1 triggers an automatic login, then the same call is retried with the same
 * arguments. An errcode of 0 counts as success, and any other value shows the server's message.
 * Both registration paths end in saveLoginAndFinish, which stores the session, sets the push
 * alias, broadcasts the login and closes with RESULT_OK.
 */
package com.valrivel.minyun.personal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrivel.entity.RegisterPara;
import com.valrivel.entity.UserLoginResult;
import com.valrivel.entity.personal.OAuthLoginResult;
import com.valrivel.entity.personal.SubmitCodeResult;
import com.valrivel.minyun.R;
import com.valrivel.minyun.base.MyApp;
import com.valrivel.minyun.base.ToolbarActivity;
import com.valrivel.minyun.utils.CommonUtils;
import com.valrivel.minyun.utils.InputCharUtils;
import com.valrivel.minyun.utils.ToastHelper;

/**
 * 注册页面
 */
public class RegisterActivity extends ToolbarActivity implements View.OnClickListener {

    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText codeEdit;
    private Button codeButton;

    private EditText passwordEdit;
    private EditText passwordAgainEdit;
    private TextView passwordHintText;
    private Button registerButton;

    /**
     * Read from the launching Intent. A null openId sends the form down the plain register path;
     * anything else sends it to registerForOAuth.
     */
    private String openId;
    private String unionId;
    /**
     * Set only by a successful code request. If the user never requested a code, it stays 0 and is
     * sent as is.
     */
    private int codeId;

    /**
     * Seconds left before the code button is enabled again. Every successful code request resets
     * it to 59.
     */
    private int countdownSeconds = 59;
    private Handler handler = new Handler();
    /**
     * Created in onCreate. Each run reposts itself once a second, so it is the only thing that
     * re-enables codeButton.
     */
    private Runnable countdownRunnable;

    /**
     * 注册
     */
    private void register(final RegisterPara para) {
        // The progress indicator stays up through an automatic login and retry. It is hidden only
        // once a final answer or a network error arrives.
        showProgress();
        MyApp.getInstance().getPWebAPI().register(para, new Response.Listener<UserLoginResult>() {
            public void handleResult(UserLoginResult result) {
                // errcode 1 means the session must be renewed. automaticlogin runs the callback
                // afterwards, which sends the same para again; return skips the result handling
                // for this response.
                if (result.getErrcode() == 1) {
                    MyApp.getInstance().getPWebAPI().automaticlogin(new Runnable() {
                        @Override
                        public void run() {
                            register(para);
                        }
                    });
                    return;
                }
                hideProgress();
                if (result.getErrcode() == 0) {
                    ToastHelper.showToast(RegisterActivity.this, "注册成功");
                    // Passes the server result straight through. Its getCustomer_info() must not
                    // be null, because saveLoginAndFinish reads from it.
                    saveLoginAndFinish(result);

                } else
                    ToastHelper.showToast(RegisterActivity.this, "注册失败，失败信息：" + result.getErrmsg());
            }

            @Override
            public void onResponse(UserLoginResult result) {
                handleResult(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideProgress();
                ToastHelper.showToast(RegisterActivity.this, getResources().getString(R.string.requestfailinfo));
            }
        });
    }

    /**
     * 保存信息，进行广播，退出界面
     */
    private void saveLoginAndFinish(UserLoginResult result) {

        //保存结果
        MyApp.getInstance().getGlobalPara().setCustomer_type(result.getCustomer_type());
        MyApp.getInstance().getGlobalPara().setEnterprise_id(result.getEnterprise_id());
        // The customer name and ID card are stored as "" when null; customer id and mobile are
        // stored as received.
        MyApp.getInstance().getGlobalPara().setCustomerid(result.getCustomer_info().getCustomer_id());
        MyApp.getInstance().getGlobalPara().setCustomer_name(result.getCustomer_info().getCustomer_name() == null ?
                "" : result.getCustomer_info().getCustomer_name());
        MyApp.getInstance().getGlobalPara().setMobile(result.getCustomer_info().getMobile());
        MyApp.getInstance().getGlobalPara().setId_card(result.getCustomer_info().getId_card()==null?"":result.getCustomer_info().getId_card());
        // The stored password is an MD5 of whatever passwordEdit holds now. It relies on the field
        // still holding the text that was registered.
        MyApp.getInstance().getGlobalPara().setPassword(CommonUtils.md5(passwordEdit.getText().toString()));
        MyApp.getInstance().getGlobalPara().setLogin(true);
        MyApp.getInstance().getGlobalPara().setConfig();

        // 用户登陆并注册极光账号
        JPushInterface.setAlias(RegisterActivity.this, 1, "C" + String.valueOf(MyApp.getInstance().getGlobalPara().getCustomerid()));

        //广播通知已登录
        Intent intent = new Intent();
        intent.setAction("com.valrivel.wxlogin");
        sendBroadcast(intent);

        // RESULT_OK tells the calling screen that registration finished with the user logged in.
        setResult(RESULT_OK);
        finish();
    }

    private void registerForOAuth(final RegisterPara para) {
        showProgress();
        MyApp.getInstance().getPWebAPI().registerforoauth(para, new Response.Listener<OAuthLoginResult>() {
            @Override
            public void onResponse(OAuthLoginResult result) {
                // Same renew-and-retry rule as register(). The retry calls registerForOAuth again,
                // so the OAuth branch is kept.
                if (result.getErrcode() == 1) {
                    MyApp.getInstance().getPWebAPI().automaticlogin(new Runnable() {
                        @Override
                        public void run() {
                            registerForOAuth(para);
                        }
                    });
                    return;
                }
                hideProgress();
                if (result.getErrcode() == 0) {
                    ToastHelper.showToast(RegisterActivity.this, "注册成功");
                    // Copies only customer type, enterprise id and customer info into a
                    // UserLoginResult. Those are the only fields saveLoginAndFinish reads, which
                    // lets both paths share it.
                    UserLoginResult userLoginResult = new UserLoginResult();
                    userLoginResult.setCustomer_type(result.getCustomer_type());
                    userLoginResult.setEnterprise_id(result.getEnterprise_id());
                    userLoginResult.setCustomer_info(result.getCustomer_info());

                    saveLoginAndFinish(userLoginResult);

                } else
                    ToastHelper.showToast(RegisterActivity.this, "注册失败，失败信息：" + result.getErrmsg());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideProgress();
                ToastHelper.showToast(RegisterActivity.this, getResources().getString(R.string.requestfailinfo));
            }
        });
    }

    /**
     * 获取验证码
     */
    private void sendVerificationCode() {
        showProgress();
        // The phone number is sent exactly as typed. onClick has already rejected an empty field,
        // but nothing else is checked.
        MyApp.getInstance().getPWebAPI().submitcode(phoneEdit.getText().toString(), new Response.Listener<SubmitCodeResult>() {
            @Override
            public void onResponse(SubmitCodeResult result) {
                if (result.getErrcode() == 1) {
                    MyApp.getInstance().getPWebAPI().automaticlogin(new Runnable() {
                        @Override
                        public void run() {
                            sendVerificationCode();
                        }
                    });
                    return;
                }
                hideProgress();
                if (result.getErrcode() == 0) {
                    // Disables the button before the countdown starts, so a second code cannot be
                    // requested until the countdown reaches 0.
                    codeButton.setEnabled(false);
                    countdownSeconds = 59;
                    handler.post(countdownRunnable);
                    // Stores the code id, which the register request sends together with the
                    // six-digit value the user typed.
                    codeId = result.getCode_id();
                } else {
                    ToastHelper.showToast(RegisterActivity.this, "获取验证码错误，错误信息：" + result.getErrmsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideProgress();
                ToastHelper.showToast(RegisterActivity.this, getResources().getString(R.string.requestfailinfo));
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_getverificationcode:
                // Only an empty phone number is rejected before the request is sent.
                if (phoneEdit.getText().toString().isEmpty()) {
                    ToastHelper.showToastRes(RegisterActivity.this, R.string.inputphonehint);
                    return;
                }
                sendVerificationCode();
                break;
            case R.id.btn_register:
                // Checks run in order and stop at the first failure, so only one toast appears at
                // a time.
                if (TextUtils.isEmpty(nameEdit.getText())) {
                    ToastHelper.showToast(RegisterActivity.this, "请输入用户名");
                    return;
                }
                if (TextUtils.isEmpty(phoneEdit.getText())) {
                    ToastHelper.showToast(RegisterActivity.this, "请输入手机号");
                    return;
                }
                // The code must be exactly 6 characters; for example, "12345" is rejected as if it
                // were missing.
                if (codeEdit.getText().toString().length() != 6) {
                    ToastHelper.showToast(RegisterActivity.this, "请输入验证码");
                    return;
                }
                // Password length must fall between 8 and 20 inclusive. A 7-character or
                // 21-character password shows the hint string.
                if (passwordEdit.getText().length() < 8 || passwordEdit.getText().length() > 20) {
                    ToastHelper.showToast(RegisterActivity.this, getString(R.string.registerpasswordhint));
                    return;
                }

                if (TextUtils.isEmpty(passwordEdit.getText())) {
                    ToastHelper.showToast(RegisterActivity.this, "请输入密码");
                    return;
                }
                if (TextUtils.isEmpty(passwordAgainEdit.getText())) {
                    ToastHelper.showToast(RegisterActivity.this, "请再次输入密码");
                    return;
                }
                if (!passwordEdit.getText().toString().equals(passwordAgainEdit.getText().toString())) {
                    ToastHelper.showToast(RegisterActivity.this, "两次密码不一致，请重新输入密码");
                    return;
                }

                RegisterPara para = new RegisterPara();

                RegisterPara.CustomerInfoBean customerInfoBean = new RegisterPara.CustomerInfoBean();
                customerInfoBean.setLogin_name(nameEdit.getText().toString());
                customerInfoBean.setMobile(phoneEdit.getText().toString());
                // Only the MD5 of the password goes into the request. The plain text never leaves
                // the form.
                customerInfoBean.setPassword(CommonUtils.md5(passwordEdit.getText().toString()));
                customerInfoBean.setOpen_id(openId);
                customerInfoBean.setUnion_id(unionId);
                para.setCustomer_info(customerInfoBean);
                para.setCode_id(codeId);
                para.setCode_val(codeEdit.getText().toString());
                // Chooses the endpoint by whether an open_id extra was present at launch.
                if (openId == null)
                    register(para);
                else
                    registerForOAuth(para);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initToolbar();
        setTitle(R.string.register);

        // getStringExtra returns null when the extra is absent, and that null is what selects
        // plain registration.
        openId = getIntent().getStringExtra("open_id");
        unionId = getIntent().getStringExtra("union_id");

        nameEdit = (EditText) findViewById(R.id.et_name);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        codeEdit = (EditText) findViewById(R.id.et_verificationcode);
        codeButton = (Button) findViewById(R.id.bt_getverificationcode);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        passwordAgainEdit = (EditText) findViewById(R.id.et_passwordAgain);
        passwordHintText = (TextView) findViewById(R.id.tv_password_text);
        registerButton = (Button) findViewById(R.id.btn_register);

        SpannableString spStr = new SpannableString("密一码");
        // 透明色，隐藏中间的占位字
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(0);

        // The span covers character index 1 to 2, so only the middle character of the
        // three-character label is painted transparent.
        spStr.setSpan(colorSpan, 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        passwordHintText.setText(spStr);

        codeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);

        // 初始化发送按钮倒计时
        countdownRunnable = new Runnable() {
            @Override
            public void run() {
                // Counts down from 59: the label shows "59s", then "58s" and so on down to "1s",
                // one second apart. On the run where the value is 0, the original text comes back
                // and the button is enabled.
                if (countdownSeconds == 0) {
                    codeButton.setText(getResources().getString(R.string.getverification));
                    codeButton.setEnabled(true);
                } else {
                    codeButton.setText(countdownSeconds + "s");
                    countdownSeconds--;
                    handler.postDelayed(countdownRunnable, 1000);
                }
            }
        };

        // If any character in the inserted range fails isValidChar, the whole insertion is
        // replaced with "". Returning null accepts the input unchanged.
        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    if (!InputCharUtils.isValidChar(String.valueOf(source.charAt(i)))) {
                        return "";
                    }
                }
                return null;
            }
        };

        // 对密码输入字符做限制
        passwordEdit.setFilters(new InputFilter[]{inputFilter});
        // setFilters replaces the filter array, so this filter becomes the only one on each
        // password field.
        passwordAgainEdit.setFilters(new InputFilter[]{inputFilter});

    }

    @Override
    protected void onDestroy() {
        // The countdown reposts itself through the activity's Handler. Removing it stops a pending
        // tick from updating a button on a destroyed screen.
        super.onDestroy();
        // 从Handler里面取出等待中的Runnable
        handler.removeCallbacks(countdownRunnable);
    }
}
