/*
 * Drives the password-reset form: the user requests an SMS verification code for a phone number,
 * then submits that code with a new password entered twice. Both calls go through the shared web
 * API object from MyApp. An error code of 1 makes the activity ask that API to log in
 * automatically and then repeat the same request, 0 means success, and any other code shows the
 * server's message. A successful code request stores the returned code id and starts a
 * once-per-second countdown on the button, and the reset request later sends that id back. The
 * countdown runnable shares the handler, counter and button with the request code, and onDestroy
 * cancels it.
 */
package com.valrivel.minyun.personal;

import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrivel.entity.BaseResult;
import com.valrivel.entity.personal.ForgetPasswordPara;
import com.valrivel.entity.personal.SubmitCodeResult;
import com.valrivel.minyun.R;
import com.valrivel.minyun.base.MyApp;
import com.valrivel.minyun.base.ToolbarActivity;
import com.valrivel.minyun.utils.CommonUtils;
import com.valrivel.minyun.utils.InputCharUtils;
import com.valrivel.minyun.utils.ToastHelper;

public class ForgetPwdActivity extends ToolbarActivity implements View.OnClickListener {

    private EditText nameInput;
    private EditText phoneInput;
    private EditText codeInput;

    private Button getCodeButton;

    private EditText passwordInput;
    private EditText confirmPasswordInput;

    private Button confirmButton;

