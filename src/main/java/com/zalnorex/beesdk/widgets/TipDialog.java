/*
 * A two-button prompt dialog. The constructor stores the title, the text and the button labels,
 * and onCreate inflates bee_common_dialog, fills its views and routes both buttons' clicks to this
 * dialog. A click on confirm or cancel calls the matching Listener method and then dismisses the
 * dialog. The labels default to the tip_confirm and tip_cancel strings unless the six-argument
 * constructor replaces them.
 */
package com.zalnorex.beesdk.widgets;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zalnorex.beesdk.utils.BeeCommonUtils;
import com.zalnorex.beesdk.utils.ResourceUtil;

/**
 * 通用对话框
 */
@SuppressLint("NewApi")
public class TipDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private TextView titleView, contentView;
    private Button confirmButton, cancelButton;

    private String title;
    private String content = "";
    private String confirmText = "";
    private String cancelText = "";

    private Listener listener;

    public TipDialog(Context context, String title, String content, Listener listener) {
        super(context, ResourceUtil.getStyleId(context, "commonDialog"));
        this.context = context;
        this.listener = listener;
        this.title = title;
        this.content = content;
        confirmText = context.getString(ResourceUtil.getStringId(context, "tip_confirm"));
        cancelText = context.getString(ResourceUtil.getStringId(context, "tip_cancel"));
    }

    /**
     * The same dialog with its own button labels.
     */
    public TipDialog(Context context, String title, String content, Listener listener, String confirmText, String cancelText) {
        // The four-argument constructor sets the default labels first, so the two assignments
        // below override them.
        this(context, title, content, listener);
        this.confirmText = confirmText;
        this.cancelText = cancelText;
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name on each click, and listener is called without a null check, so
        // it must be set.
        if (v.getId() == ResourceUtil.getViewId(context, "btnConfire")) {
            listener.confirm();
        } else if (v.getId() == ResourceUtil.getViewId(context, "btnCancel")) {
            listener.cancel();
        } else {
            // A click from any other view returns early and leaves the dialog showing.
            return;
        }
        // Dismissal comes after the listener call, so the listener runs while the dialog is still
        // shown.
        this.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        BeeCommonUtils.getInstance().setImmersiveMode();
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(ResourceUtil.getLayoutId(context, "bee_common_dialog"), null);
        setContentView(v);

        // Views are found and filled only after setContentView, from the fields the constructor
        // stored.
        titleView = (TextView) v.findViewById(ResourceUtil.getViewId(context, "tvTitle"));
        contentView = (TextView) v.findViewById(ResourceUtil.getViewId(context, "tvContent"));
        confirmButton = (Button) v.findViewById(ResourceUtil.getViewId(context, "btnConfire"));
        cancelButton = (Button) v.findViewById(ResourceUtil.getViewId(context, "btnCancel"));

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        titleView.setText(title);
        contentView.setText(content);
        confirmButton.setText(confirmText);
        cancelButton.setText(cancelText);

        // Clears the window background so that only the inflated layout is drawn.
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public interface Listener {
        void confirm(); // confirm 时执行方法
        void cancel();
    }
}
