/*
 * Shows a service-center screen from the bee_service_center_activity layout, whose back button
 * closes it.
 */
package com.zalnorex.beesdk.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnorex.beesdk.utils.BeeCommonUtils;
import com.zalnorex.beesdk.utils.ResourceUtil;

public class BeeServiceCenterActivity extends Activity implements View.OnClickListener {
	private ImageView backButton;
	
	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceUtil.getViewId(this, "btn_back")) {
			finish();
		}
		
	}
	
	/**
	 * Window features must be requested before setContentView, so the no-title request comes
	 * first. View ids are looked up by name through ResourceUtil.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		BeeCommonUtils.getInstance().setImmersiveMode();
		setContentView(ResourceUtil.getLayoutId(BeeServiceCenterActivity.this, "bee_service_center_activity"));
		backButton = (ImageView) findViewById(ResourceUtil.getViewId(BeeServiceCenterActivity.this, "btn_back"));
		TextView mailText = (TextView) findViewById(ResourceUtil.getViewId(BeeServiceCenterActivity.this, "text_mail"));

		backButton.setOnClickListener(this);
	}
}
