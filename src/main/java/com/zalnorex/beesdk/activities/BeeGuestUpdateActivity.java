/*
 * Shown to a guest player as a prompt to upgrade the account, with three choices. Back, or the
 * system Back key, finishes the screen and calls onSkip on the GuestUpdateListener held by
 * BeeListenerManager. Switch account logs out and opens BeeChooseLoginActivity, and upgrade opens
 * BeeUserCenterActivity. Every choice clears the stored listener, so onSkip runs at most once per
 * listener, and only on the back path.
 */
package com.zalnorex.beesdk.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalnorex.beesdk.listeners.BeeListenerManager;
import com.zalnorex.beesdk.platform.BeeSdkBasePlatform;
import com.zalnorex.beesdk.utils.BeeCloseActivityUtils;
import com.zalnorex.beesdk.utils.BeeCommonUtils;
import com.zalnorex.beesdk.utils.ResourceUtil;

public class BeeGuestUpdateActivity extends Activity implements View.OnClickListener {

	Button backButton ;
	TextView switchAccountView;
	Button updateGuestButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(ResourceUtil.getLayoutId(this,"bee_update_quest_tips"));
		switchAccountView = (TextView) findViewById(ResourceUtil.getViewId(this,"update_switch_account"));
		backButton = (Button) findViewById(ResourceUtil.getViewId(this,"btn_back"));
		backButton.setOnClickListener(this);
		switchAccountView.setOnClickListener(this);
		updateGuestButton = (Button) findViewById(ResourceUtil.getViewId(this,"update_guest_bt"));
		updateGuestButton.setOnClickListener(this);

		super.onCreate(savedInstanceState);
		BeeCloseActivityUtils.getInstance().addActivity(BeeGuestUpdateActivity.this);
		BeeCommonUtils.getInstance().setImmersiveMode();
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == ResourceUtil.getViewId(this,"btn_back")){
			this.finish();
			// Read after finish(), which only schedules the close, so the listener still runs in
			// this click.
			GuestUpdateListener listener = BeeListenerManager.getInstance().getGuestUpdateListener();
			if(listener != null){
				listener.onSkip();
			}
			// Cleared so a later screen cannot fire the same onSkip again.
			BeeListenerManager.getInstance().setGuestUpdateListener(null);
		}
		else if(v.getId() == ResourceUtil.getViewId(this,"update_switch_account")){//switch the account
			BeeSdkBasePlatform.getInstance().logout(BeeCommonUtils.currentActivity);
			startActivity(new Intent(BeeCommonUtils.currentActivity, BeeChooseLoginActivity.class));

			this.finish();

			// On this path the listener is cleared without onSkip being called.
			BeeListenerManager.getInstance().getGuestUpdateListener();
			BeeListenerManager.getInstance().setGuestUpdateListener(null);
		}
		else if(v.getId() == ResourceUtil.getViewId(this,"update_guest_bt")){
			// The intent is built before finish(), and startActivity still launches it afterward.
			Intent intent = new Intent(BeeGuestUpdateActivity.this,BeeUserCenterActivity.class);
			this.finish();
			startActivity(intent);

			BeeListenerManager.getInstance().getGuestUpdateListener();
			BeeListenerManager.getInstance().setGuestUpdateListener(null);

		}
	}

	// The system Back key skips like btn_back, so a pay waiting on onSkip goes ahead.
	@Override
	public void onBackPressed() {
		onClick(backButton);
	}

	/**
	 * Callback for a caller waiting on this prompt; onSkip runs only when the player backs out.
	 */
	public interface GuestUpdateListener {
		void onSkip();
	}
}
