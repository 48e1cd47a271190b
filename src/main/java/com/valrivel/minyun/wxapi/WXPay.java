/*
 * Each construction stores the new object in the static instance field; the Context argument is
 * not read.
 */
package com.valrivel.minyun.wxapi;

import android.content.Context;

/**
 * 微信支付类
 */
public class WXPay {

    private static WXPay instance;

    private String appId = "";
    private String partnerId = "";

    public WXPay(Context c) {
        instance = this;
    }
}
