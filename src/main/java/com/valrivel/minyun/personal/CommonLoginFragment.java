/*
 * Presents a login screen with two interchangeable forms, phone plus SMS code or user name plus
 * password, and a WeChat authorization entry. Each form sends a request through the app's web API
 * and, on success, copies the returned customer data into the global parameters and finishes the
 * host activity with RESULT_OK. Every response handler treats errcode 1 by calling automaticlogin
 * with a Runnable that reissues the same request, errcode 0 as success and any other code as an
 * error to show. The WeChat path has two stages: it fetches an app id and scope and sends a
 * SendAuth request, and the resulting auth code later arrives as a sticky ActivityEvent that is
 * exchanged through oauthlogin. One Handler drives both the code-button countdown and the auth
 * request, and onDestroy removes them along with the broadcast receiver and the EventBus
 * registration.
 */
package com.valrivel.minyun.personal;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.valrivel.entity.UserLoginResult;
import com.valrivel.entity.personal.GetWXOAuthInfoResult;
import com.valrivel.entity.personal.OAuthLoginResult;
import com.valrivel.entity.personal.SubmitCodeResult;
import com.valrivel.minyun.R;
import com.valrivel.minyun.base.ActivityEvent;
import com.valrivel.minyun.base.MyApp;
import com.valrivel.minyun.utils.CommonUtils;
import com.valrivel.minyun.utils.DialogUtil;
import com.valrivel.minyun.utils.InputCharUtils;
import com.valrivel.minyun.utils.ToastHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description：登录Fragment
 */
public class CommonLoginFragment extends Fragment implements View.OnClickListener {
    private EditText phoneInput;
    private EditText verificationCodeInput;
    private EditText nameInput;
    private EditText passwordInput;
    private Button codeButton;
    private Button loginButton;
    private TextView loginTypeText;
    private TextView forgetPwdText;
    private View applyView;
    private ImageView wxLoginImage;
    private CheckBox agreeCheckBox;
    private View phoneLayout;
    private View passwordLayout;

    /**
     * Id returned by submitcode for the most recent successful SMS request, later sent with the
     * phone and typed code in mlogin; it stays 0 until a code request succeeds.
     */
    private int codeId;
    /**
     * Seconds still shown on codeButton. It is reset to 59 on every successful code request and
     * decremented once per second by countdownTask.
     */
    private int countdownSeconds = 59;
    /**
     * Bound to the Looper of the thread that constructs the fragment; both Runnables below are
     * posted here and update views.
     */
    private Handler handler = new Handler();
    /**
     * Assigned in onCreateView. It reposts itself, so a single post runs the whole countdown.
     */
    private Runnable countdownTask;
    /**
     * Reads wxScope and wxAppId when it runs, so loginWithWechat must set both fields before
     * posting it.
     */
    private Runnable wxAuthTask;

    /**
     * The four slide animations are built once in onCreateView and reused on every switch of login
     * type.
     */
    private TranslateAnimation phoneEnterAnim;
    private TranslateAnimation phoneExitAnim;
    private TranslateAnimation passwordEnterAnim;
    private TranslateAnimation passwordExitAnim;

    private TextView passwordText;

    /**
     * Taken from MyApp in onCreateView; onClick asks MyApp directly when checking whether the
     * WeChat client is installed.
     */
    private IWXAPI wxApi;
    /**
     * wxAppId and wxScope are filled from the getweixinoauthinfo response and consumed by
     * wxAuthTask.
     */
    private String wxAppId;
    private String wxScope;

    /**
     * One dialog shared by every request: each request shows it at the start, and the response
     * paths and onStop dismiss it.
     */
    private Dialog loadingDialog;

    /**
     * 创建水平滑动动画
     */
    private TranslateAnimation createSlideAnimation(float fromX, float toX) {
        // Values are fractions of the view's own width, so fromX -1 starts one full width to the
        // left and toX 0 ends in place; both Y values are 0, so the motion is purely horizontal.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX,
                Animation.RELATIVE_TO_SELF, toX,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);

