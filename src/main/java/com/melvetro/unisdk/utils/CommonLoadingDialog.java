/*
 * Shows a white rounded panel containing a ProgressBar, and keeps at most one such dialog
 * referenced in a static field. getInstance dismisses the previous dialog and builds a new one on
 * every call, but does not show it; the caller must call show(). dismiss clears the static
 * reference, so the next getInstance has nothing to close.
 */
package com.melvetro.unisdk.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

@SuppressLint("NewApi")
public class CommonLoadingDialog extends Dialog {

    private static CommonLoadingDialog instance = null;

    public CommonLoadingDialog(Context context) {
        super(context);
    }

    public static CommonLoadingDialog getInstance(Context context) {
        if (null != instance) {
            instance.dismiss();
        }

        LoadingBuilder loadingBuilder = new LoadingBuilder(context);
        instance = loadingBuilder.create();
        return instance;
    }

    public static final class LoadingBuilder {
        private Context context = null;
        /**
         * This field is never changed after construction, so every loading dialog ignores back
         * presses and outside touches.
         */
        private boolean cancelable = false;

        public LoadingBuilder(Context context) {
            this.context = context;
        }

        public final CommonLoadingDialog create() {
            CommonLoadingDialog dialog = new CommonLoadingDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A transparent window background leaves only the rounded panel visible.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setCancelable(cancelable);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            layout.setBackgroundColor(Color.WHITE);
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(Color.parseColor("#FFFFFF"));
            gd.setCornerRadius(10);
            layout.setBackground(gd);

            // 创建一个ProgressBar，并设置水平进度条的进度图
            ProgressBar progressBar = new ProgressBar(context);
            progressBar.setIndeterminate(false);
            progressBar.setProgressDrawable(context.getResources().getDrawable(android.R.drawable.progress_horizontal));

            // 设置ProgressBar的最小高度
            progressBar.setMinimumHeight(20);

            // 将ProgressBar放入容器布局后添加到对话框布局中
            LinearLayout containerLayout = new LinearLayout(context);
            LinearLayout.LayoutParams progressBarParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, // 宽度
                    ViewGroup.LayoutParams.WRAP_CONTENT   // 高度
            );
            // The container gives the bar MATCH_PARENT width inside the panel.
            containerLayout.addView(progressBar, progressBarParams);
            layout.addView(containerLayout);

            dialog.setContentView(layout);
            return dialog;
        }
    }

    @Override
    public void show() {
        super.show();

    }

    @Override
    public void dismiss() {
        super.dismiss();
        // This runs on every dismiss, including the one getInstance triggers before it reassigns
        // the field.
        instance = null;
    }
}
