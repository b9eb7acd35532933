/*
 * Draws a thin horizontal progress bar over the top edge of a web view, driven by page-load
 * progress and kept in place while the page scrolls. The constructor adds the bar as a child and
 * installs the inner chrome client. That client's progress callback controls the bar's visibility
 * and value, while the scroll override moves it.
 */
package com.zalnorex.beesdk.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

public class BeeProgressWebView extends WebView {

    private ProgressBar progressBar;

    public BeeProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The bar is three pixels tall and full width, placed with absolute coordinates starting
        // at the view's top-left corner.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar
                .setLayoutParams(new AbsoluteLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, 3, 0, 0));
        addView(progressBar);
        setWebChromeClient(new ProgressChromeClient()); // 辅助WebView处理Javascript的对话框、网站图标、网站标题等等
    }

    public static ProgressBar getProgressBar(BeeProgressWebView webView) {
        return webView.progressBar;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // 关键代码：移除原来的位置，并把ProgressBar放在新的位置上（l,t）
        AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) progressBar
                .getLayoutParams();
        // Moving the bar to the scroll offset keeps it pinned to the visible top instead of
        // scrolling away with the content. The cast works because the constructor set
        // AbsoluteLayout parameters.
        layoutParams.x = l;
        layoutParams.y = t;
        progressBar.setLayoutParams(layoutParams);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // A finished load hides the bar. Any lower value, such as 40, shows the bar again if
            // it was hidden and sets it to 40 of the default maximum of 100.
            if (newProgress == 100) {
                getProgressBar(BeeProgressWebView.this).setVisibility(GONE);
            } else {
                if (getProgressBar(BeeProgressWebView.this).getVisibility() == GONE)
                    getProgressBar(BeeProgressWebView.this).setVisibility(VISIBLE);
                getProgressBar(BeeProgressWebView.this).setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);

        }
    }
}
