/*
 * Builds a confirm/cancel dialog entirely in code. Builder collects a title, message, button
 * labels, cancelable flag, cancel-button visibility and a click listener. create() turns these
 * into a CommonDialog: a white rounded panel holding an orange title bar, a centered message and a
 * row of two buttons. create() does not show the dialog, so the caller must call show(). Each
 * button click calls OnCommonDialogClickListener first, if one is set, and then dismisses the
 * dialog.
 */
package com.melvetro.unisdk.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * NewApi is suppressed because the builder calls View.setBackground, which needs API 16.
 */
@SuppressLint("NewApi")
public class CommonDialog extends Dialog {

    public CommonDialog(Context context) {
        super(context);
    }

    /**
     * Holds the settings for a dialog; setters return this for chaining. Each create() call builds
     * a new dialog with new views from the current settings.
     */
    public static class Builder {


        private TextView tvTitle, tvContent;
        private Button btnConfire, btnCancel;
        private Context mContext;
        /**
         * The message defaults to an empty string and the title starts null, and create() rejects
         * both, so setTitle and setContent must be called before create(). The two button labels
         * have the defaults shown here.
         */
        private String mTitleStr, mContentStr = "", mConfireStr = "确定", mCancelStr = "取消";
        private boolean mCancelableFlag = false;
        private OnCommonDialogClickListener mListener = null;
        /**
         * Passed unchanged to View.setVisibility on the cancel button. 0 (View.VISIBLE) keeps the
         * button, View.INVISIBLE hides it but keeps its space, and View.GONE removes it, leaving
         * the confirm button alone in the horizontally centered row.
         */
        private int mHideCancel = 0;


        public Builder hideCancelButton(final int hideCancel){
            this.mHideCancel = hideCancel;
            return this;
        }



        public Builder(Context context) {
            this.mContext = context;
        }

        /**
         * Replaces both button labels; create() does not check them, so a null or empty label
         * leaves that button without text.
         */
        public Builder(Context context , String confireStr ,String cancekStr) {
            this.mContext = context;
            this.mConfireStr = confireStr;
            this.mCancelStr = cancekStr;
        }

            public Builder(Context context,String confirmStr,String cancelStr,OnCommonDialogClickListener listener){
            this(context, confirmStr, cancelStr);
            this.mListener = listener;
        }
        public Builder setTitle(String title) {
            this.mTitleStr = title;
            return this;
        }

        public Builder setContent(String content) {
            this.mContentStr = content;
            return this;
        }

        public Builder setCancelable(boolean flag) {
            this.mCancelableFlag = flag;
            return this;
        }

        /**
         * The click handlers read this field at click time, not when create() runs. Replacing the
         * listener on the builder later therefore also changes what an already created dialog
         * calls.
         */
        public Builder setOnCommonDialogClick(OnCommonDialogClickListener listener) {
            this.mListener = listener;
            return this;
        }

        /**
         * Multiplies dp by the screen density and adds 0.5 before truncating, which rounds to the
         * nearest pixel. At density 2.75, 50 dp gives 137.5 + 0.5 = 138 px.
         */
        public int dipTopx(Context context, float dpValue) {
            final float scale = context.getResources().getDisplayMetrics().density;
            return (int) (dpValue * scale + 0.5f);
        }

        /**
         * Inverse of dipTopx with the same rounding: 138 px at density 2.75 gives 50.18 + 0.5,
         * truncated to 50 dp.
         */
        public int pxTodip(Context context, float pxValue) {
            final float scale = context.getResources().getDisplayMetrics().density;
            return (int) (pxValue / scale + 0.5f);
        }

        public CommonDialog create() {
            final CommonDialog dialog = new CommonDialog(mContext);
            // Must run before setContentView at the end, because Android rejects window feature
            // requests once content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A transparent window background lets the panel's rounded drawable show instead of
            // the default dialog frame.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // With false, neither back presses nor outside touches close the dialog, so only the
            // two buttons do.
            dialog.setCancelable(mCancelableFlag);
            LinearLayout layout = new LinearLayout(mContext);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            layout.setBackgroundColor(Color.WHITE);
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(Color.parseColor("#FFFFFF"));
            gd.setCornerRadius(10);
            layout.setBackground(gd);

            LinearLayout title_layout = new LinearLayout(mContext);
            LinearLayout.LayoutParams layoutParamsTitleLayout = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, dipTopx(mContext, 50));
            layoutParamsTitleLayout.gravity = Gravity.CENTER;
            title_layout.setLayoutParams(layoutParamsTitleLayout);
            title_layout.setBackgroundColor(Color.DKGRAY);
            title_layout.setGravity(Gravity.CENTER);
            title_layout.setMinimumWidth(dipTopx(mContext, 350));
            GradientDrawable gd1 = new GradientDrawable();
            gd1.setColor(Color.parseColor("#FF680F"));
            gd1.setCornerRadius(10);
            title_layout.setBackground(gd1);
            TextView tvTitle = new TextView(mContext);
            LinearLayout.LayoutParams layoutParamsTitle = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParamsTitle.gravity = Gravity.CENTER;
            tvTitle.setLayoutParams(layoutParamsTitle);
            tvTitle.setPadding(dipTopx(mContext, 10), dipTopx(mContext, 10), dipTopx(mContext, 10), dipTopx(mContext, 10));
            // TextUtils.isEmpty treats null and an empty string alike, so a builder without
            // setTitle throws a RuntimeException here instead of returning a dialog.
            if (TextUtils.isEmpty(mTitleStr)) {
                throw new RuntimeException("请设置标题 setTitle");
            }
            tvTitle.setText(mTitleStr);
            tvTitle.setTextSize(18);
            tvTitle.setGravity(Gravity.CENTER);
            tvTitle.setTextColor(Color.WHITE);
            title_layout.addView(tvTitle);
            layout.addView(title_layout);

