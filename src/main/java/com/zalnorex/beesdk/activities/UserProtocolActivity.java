/*
 * Shows the user protocol layout, with a close button that finishes the activity.
 */
package com.zalnorex.beesdk.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zalnorex.beesdk.utils.BeeCommonUtils;
import com.zalnorex.beesdk.utils.ResourceUtil;

public class UserProtocolActivity extends Activity {

    private Button closeButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this,"bee_user_protocol_activity"));

        closeButton = (Button)findViewById(ResourceUtil.getViewId(this,"btnClose"));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Immersive mode is applied after the content view and close button are set up.
        BeeCommonUtils.getInstance().setImmersiveMode();
    }
}
