package com.zalnorex.beesdk.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.widget.Button;

import com.zalnorex.beesdk.js.JsBridge;
import com.zalnorex.beesdk.utils.BeeCommonUtils;
import com.zalnorex.beesdk.utils.BeeSdkLog;
import com.zalnorex.beesdk.utils.ResourceUtil;
import com.zalnorex.beesdk.widgets.BeeProgressWebView;

public class BeeWebBrowerActivity extends Activity {

    private BeeProgressWebView webView;
    private Button closeButton;
    private String url;
    private static String logTag = "BeeWebBrowerActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        BeeCommonUtils.getInstance().setImmersiveMode();
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "bee_web_brower_activity"));
        Intent intent = getIntent();

        url = intent.getStringExtra("url");

        closeButton = (Button) findViewById(ResourceUtil.getViewId(this, "btnClose"));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView = (BeeProgressWebView) findViewById(ResourceUtil.getViewId(this, "webView"));
        webView.setBackgroundColor(Color.WHITE);
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        BeeSdkLog.d(logTag, "url2 = " + url);
        webView.addJavascriptInterface(new JsBridge(this, webView), "UniAndroid");
        webView.loadUrl(url);
    }
}