            TextView tv = new TextView(mContext);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, dipTopx(mContext, 40), 0, dipTopx(mContext, 40));
            layoutParams.gravity = Gravity.CENTER;
            tv.setLayoutParams(layoutParams);
            tv.setGravity(Gravity.CENTER);
            // Because mContentStr starts empty, the message must be set explicitly; setting it to
            // null also fails here.
            if (TextUtils.isEmpty(mContentStr)) {
                throw new RuntimeException("请设置提示内容 setContent");
            }
            tv.setText(mContentStr);
            tv.setTextColor(Color.BLACK);
            tv.setTextSize(18);
            layout.addView(tv);

            LinearLayout btn_layout = new LinearLayout(mContext);
            btn_layout.setGravity(Gravity.CENTER_HORIZONTAL);
            LinearLayout.LayoutParams layoutParamsBtnLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParamsBtnLayout.setMargins(0, 0, 0, dipTopx(mContext, 10));
            btn_layout.setLayoutParams(layoutParamsBtnLayout);

            // The cancel button is added to the row first, so it sits on the left and confirm on
            // the right. Each button is 150 dp wide, with a 10 dp outer margin and a 5 dp inner
            // margin.
            Button btnCancel = new Button(mContext);
            LinearLayout.LayoutParams layoutParamsCancel = new LinearLayout.LayoutParams(dipTopx(mContext, 150), LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParamsCancel.leftMargin = dipTopx(mContext, 10);
            layoutParamsCancel.rightMargin = dipTopx(mContext, 5);
            btnCancel.setLayoutParams(layoutParamsCancel);
            btnCancel.setText(mCancelStr);
            btnCancel.setTextSize(18);
            btnCancel.setTextColor(Color.parseColor("#FFFFFF"));
            btnCancel.setPadding(dipTopx(mContext, 10), dipTopx(mContext, 12), dipTopx(mContext, 10), dipTopx(mContext, 12));
            btnCancel.setVisibility(mHideCancel);
            GradientDrawable shape = new GradientDrawable();
            GradientDrawable shape1 = new GradientDrawable();
            StateListDrawable drawable = new StateListDrawable();
            shape1.setColor(Color.parseColor("#FF680F"));
            shape1.setShape(GradientDrawable.RECTANGLE);
            shape1.setCornerRadius(10);
            shape.setColor(Color.parseColor("#FF3A01"));
            shape.setShape(GradientDrawable.RECTANGLE);
            shape.setCornerRadius(10);
            // StateListDrawable uses the first entry whose states match, and an empty state set
            // matches every state. The pressed shape must therefore be added first, or it would
            // never show.
            drawable.addState(new int[]{android.R.attr.state_pressed}, shape);
            drawable.addState(new int[]{}, shape1);
            btnCancel.setBackground(drawable);
            // The listener runs while the dialog is still showing, and the dismiss follows. With
            // no listener set, the button only dismisses.
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.cancel();
                    }
                    dialog.dismiss();
                }
            });


            Button btnConfire = new Button(mContext);
            LinearLayout.LayoutParams layoutParamsConfire = new LinearLayout.LayoutParams(dipTopx(mContext, 150), LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParamsConfire.leftMargin = dipTopx(mContext, 5);
            layoutParamsConfire.rightMargin = dipTopx(mContext, 10);
            btnConfire.setLayoutParams(layoutParamsConfire);
            btnConfire.setText(mConfireStr);
            btnConfire.setTextSize(18);
            btnConfire.setTextColor(Color.parseColor("#FFFFFF"));
            btnConfire.setPadding(dipTopx(mContext, 10), dipTopx(mContext, 12), dipTopx(mContext, 10), dipTopx(mContext, 12));
            GradientDrawable shapeConfire = new GradientDrawable();
            GradientDrawable shape1Confire = new GradientDrawable();
            StateListDrawable drawableConfire = new StateListDrawable();
            shape1Confire.setColor(Color.parseColor("#FFA72B"));
            shape1Confire.setShape(GradientDrawable.RECTANGLE);
            shape1Confire.setCornerRadius(10);
            shapeConfire.setColor(Color.parseColor("#FF9326"));
            shapeConfire.setShape(GradientDrawable.RECTANGLE);
            shapeConfire.setCornerRadius(10);
            // Same ordering as the cancel button: pressed color first, default color last.
            drawableConfire.addState(new int[]{android.R.attr.state_pressed}, shapeConfire);
            drawableConfire.addState(new int[]{}, shape1Confire);
            btnConfire.setBackground(drawableConfire);
            btnConfire.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.confirm();
                    }
                    dialog.dismiss();
                }
            });
            btn_layout.addView(btnCancel);
            btn_layout.addView(btnConfire);
            layout.addView(btn_layout);
            dialog.setContentView(layout);
            return dialog;
        }
    }

    /**
     * Only the two button handlers call these methods; closing the dialog any other way calls
     * neither.
     */
    public interface OnCommonDialogClickListener {
        /**
         * 当点击cancel按钮时
         */
        public void cancel();

        /**
         * 当点击confirm按钮时
         */

        public void confirm();
    }
}
