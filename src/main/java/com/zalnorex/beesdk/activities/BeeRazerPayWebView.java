package com.zalnorex.beesdk.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.zalnorex.beesdk.utils.BeeCommonUtils;
import com.zalnorex.beesdk.utils.BeeSdkLog;
import com.zalnorex.beesdk.utils.ResourceUtil;
import com.zalnorex.beesdk.widgets.BeeProgressWebView;

import java.net.URISyntaxException;

public class BeeRazerPayWebView extends Activity {

    private static String TAG = BeeRazerPayWebView.class.getName();

    private BeeProgressWebView webView;
    private Button closeButton;

    private String url;


    public static String getTag() {
        return TAG;
    }

    /**
     * Enables JavaScript and script-opened windows, on top of the settings onCreate applies.
     */
    public void loadUrl(String loadUrl) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        webView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Returning false lets the web view handle a null URL itself.
                if(url == null){
                    return false;
                }
                BeeSdkLog.d(BeeRazerPayWebView.getTag() + "shouldOverrideUrlLoading==", url);
                if (url.startsWith("intent://") || url.startsWith("upi://") || url.startsWith("sms:")) {
                    try {
                        Context context = webView.getContext();
                        Intent intent = Intent.parseUri(url , Intent.URI_INTENT_SCHEME);
                        if (intent != null) {
                            // Adding BROWSABLE and clearing the component and selector limit the
                            // launch to activities that accept browsable links, rather than a
                            // component the page names.
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);
                            webView.stopLoading();
                            PackageManager packageManager = context.getPackageManager();
                            // When no activity matches, the page's browser_fallback_url extra is
                            // loaded instead.
                            ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                            if (info != null) {
                                context.startActivity(intent);
                            } else {
                                String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                                webView.loadUrl(fallbackUrl);
                            }
                            return true;
                        }
                    } catch (URISyntaxException e) {
                        // After a parse error the URL falls through and is loaded in this web
                        // view.
                        BeeSdkLog.e(BeeRazerPayWebView.getTag(), "Can't resolve intent://", e);
                    }
                }

                webView.loadUrl(url);

                // Returning true after loading the URL here keeps all navigation inside this web
                // view.
                return true;
            }
        });
        
        webView.loadUrl(loadUrl);
    }

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "bee_razer_pay_brower_activity"));

        url = getIntent().getStringExtra("url");


        closeButton = (Button) findViewById(ResourceUtil.getViewId(this, "btnClose"));
        closeButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView = (BeeProgressWebView) findViewById(ResourceUtil.getViewId(this, "webView"));
        // Hides the on-screen zoom buttons, while the built-in pinch zoom enabled below stays on.
        webView.getSettings().setDisplayZoomControls(false);

        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(true);

        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(true);

        // Web databases are kept in the app-private "databases" directory.
        webSettings.setDatabasePath(getDir("databases", Context.MODE_PRIVATE).getPath());
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        BeeSdkLog.d(TAG, "url===" + url);
        loadUrl(url);

        BeeCommonUtils.getInstance().setImmersiveMode();
    }



    @Override
    public void onPause() {
        super.onPause();
        // Stops any page load while the activity is not in the foreground.
        webView.stopLoading();
    }
}
