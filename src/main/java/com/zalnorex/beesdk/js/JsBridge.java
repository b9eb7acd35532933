package com.zalnorex.beesdk.js;

import android.app.Activity;

import com.zalnorex.beesdk.widgets.BeeProgressWebView;

/**
 * The object BeeWebBrowerActivity hands to its page as "UniAndroid", when the page is on the SDK's
 * own server. The SDK's own pages call no method on it.
 */
public class JsBridge {
    private Activity activity;
    private BeeProgressWebView webView;

    public JsBridge(Activity activity, BeeProgressWebView webView) {
        this.activity = activity;
        this.webView = webView;
    }
}
