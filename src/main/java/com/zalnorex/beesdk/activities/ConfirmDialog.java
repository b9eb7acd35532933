/*
 * Shows a titled message dialog in the commonDialog style. The title and content passed to the
 * constructor are kept until onCreate, which inflates the layout and sets them. Both the back
 * image and the confirm button call the listener's confirm and then dismiss the dialog.
 */
package com.zalnorex.beesdk.activities;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnorex.beesdk.utils.BeeCommonUtils;
import com.zalnorex.beesdk.utils.ResourceUtil;

public class ConfirmDialog extends Dialog implements View.OnClickListener{

    private ImageView closeButton;
    private Button confirmButton;
    private TextView titleView,contentView;
    private String title,content;
    /**
     * Kept for resource lookups, which need the caller's context for layout, view and style ids.
     */
    private Context context;
    private ConfirmListener listener;
    public interface ConfirmListener{
        void confirm();
    }

    public ConfirmDialog(Context c,String title,String content, ConfirmListener listener){
        super(c, ResourceUtil.getStyleId(c, "commonDialog"));
        this.title = title;
        this.content = content;
        this.context = c;
        this.listener = listener;
    }

    /**
     * Closing with the back image counts as confirming: it calls confirm as well. A null listener
     * only dismisses.
     */
    @Override
    public void onClick(View v){
        if(v.getId() == ResourceUtil.getViewId(context, "btn_back") || v.getId() == ResourceUtil.getViewId(context, "btn_confirm")){
            if(this.listener != null){
                this.listener.confirm();
            }
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        BeeCommonUtils.getInstance().setImmersiveMode();
        setContentView(ResourceUtil.getLayoutId(context,"bee_confirm_dialog"));

        closeButton = (ImageView) findViewById(ResourceUtil.getViewId(context,"btn_back"));
        closeButton.setOnClickListener(this);
        confirmButton = (Button) findViewById(ResourceUtil.getViewId(context,"btn_confirm"));
        confirmButton.setOnClickListener(this);
        titleView = (TextView)findViewById(ResourceUtil.getViewId(context,"text_title"));
        contentView = (TextView)findViewById(ResourceUtil.getViewId(context,"text_content"));
        // Applied here because the views exist only after setContentView.
        titleView.setText(title);
        contentView.setText(content);
        // A transparent window background leaves only the layout's own drawing visible around the
        // dialog content.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
}
