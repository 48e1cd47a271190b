/*
 * Shows a web page inside the app with a WebView: the URL comes from the "url" extra if present,
 * otherwise from the agreement_url string resource. Links clicked on the page open in the same
 * view, and onDestroy tears the WebView down.
 */
package com.valrivel.minyun.personal;

import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valrivel.minyun.R;
import com.valrivel.minyun.base.ToolbarActivity;

/**
 * 用户注册协议
 */

public class RegisterApplyActivity extends ToolbarActivity {
    private WebView webView;
    private final String agreementUrl = "http://agreement.example/RegAgree.aspx";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registerapply);
        initToolbar();
        setTitle(R.string.registerapply_title);
        // A "title" extra replaces the default agreement title set on the line above.
        if (getIntent().hasExtra("title")) {
            setToolbarTitle(getIntent().getStringExtra("title"));
        }

        webView = (WebView) findViewById(R.id.webview);

        //设置WebView属性，能够执行Javascript脚本
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);//启用内置缩放
        webView.getSettings().setDisplayZoomControls(false);// 设置是否展示按钮，默认true
        // Together with overview mode, the wide viewport scales pages to fit the screen width.
        webView.getSettings().setUseWideViewPort(true);//启用宽视口
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//重新布局
        webView.getSettings().setLoadWithOverviewMode(true);//设置WebView加载页面的模式

        //设置Web视图
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //当网页需要跳转时，回调此方法，在此方法中我们进行处理  如果我们处理完了，就返回true,如果没有处理返回false.
                view.loadUrl(url);//在需要跳转的连接里面再次请求
                // Loading the link here and returning true keeps navigation inside this WebView.
                return true;
            }
        });

        //加载需要显示的网页
        webView.loadUrl(getIntent().hasExtra("url") ? getIntent().getStringExtra("url") : getString(R.string.agreement_url));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Clears the page and its history, then detaches the view from its parent before
            // destroy(). The cast assumes the WebView is still attached to a ViewGroup.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();

            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
    }
}
