/*
 * Shows the page named by the url extra in a progress WebView, with zoom, a wide viewport, text
 * autosizing and JavaScript enabled. The JsBridge is attached under the name UniAndroid only when
 * the page's scheme, host and port match Constants.BASE_URL. The close button ends the activity.
 */
package com.zalnorex.beesdk.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.widget.Button;

import com.zalnorex.beesdk.js.JsBridge;
import com.zalnorex.beesdk.net.Constants;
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
        // The no-title feature is requested before setContentView, which Android requires.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        BeeCommonUtils.getInstance().setImmersiveMode();
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "bee_web_brower_activity"));
        Intent intent = getIntent();

        // May be null if the caller leaves out the extra. It is parsed as an empty string below,
        // which matches no host, so no bridge is added.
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
        // Only pages of the SDK's own server (scheme, host and port of Constants.BASE_URL) get the
        // bridge. With no WebViewClient set, a link the page follows opens in the system browser.
        Uri page = Uri.parse(url == null ? "" : url);
        Uri server = Uri.parse(Constants.BASE_URL);
        if (server.getScheme() != null && server.getScheme().equalsIgnoreCase(page.getScheme())
                && server.getHost() != null && server.getHost().equalsIgnoreCase(page.getHost())
                && server.getPort() == page.getPort()) {
            webView.addJavascriptInterface(new JsBridge(this, webView), "UniAndroid");
        }
        // The bridge is added before loadUrl, so the first page can call it.
        webView.loadUrl(url);
    }
}