        // All four animations last 500 ms, so the entering and leaving layouts move in step.
        animation.setDuration(500);

        return animation;
    }

    public CommonLoginFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance
     *
     * @return A new instance of fragment.
     */
    public static CommonLoginFragment newInstance() {
        // Takes no arguments and sets no Bundle, so all login state comes from the views and
        // fields after creation.
        return new CommonLoginFragment();
    }

    /**
     * 处理登录成功后的操作
     * @param loginResult   登录返回结果
     */
    private void handleLoginSuccess(UserLoginResult loginResult) {
        Toast.makeText(getActivity(), getString(R.string.loginsucc),
                Toast.LENGTH_SHORT).show();
        // Customer type, enterprise id and customer id are copied as returned. Name and id card
        // are replaced with an empty string when null, while mobile is stored as given.
        MyApp.getInstance().getGlobalPara().setCustomer_type(loginResult.getCustomer_type());
        MyApp.getInstance().getGlobalPara().setEnterprise_id(loginResult.getEnterprise_id());
        MyApp.getInstance().getGlobalPara().setCustomerid(loginResult.getCustomer_info().getCustomer_id());
        if(loginResult.getCustomer_info().getCustomer_name() == null){
            MyApp.getInstance().getGlobalPara().setCustomer_name("");
        }else{
            MyApp.getInstance().getGlobalPara().setCustomer_name(loginResult.getCustomer_info().getCustomer_name());
        }
        MyApp.getInstance().getGlobalPara().setMobile(loginResult.getCustomer_info().getMobile());
        if(loginResult.getCustomer_info().getId_card() == null){
            MyApp.getInstance().getGlobalPara().setId_card("");
        }else{
            MyApp.getInstance().getGlobalPara().setId_card(loginResult.getCustomer_info().getId_card());
        }
        // Stores the md5 of whatever text is in passwordInput at this moment, whichever login path
        // led here.
        MyApp.getInstance().getGlobalPara().setPassword(CommonUtils.md5(passwordInput.getText().toString()));
        MyApp.getInstance().getGlobalPara().setLogin(true);
        MyApp.getInstance().getGlobalPara().setConfig();
        //设置Jpush的别名
        JPushInterface.setAlias(getActivity(), 1, "C"+MyApp.getInstance().getGlobalPara().getCustomerid());
        // RESULT_OK tells the starting activity that login succeeded, and finish closes the login
        // screen.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    /**
     * 通过微信auth code 进行登录
     */
    private void loginWithOAuth(final String authCode) {
        // On errcode 1 the dialog is left open, because the retried call shows it again and only
        // the later branches dismiss it.
        DialogUtil.showDialog(loadingDialog);
        MyApp.getInstance().getPWebAPI().oauthlogin(authCode, new Response.Listener<OAuthLoginResult>() {
            @Override
            public void onResponse(OAuthLoginResult oAuthLoginResult) {
                // Errcode 1 retries with the same authCode once automaticlogin runs the Runnable;
                // nothing else is done on this response.
                if (oAuthLoginResult.getErrcode() == 1) {
                    MyApp.getInstance().getPWebAPI().automaticlogin(new Runnable() {
                        @Override
                        public void run() {
                            loginWithOAuth(authCode);
                        }
                    });
                    return;
                }
                // 取消对话框显示
                DialogUtil.dismissDialog(loadingDialog);
                //返回errcode=0获取授权token成功
                if (oAuthLoginResult.getErrcode() == 0) {
                    // A null customer name marks an account with incomplete information. open_id
                    // and union_id are handed to BindOrRegisterActivity, and this fragment stays
                    // open rather than finishing.
                    if (oAuthLoginResult.getCustomer_info().getCustomer_name() == null) {
                        //非完整用户信息，跳到注册绑定页面
                        Intent intent = new Intent(getContext(), BindOrRegisterActivity.class);
                        intent.putExtra( "open_id", oAuthLoginResult.getOpen_id());
                        intent.putExtra( "union_id", oAuthLoginResult.getUnion_id());
                        startActivity(intent);
                    }else{//完整用户信息，直接按登录成功处理
                        // Repackages the OAuth fields as a UserLoginResult so handleLoginSuccess
                        // serves every login path.
                        UserLoginResult result = new UserLoginResult();
                        result.setCustomer_info(oAuthLoginResult.getCustomer_info());
                        result.setCustomer_type(oAuthLoginResult.getCustomer_type());
                        result.setEnterprise_id(oAuthLoginResult.getEnterprise_id());
                        handleLoginSuccess(result);
                    }
                } else {
                    // Any errcode other than 0 or 1 ends the attempt with the server's errmsg
                    // shown in a long toast.
                    Toast.makeText(getContext(), "获取授权token错误，错误信息" + oAuthLoginResult.getErrmsg(), Toast.LENGTH_LONG).show();
                }
            }
        } , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastHelper.showToast(getContext(), getResources().getString(R.string.requestfailinfo));
                // 取消对话框显示
                DialogUtil.dismissDialog(loadingDialog);
            }
        });
    }

    /**
     * 通过微信登录
     */
    private void loginWithWechat() {
        DialogUtil.showDialog(loadingDialog);
        MyApp.getInstance().getPWebAPI().getweixinoauthinfo(new Response.Listener<GetWXOAuthInfoResult>() {
            @Override
            public void onResponse(final GetWXOAuthInfoResult getWXOAuthInfoResult) {
                // Errcode 1 refetches the WeChat info after automaticlogin and leaves the loading
                // dialog open for the retried call.
                if (getWXOAuthInfoResult.getErrcode() == 1) {
                    MyApp.getInstance().getPWebAPI().automaticlogin(new Runnable() {
                        @Override
                        public void run() {
                            loginWithWechat();
                        }
                    });
                    return;
                }

                if (getWXOAuthInfoResult.getErrcode() == 0) {
                    // The app id is compared with the four-letter text "null" returned in the
                    // body; on a match the flow stops before any WeChat request is made.
                    if(getWXOAuthInfoResult.getApp_id().equals("null")){
                        DialogUtil.dismissDialog(loadingDialog);
                        Toast.makeText(getActivity(), "获取微信App_id为null", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Both values must be stored before wxAuthTask is posted, because the task
                    // reads the fields, not this response.
                    wxScope = getWXOAuthInfoResult.getScope();
                    wxAppId = getWXOAuthInfoResult.getApp_id();
                    //成功获取APPID后，弹出微信授权页面
                    wxLoginImage.setClickable(false);
                    // The loading dialog is not dismissed on this branch; onStop dismisses it once
                    // the fragment stops.
                    handler.post(wxAuthTask);
                } else {
                    DialogUtil.dismissDialog(loadingDialog);
                    Toast.makeText(getActivity(), "获取微信登录信息错误，错误信息" + getWXOAuthInfoResult.getErrmsg(), Toast.LENGTH_LONG).show();
                }
            }
        } , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastHelper.showToast(getContext(), getResources().getString(R.string.requestfailinfo));
                // 取消对话框显示
                DialogUtil.dismissDialog(loadingDialog);
            }
        });
    }

    /**
     * 通过验证码登录
     */
    private void loginWithVerificationCode() {
        DialogUtil.showDialog(loadingDialog);
        // codeId is sent as a decimal string, so a login attempted before any successful code
        // request sends "0".
        MyApp.getInstance().getPWebAPI().mlogin(phoneInput.getText().toString(), String.valueOf(codeId),
                verificationCodeInput.getText().toString(), new Response.Listener<UserLoginResult>() {
                    @Override
                    public void onResponse(UserLoginResult userLoginResult) {
                        if (userLoginResult.getErrcode() == 1) {
                            MyApp.getInstance().getPWebAPI().automaticlogin(new Runnable() {
                                @Override
                                public void run() {
                                    loginWithVerificationCode();
                                }
                            });
                            return;
                        }
                        // 取消对话框显示
                        DialogUtil.dismissDialog(loadingDialog);
                        if (userLoginResult.getErrcode() == 0) {
                            handleLoginSuccess(userLoginResult);
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.loginfailinfo) + userLoginResult.getErrmsg(), Toast.LENGTH_LONG).show();
                        }
                    }
                } , new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ToastHelper.showToast(getContext(), getResources().getString(R.string.requestfailinfo));
                        // 取消对话框显示
                        DialogUtil.dismissDialog(loadingDialog);
                    }
                });
    }

    /**
     * 通过用户密码登录
     */
    private void loginWithPassword() {
        DialogUtil.showDialog(loadingDialog);
        
        // The password text is sent as typed; the md5 is computed only in handleLoginSuccess for
        // local storage.
        MyApp.getInstance().getPWebAPI().login(nameInput.getText().toString() , passwordInput.getText().toString(),
                new Response.Listener<UserLoginResult>() {
                    @Override
                    public void onResponse(UserLoginResult loginResult) {
                        if (loginResult.getErrcode() == 1) {
                            MyApp.getInstance().getPWebAPI().automaticlogin(new Runnable() {
                                @Override
                                public void run() {
                                    loginWithPassword();
                                }
                            });
                            return;
                        }
                        // 取消对话框显示
                        DialogUtil.dismissDialog(loadingDialog);
                        if (loginResult.getErrcode() == 0) {
                            handleLoginSuccess(loginResult);
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.loginfailinfo) + loginResult.getErrmsg(), Toast.LENGTH_LONG).show();
                        }
                    }
                } , new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ToastHelper.showToast(getContext(), getResources().getString(R.string.requestfailinfo));
                        // 取消对话框显示
                        DialogUtil.dismissDialog(loadingDialog);
                    }
                });
    }

    /**
     * 获取登录验证码
     */
    private void requestVerificationCode(){
        DialogUtil.showDialog(loadingDialog);
        
        MyApp.getInstance().getPWebAPI().submitcode(phoneInput.getText().toString(), new Response.Listener<SubmitCodeResult>() {
            @Override
            public void onResponse(SubmitCodeResult getMessageCodeResult) {
                // Errcode 1 repeats the SMS request after automaticlogin, reading the phone field
                // again at that time.
                if (getMessageCodeResult.getErrcode() == 1) {
                    MyApp.getInstance().getPWebAPI().automaticlogin(new Runnable() {
                        @Override
                        public void run() {
                            requestVerificationCode();
                        }
                    });
                    return;
                }
                // 取消对话框显示
                DialogUtil.dismissDialog(loadingDialog);
                if (getMessageCodeResult.getErrcode() == 0) {
                    //成功获取短信验证码
                    codeButton.setEnabled(false);
                    countdownSeconds = 59;
                    handler.post(countdownTask);
                    // Only a successful response replaces codeId, so a failed request keeps the
                    // previous id.
                    codeId = getMessageCodeResult.getCode_id();
                } else {
                    ToastHelper.showToast(getContext(), "获取验证码错误，错误信息："+getMessageCodeResult.getErrmsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastHelper.showToast(getContext(), getResources().getString(R.string.requestfailinfo));
                // 取消对话框显示
                DialogUtil.dismissDialog(loadingDialog);
            }
        });
    }

    /**
     * 点击事件处理
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_getverificationcode:
                // Only emptiness is checked here; the phone format is left to the server.
                if(phoneInput.getText().length() == 0){
                    ToastHelper.showToast(getContext(), getString(R.string.loginnamehint));
                    return;
                }
                requestVerificationCode();
                break;
            case R.id.btn_login:
                // The agreement box is checked before either form is validated, so an unchecked
                // box always stops login.
                if(!agreeCheckBox.isChecked()) {
                    ToastHelper.showToast(getContext(), getString(R.string.agreeapply_text));
                    return;
                }
                // Which layout is visible decides the active form; the tv_login_type case below
                // keeps exactly one of them visible.
                if(phoneLayout.getVisibility() == View.VISIBLE) {
                    if (phoneInput.getText().length() == 0) {
                        ToastHelper.showToast(getContext(), getString(R.string.loginnamehint));
                        return;
                    } else if (verificationCodeInput.getText().length() != 6) {
                        ToastHelper.showToast(getContext(), getString(R.string.loginverification));
                        return;
                    }
                    loginWithVerificationCode();
                }else {
                    if(nameInput.getText().length() == 0){
                        ToastHelper.showToast(getContext(), getString(R.string.loginusernamehint));
                        return;
                    }else if(passwordInput.getText().length() == 0){
                        ToastHelper.showToast(getContext(), getString(R.string.loginpasswordhint));
                        return;
                    } else if (passwordInput.getText().length() < 8 || passwordInput.getText().length() > 20) {
                        ToastHelper.showToast(getContext(), getString(R.string.registerpasswordhint));
                        return;
                    }
                    loginWithPassword();
                }
                break;
            case R.id.tv_login_type:
                // The label is set to name the mode a tap switches to, and the forget-password
                // link is shown only in password mode. Phone slides out left (0 to -1) while
                // password slides in from the right (1 to 0), and the reverse on the way back.
                if(phoneLayout.getVisibility() == View.VISIBLE){
                    phoneLayout.setVisibility(View.GONE);
                    passwordLayout.setVisibility(View.VISIBLE);
                    loginTypeText.setText(getResources().getString(R.string.login_type_phone));
                    forgetPwdText.setVisibility(View.VISIBLE);
                    phoneLayout.startAnimation(phoneExitAnim);
                    passwordLayout.startAnimation(passwordEnterAnim);
                }else {
                    phoneLayout.setVisibility(View.VISIBLE);
                    passwordLayout.setVisibility(View.GONE);
                    loginTypeText.setText(getResources().getString(R.string.login_type_password));
                    forgetPwdText.setVisibility(View.GONE);
                    phoneLayout.startAnimation(phoneEnterAnim);
                    passwordLayout.startAnimation(passwordExitAnim);
                }
                break;
            case R.id.tv_forget:
                Intent intent = new Intent(getActivity(), ForgetPwdActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_apply:
                // Reuses the intent variable declared in the tv_forget case, which is in scope for
                // the whole switch.
                intent = new Intent(getActivity(), RegisterApplyActivity.class);
                startActivity(intent);
                break;
            case R.id.wx_login:
                //首先获取是否安装了微信,若未安装则直接弹提示
                if (MyApp.getInstance().getWxApi().isWXAppInstalled()) {
                    loginWithWechat();
                } else {
                    ToastHelper.showToast(getContext(), "您还未安装微信客户端");
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_commonlogin, container, false);
        phoneInput = (EditText)rootView.findViewById(R.id.et_phone);
        verificationCodeInput = (EditText)rootView.findViewById(R.id.et_verificationcode);
        nameInput = (EditText)rootView.findViewById(R.id.et_name);
        passwordInput = (EditText)rootView.findViewById(R.id.et_password);
        codeButton = (Button) rootView.findViewById(R.id.bt_getverificationcode);
        loginButton = (Button) rootView.findViewById(R.id.btn_login);
        loginTypeText = (TextView)rootView.findViewById(R.id.tv_login_type);
        forgetPwdText = (TextView)rootView.findViewById(R.id.tv_forget);
        applyView = rootView.findViewById(R.id.tv_apply);
        wxLoginImage = (ImageView) rootView.findViewById(R.id.wx_login);
        agreeCheckBox = (CheckBox)rootView.findViewById(R.id.cb_check);
        phoneLayout = rootView.findViewById(R.id.layout_login_phone);
        passwordLayout = rootView.findViewById(R.id.layout_login_password);

        // Every clickable view routes to onClick, which tells them apart by view id.
        codeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        loginTypeText.setOnClickListener(this);
        forgetPwdText.setOnClickListener(this);
        applyView.setOnClickListener(this);
        wxLoginImage.setOnClickListener(this);

        phoneEnterAnim = createSlideAnimation(-1, 0);
        phoneExitAnim = createSlideAnimation(0, -1);

        passwordEnterAnim = createSlideAnimation(1, 0);
        passwordExitAnim = createSlideAnimation(0, 1);

        passwordText = (TextView)rootView.findViewById(R.id.tv_password_text);
        String login_password_text = "密一码";
        SpannableString styledText = new SpannableString(login_password_text);
        // 中间的字设为透明，仅用于占位对齐
        styledText.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        passwordText.setText(styledText);

        // Created with an empty message once per view and kept in a field so all request paths
        // share it.
        loadingDialog = DialogUtil.createLoadingDialog(getActivity(), "");
        wxApi = MyApp.getInstance().getWxApi();

        // Any broadcast with this action finishes the host activity with RESULT_OK through
        // loginSuccessReceiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.valrivel.wxlogin");
        // 注册广播
        getActivity().registerReceiver(loginSuccessReceiver, filter);

        countdownTask = new Runnable() {

            @Override
            public void run() {
                // At 0 the label and the enabled state are restored and the task stops reposting
                // itself.
                if (countdownSeconds == 0) {
                    codeButton.setText(getResources().getString(R.string.getverification));
                    codeButton.setEnabled(true);
                } else {
                    // The current value is shown before the decrement, so "59s" is the first label
                    // and "1s" the last.
                    codeButton.setText((countdownSeconds) + "s");
                    countdownSeconds--;
                    handler.postDelayed(countdownTask, 1000);
                }

            }
        };
        wxAuthTask = new Runnable() {
            @Override
            public void run() {
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = wxScope;
                // A constant state string sent with every authorization request.
                req.state = "minyun_wx_login";
                // The app id fetched from the server is registered right before sendReq, so each
                // request uses the latest id.
                wxApi.registerApp(wxAppId);
                wxApi.sendReq(req);
            }
        };

        // The subscriber is sticky, so registering here at once delivers a KIND_WX_AUTH event
        // posted while no view existed.
        EventBus.getDefault().register(this);

        // Blocks the whole insertion if any inserted character fails isValidChar: pasting four
        // characters of which one fails inserts none of them. Returning null keeps the change as
        // typed; a deletion has an empty source range, so the loop is skipped and null is
        // returned.
        InputFilter filter1 = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start,
                                       int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    //遇到不允许的字符则拦截输入
                    if(InputCharUtils.isValidChar(String.valueOf(source.charAt(i)))){
                        continue;
                    }else{
                        return "";
                    }
                }
                return null;
            }
        };

        // setFilters replaces any filters the field already had with this single filter.
        passwordInput.setFilters(new InputFilter[]{ filter1 });

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver was registered on the activity, so it is removed through the activity as
        // well.
        getActivity().unregisterReceiver(loginSuccessReceiver);
        // Drops pending countdown and auth posts so neither runs after the fragment is destroyed.
        handler.removeCallbacks(countdownTask);
        handler.removeCallbacks(wxAuthTask);
        //eventBus取消注册
        EventBus.getDefault().unregister(this);
    }

    /**
     * 实现eventbus主線程回调方法定义
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(ActivityEvent actEvent) {

        // Only WX auth events are handled and cleared here; events of other types stay in EventBus
        // untouched.
        if (actEvent.getType() == ActivityEvent.KIND_WX_AUTH) {
            //从event中取出传过来的授权code进行登录
            loginWithOAuth(actEvent.getMessage());

            //清除粘性event
            EventBus.getDefault().removeStickyEvent(actEvent);
        }

    }

    /**
     * 广播方法，通过广播获取调用登录的返回事件
     */
    BroadcastReceiver loginSuccessReceiver =new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent ainintent) {
            // The intent contents are ignored; receiving the action alone ends the login screen
            // with RESULT_OK.
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();

        }
    } ;

    @Override
    public void onResume() {
        super.onResume();
        //恢复微信登录按钮可点击
        wxLoginImage.setClickable(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes the loading dialog when the fragment stops, including the WeChat branch of
        // loginWithWechat, which leaves it open.
        DialogUtil.dismissDialog(loadingDialog);
    }
}
