/*
 * Lets the player pick how to pay for one order, whose id arrives as the "orderId" intent extra.
 * Both pay buttons open BeeRazerPayWebView, with a URL built from that id: the redirect pay URL
 * for btnRazer and the card pay URL for codaPay. Each then closes this picker. If the extra is
 * missing, any click shows a pay-failure toast and closes the screen.
 */
package com.zalnorex.beesdk.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.zalnorex.beesdk.utils.BeeCommonUtils;
import com.zalnorex.beesdk.utils.ResourceUtil;

public class BeeH5PaySelectActivity extends Activity implements View.OnClickListener{
	/**
	 * Overwritten in onCreate by the extra, and becomes null if the intent has none.
	 */
	private String orderId="";
	Button razerButton;
	Button codaPayButton;
	ImageView backButton ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		BeeCommonUtils.getInstance().setImmersiveMode();
		setContentView(ResourceUtil.getLayoutId(this,"bee_h5_pay_select"));
		razerButton = (Button) findViewById(ResourceUtil.getViewId(this,"btnRazer"));
		codaPayButton = (Button) findViewById(ResourceUtil.getViewId(this,"codaPay"));
		backButton = (ImageView) findViewById(ResourceUtil.getViewId(this,"btn_back"));

		razerButton.setOnClickListener(this);
		codaPayButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		super.onCreate(savedInstanceState);

		orderId = getIntent().getStringExtra("orderId");
	}

	@Override
	public void onClick(View v) {
		// Checked before the back button too, so even Back shows the failure toast when there is
		// no order id.
		if(orderId == null){
			BeeCommonUtils.showToast(BeeCommonUtils.currentActivity,
					BeeCommonUtils.currentActivity.getString(ResourceUtil.getStringId(BeeCommonUtils.currentActivity,"tip_pay_fail")));
			finish();
			return;
		}
		if (v.getId() == ResourceUtil.getViewId(this,"btn_back")) {
			finish();
		}
		else if(v.getId() == ResourceUtil.getViewId(this,"btnRazer")){
			Intent intent = new Intent();
			// Launched from BeeCommonUtils.currentActivity rather than from this picker, which
			// finishes right after.
			intent.setClass(BeeCommonUtils.currentActivity, BeeRazerPayWebView.class);
			intent.putExtra("url",
					BeeCommonUtils.getInstance().getRedirectPayUrl(orderId));
			BeeCommonUtils.currentActivity.startActivity(intent);
			finish();
		}else if (v.getId() == ResourceUtil.getViewId(this,"codaPay")){
			// Same web view as Razer, with only the URL differing.
			Intent intent = new Intent();
			intent.setClass(BeeCommonUtils.currentActivity, BeeRazerPayWebView.class);
			intent.putExtra("url",
					BeeCommonUtils.getInstance().getCardPayUrl(orderId));
			BeeCommonUtils.currentActivity.startActivity(intent);
			finish();
		}
	}
}
