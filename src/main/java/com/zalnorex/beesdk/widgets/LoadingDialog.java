/*
 * A loading dialog with a transparent window, an animated icon and two text lines, built through
 * its Builder. Callers set both messages on the Builder, then build() inflates the layout found by
 * resource name, fills the texts and makes the layout the dialog's content. show() starts the
 * icon's animation before displaying the dialog, and dismiss() clears it. Both look the icon up in
 * the content that build() installed.
 */
package com.zalnorex.beesdk.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnorex.beesdk.utils.ResourceUtil;

public class LoadingDialog extends Dialog {

    /**
     * Kept so that resource ids can be looked up by name when the dialog is shown and dismissed.
     */
    private Context context;

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the window background transparent, so only the inflated layout is drawn.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void show() {
        // Requires content from Builder.build(), because a dialog constructed directly has no
        // loading_icon view to animate.
        ImageView loadingIcon = (ImageView) findViewById(ResourceUtil.getViewId(context, "loading_icon"));
        Animation loadingAnimation = AnimationUtils.loadAnimation(context, ResourceUtil.getAnimId(context, "loading_animation"));
        // A linear interpolator runs the animation at constant speed, with no easing at the start
        // or end.
        loadingAnimation.setInterpolator(new LinearInterpolator());
        loadingIcon.startAnimation(loadingAnimation);
        super.show();
    }

    @Override
    public void dismiss() {
        // Clearing the animation before dismissing stops it from running on the hidden icon.
        ImageView loadingIcon = (ImageView) findViewById(ResourceUtil.getViewId(context, "loading_icon"));
        loadingIcon.clearAnimation();
        super.dismiss();
    }
    /**
     * Helper class for creating a custom dialog
     */
    public static class Builder {
        private Context context;
        private TextView topMessageView, bottomMessageView;
        /**
         * A message left unset is still null when build() passes it to setText.
         */
        private String topMessage, bottomMessage;

        public Builder(Context context) {
            this.context = context;
        }


        /**
         * Replaces both messages together and returns the builder so calls can be chained.
         */
        public Builder setMessages(String topMessage, String bottomMessage) {
            this.topMessage = topMessage;
            this.bottomMessage = bottomMessage;
            return this;
        }

        /**
         * Create the custom dialog
         */
        public LoadingDialog build() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final LoadingDialog dialog = new LoadingDialog(context, ResourceUtil.getStyleId(context, "BeeLoadingDialog"));
            View layout = inflater.inflate(ResourceUtil.getLayoutId(context, "bee_loading_dialog"), null);
            dialog.addContentView(layout, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));

            // set the top message
            topMessageView = (TextView) layout.findViewById(ResourceUtil.getViewId(context, "loading_top_message"));
            topMessageView.setText(topMessage);

            // set the bottom message
            bottomMessageView = (TextView) layout.findViewById(ResourceUtil.getViewId(context, "loading_bottom_message"));
            bottomMessageView.setText(bottomMessage);

            ImageView loadingIcon = (ImageView) layout.findViewById(ResourceUtil.getViewId(context, "loading_icon"));
            // The inflated layout becomes the dialog's content, which is where show() and
            // dismiss() find the icon.
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
