/*
 * Base class that holds the shared AppGlobalPara and Context and offers the only route by which
 * requests reach the app-wide queue from VolleyRequest.getInstance. Login requests are built here:
 * the login name, password and a fresh timestamp are hashed with CommonUtils.md5 into an auth
 * code, then posted as JSON to AUTHLOGINURL. authlogin passes the result to the caller's listeners
 * and stores nothing itself. Both automaticlogin variants store a returned session key in
 * globalPara, which every request built afterwards reads.
 */
package com.valrivel.data;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.valrivel.base.utils.DateUtils;
import com.valrivel.minyun.utils.CommonUtils;
import com.valrivel.base.volley.GsonRequestPostBody;
import com.valrivel.base.volley.VolleyRequest;
import com.valrivel.entity.AuthloginPara;
import com.valrivel.entity.AuthloginResult;

/**
 * http WebService请求
 *
 */
public class WebAPI {

    /**
     * Shared with subclasses and with whoever created it: automaticlogin writes the session key
     * here, and TWebAPI reads the base URL and key from it on each call.
     */
    protected AppGlobalPara globalPara;
    private Context context;
    private static final String CONFIG = "config";
    public static final String LOGINNAME = "";
    public static final String PWD = "";
    public static final int TIMEOUT = 15000;
    public static final int RETRY = 1;

    /**
     * 获取AuthCode的URL
     */
    public static final String AUTHLOGINURL = "UserService.axd?op=authlogin";

    public WebAPI(Context context, AppGlobalPara config) {
        this.context = context;
        this.globalPara = config;
    }


    /**
     * Tags the request with a fixed value before queueing. Volley tags let requests be cancelled
     * as a group, and every request sent through this overload shares this one tag.
     */
    protected void addRequest(Request<?> request) {
        request.setTag("");
        VolleyRequest.getInstance(context).addRequest(request);
    }

    /**
     * Lets the caller choose the tag, so its requests can be told apart from those sent through
     * the one-argument overload.
     */
    protected void addRequest(Request<?> request, Object obj) {
        request.setTag(obj);
        VolleyRequest.getInstance(context).addRequest(request);
    }



    /**
     * 用户登录授权
     */
    public void authlogin(Response.Listener<AuthloginResult> listener, Response.ErrorListener errorListener) {
        // The same timestamp is hashed into authCode and sent alongside it, so both must come from
        // this single call.
        String time = DateUtils.getTimeStamp();
        String authCode = CommonUtils.md5(LOGINNAME + new String(new char[]{}) + PWD + time);
        AuthloginPara authloginPara = new AuthloginPara();
        authloginPara.setLoginName(LOGINNAME);
        authloginPara.setAuthCode(authCode);
        authloginPara.setTimeStamp(time);
        String json = new Gson().toJson(authloginPara);

        GsonRequestPostBody<AuthloginResult> authloginRequest = new GsonRequestPostBody<AuthloginResult>(getBaseUrl() + AUTHLOGINURL, AuthloginResult.class, json, listener,
                errorListener);

        authloginRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 2, 1.0f));
        addRequest(authloginRequest);

    }

    /**
     * 重新获取令牌[无回调]
     * */
    public void automaticlogin() {
        String time = DateUtils.getTimeStamp();
        String authCode = CommonUtils.md5(LOGINNAME + new String(new char[]{}) + PWD + time);
        AuthloginPara authloginPara = new AuthloginPara();
        authloginPara.setLoginName(LOGINNAME);
        authloginPara.setAuthCode(authCode);
        authloginPara.setTimeStamp(time);
        String json = new Gson().toJson(authloginPara);

        GsonRequestPostBody<AuthloginResult> authloginRequest = new GsonRequestPostBody<AuthloginResult>(getBaseUrl() + AUTHLOGINURL, AuthloginResult.class, json, new Response.Listener<AuthloginResult>() {

            @Override
            public void onResponse(AuthloginResult response) {
                // Only errcode 0 stores the new key. Any other code leaves the old session key in
                // globalPara and reports nothing.
                if (response.getErrcode() == 0) {
                    globalPara.setSessionKey(response.getSessionKey());
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure is only printed; no caller is told, and the session key stays
                // unchanged.
                error.printStackTrace();
            }
        });
        addRequest(authloginRequest);
    }

    /**
     * 重新获取令牌
     * 获取成功后执行回调
     * */
    public void automaticlogin(final Runnable runnable) {
        String time = DateUtils.getTimeStamp();
        context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
        String authCode = CommonUtils.md5(LOGINNAME + new String(new char[]{}) + PWD + time);
        AuthloginPara authloginPara = new AuthloginPara();
        authloginPara.setLoginName(LOGINNAME);
        authloginPara.setAuthCode(authCode);
        authloginPara.setTimeStamp(time);
        String json = new Gson().toJson(authloginPara);

        GsonRequestPostBody<AuthloginResult> authloginRequest = new GsonRequestPostBody<AuthloginResult>(getBaseUrl() + AUTHLOGINURL, AuthloginResult.class, json, new Response.Listener<AuthloginResult>() {

            @Override
            public void onResponse(AuthloginResult response) {
                // The runnable runs only on success, after the new key is stored, so any request
                // it builds picks up the fresh session. On a non-zero errcode or a network error
                // it never runs.
                if (response.getErrcode() == 0) {
                    globalPara.setSessionKey(response.getSessionKey());
                    runnable.run();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
        addRequest(authloginRequest);
    }

    /**
     * Reads the base URL from globalPara on every call, so a changed config takes effect for later
     * login requests.
     */
    public String getBaseUrl() {
        return globalPara.getBaseurl();
    }

}