    /**
     * Seconds left before a new code may be requested; reset to 59 before every countdown so a
     * second request starts from the full wait.
     */
    private int countdownSeconds = 59;
    /**
     * Id returned by the last successful code request and sent with the reset; it stays 0 if no
     * request has succeeded yet.
     */
    private int codeId;
    private Handler handler = new Handler();
    private Runnable countdownTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpwd);
        initToolbar();
        setTitle(R.string.forget_pwd_text);

        nameInput = (EditText) findViewById(R.id.et_name);
        phoneInput = (EditText) findViewById(R.id.et_phone);
        codeInput = (EditText) findViewById(R.id.et_verificationcode);
        getCodeButton = (Button) findViewById(R.id.bt_getverificationcode);
        passwordInput = (EditText) findViewById(R.id.et_password);
        confirmPasswordInput = (EditText) findViewById(R.id.et_passwordAgain);

        getCodeButton = (Button) findViewById(R.id.bt_getverificationcode);
        confirmButton = (Button) findViewById(R.id.btn_confirm);


        getCodeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);


        // Each tick shows the current value and then decrements it, so a start at 59 shows "59s"
        // down to "1s" across 59 posts and re-enables the button on the next tick, when the
        // counter reads 0.
        countdownTask = new Runnable() {
            @Override
            public void run() {
                if (countdownSeconds == 0) {
                    getCodeButton.setText(getResources().getString(R.string.getverification));
                    getCodeButton.setEnabled(true);
                } else {
                    getCodeButton.setText(countdownSeconds + "s");
                    countdownSeconds--;
                    handler.postDelayed(countdownTask, 1000);
                }
            }
        };

        // Rejects the whole input if any typed character is not accepted
        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                    int dend) {
                for (int i = start; i < end; i++) {
                    String allowedChar = String.valueOf(source.charAt(i));
                    if (!InputCharUtils.isValidChar(allowedChar)) {
                        return "";
                    }
                }
                // Returning null keeps the typed text unchanged; because every character from
                // start to end is checked, pasted text is rejected as a whole if any one character
                // fails.
                return null;
            }
        };
        passwordInput.setFilters(new InputFilter[] {inputFilter});
        confirmPasswordInput.setFilters(new InputFilter[] {inputFilter});
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending tick so the self-reposting runnable stops touching the button after
        // the activity is gone.
        handler.removeCallbacks(countdownTask);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_getverificationcode:
                // Only emptiness is checked here; the number's format is left to the server's
                // reply.
                if (phoneInput.getText().toString().isEmpty()) {
                    ToastHelper.showToastRes(this, R.string.inputphonehint);
                } else {
                    requestVerificationCode();
                }
                break;
            case R.id.btn_confirm:
                submitPasswordReset();
                break;
        }
    }

    private void requestVerificationCode() {
        // Disabled before sending so repeated taps cannot start parallel requests; the error
        // branches re-enable it, and on success the countdown re-enables it when it reaches zero.
        getCodeButton.setEnabled(false);
        MyApp.getInstance().getPWebAPI().submitcode(phoneInput.getText().toString(),
                new Response.Listener<SubmitCodeResult>() {
                    @Override
                    public void onResponse(SubmitCodeResult response) {
                        // On code 1 the button stays disabled; the callback given to
                        // automaticlogin repeats this whole request, including the disable step.
                        if (response.getErrcode() == 1) {
                            MyApp.getInstance().getPWebAPI()
                                    .automaticlogin(new Runnable() {
                                        @Override
                                        public void run() {
                                            requestVerificationCode();
                                        }
                                    });
                        } else if (response.getErrcode() == 0) {
                            countdownSeconds = 59;
                            handler.post(countdownTask);
                            // Kept for submitPasswordReset, which needs the id to match the code
                            // the user types.
                            codeId = response.getCode_id();
                        } else {
                            getCodeButton.setEnabled(true);
                            ToastHelper.showToast(ForgetPwdActivity.this, "获取验证码错误，错误信息："+response.getErrmsg());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        getCodeButton.setEnabled(true);
                        ToastHelper.showToast(ForgetPwdActivity.this, getResources().getString(R.string.requestfailinfo));
                    }
                });
    }

    private void submitPasswordReset() {
        // Checks run in a fixed order and stop at the first failure: phone, password,
        // confirmation, equality, length, then code length, with one toast each.
        if (phoneInput.getText().toString().isEmpty()) {
            ToastHelper.showToastRes(ForgetPwdActivity.this, R.string.inputphonehint);
        } else if (passwordInput.getText().toString().isEmpty()) {
            ToastHelper.showToastRes(ForgetPwdActivity.this, R.string.forgetpasswordhint);
        } else if (confirmPasswordInput.getText().toString().isEmpty()) {
            ToastHelper.showToastRes(ForgetPwdActivity.this, R.string.forgetpasswordaginhint);
        } else if (!passwordInput.getText().toString()
                .equals(confirmPasswordInput.getText().toString())) {
            ToastHelper.showToast(this, "两次输入的密码不一样，请重新输入");
        } else if (passwordInput.getText().length() < 8 || passwordInput.getText().length() > 20) {
            ToastHelper.showToastRes(ForgetPwdActivity.this, R.string.registerpasswordhint);
        } else if (codeInput.getText().toString().length() != 6) {
            ToastHelper.showToastRes(ForgetPwdActivity.this, R.string.loginverification);
        } else {
            ForgetPasswordPara para = new ForgetPasswordPara();
            para.setCode_id(codeId);
            para.setMobile(phoneInput.getText().toString());
            para.setCode_val(codeInput.getText().toString());
            // The new password is passed through CommonUtils.md5 rather than sent as typed.
            para.setNew_password(CommonUtils.md5(passwordInput.getText().toString()));
            MyApp.getInstance().getPWebAPI()
                    .forgetpassword(para, new Response.Listener<BaseResult>() {
                        @Override
                        public void onResponse(BaseResult response) {
                            // The retry calls this method again, so the fields are re-read and
                            // re-validated after the automatic login.
                            if (response.getErrcode() == 1) {
                                MyApp.getInstance().getPWebAPI()
                                        .automaticlogin(new Runnable() {
                                            @Override public void run() {
                                                submitPasswordReset();
                                            }
                                        });
                            } else if (response.getErrcode() == 0) {
                                ToastHelper.showToast(ForgetPwdActivity.this, response.getErrmsg());
                                // The server's message is shown as the success notice before the
                                // activity closes.
                                ForgetPwdActivity.this.finish();
                            } else {
                                ToastHelper.showToast(ForgetPwdActivity.this, "重置密码失败，失败信息：" + response.getErrmsg());
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            ToastHelper.showToast(ForgetPwdActivity.this, getResources().getString(R.string.requestfailinfo));
                        }
                    });
        }
    }

}
