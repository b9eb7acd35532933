/*
 * Binds a phone number to the current session in two steps: the user requests a verification code,
 * then submits the number with that code. requestCode and bindPhone check the input fields and
 * send WebTask requests; both replies arrive in onWebTaskFinish, told apart by request code 1005
 * or 1011. A successful code request starts a 60-second countdown that disables the get-code view.
 * A successful bind stores the status and the number in shared preferences and switches to the
 * success layout, which initViews also shows directly when the stored status is already set.
 */
package com.zalnorex.beesdk.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnorex.beesdk.net.Constants;
import com.zalnorex.beesdk.net.WebTask;
import com.zalnorex.beesdk.net.WebTaskListener;
import com.zalnorex.beesdk.utils.BeeCloseActivityUtils;
import com.zalnorex.beesdk.utils.BeeCommonUtils;
import com.zalnorex.beesdk.utils.BeeSdkLog;
import com.zalnorex.beesdk.utils.ResourceUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/** 绑定手机activity */
@SuppressLint("NewApi")
public class BeeSecurityActivity extends Activity implements
		View.OnClickListener, WebTaskListener {

	private String logTag = BeeSecurityActivity.class.getName();

	private EditText phoneEdit, codeEdit;
	private Button cancelButton, bindButton;
	private LinearLayout bindingLayout, successLayout;
	private TextView titleText , contentText;
	private TextView getCodeButton;
	/**
	 * Number sent with the last bind request, kept so the reply handler can store it.
	 */
	private String boundPhone;
	private Button confirmButton;
	/**
	 * Declared before countDownTimer, so it already holds 60000 when the timer's initializer reads
	 * it.
	 */
	private int countdownMillis = 60 * 1000;
	
	/**
	 * Gives the anonymous timer access to the get-code view.
	 */
	public static TextView getCodeView(BeeSecurityActivity obj){
		return obj.getCodeButton;
	}

	/**
	 * Reads the trimmed number and code and rejects, with a toast, an empty number, a number that
	 * is not exactly 11 characters or an empty code. Otherwise it posts them with country code 86
	 * and the session id to the update URL.
	 */
	private void bindPhone() {
		final String phonenum = phoneEdit.getText().toString().trim();
		String code = codeEdit.getText().toString().trim();
		if (phonenum == null || phonenum.equals("")) {
			BeeCommonUtils.showToast(this,
					getString(ResourceUtil.getStringId(this, "tip_input_phone_num"))
							);
			return;
		}
		
		// For example, a 10-digit entry is refused here and nothing is sent.
		if (phonenum.length() != 11) {
			BeeCommonUtils.showToast(this, getString(ResourceUtil.getStringId(this, "tip_input_right_phone_num"))
					);
			return;
		}

		if (code == null || code.equals("")) {
			BeeCommonUtils.showToast(this, getString(ResourceUtil.getStringId(this, "tip_input_code")));
			return;
		}

		HashMap<String, String> inputValue = new HashMap<String, String>();
		inputValue.put("account", phonenum);
		inputValue.put("country_code", "86");
		inputValue.put("account_type", "2");
		inputValue.put("code", code);
		inputValue.put("sid", BeeCommonUtils.getSharedString(this, BeeCommonUtils.KEY_SESSION_ID));
		// Recorded before the request, so onWebTaskFinish saves the number that was actually
		// submitted even if the field changes in the meantime.
		boundPhone = phonenum;
		WebTask task = new WebTask(this, this, Constants.RESULT_CODE_1011);
		try {
			task.setParams(inputValue);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		task.start(BeeCommonUtils.getInstance().getUpdateUrl());

	}

	/** 申请验证码 */
	private void requestCode() {
		// Unlike bindPhone, this method does not trim the number, so surrounding spaces count
		// toward the 11-character check.
		String phonenum = phoneEdit.getText().toString();
		if (phonenum == null || phonenum.equals("")) {
			BeeCommonUtils.showToast(this, getString(ResourceUtil.getStringId(this, "tip_input_phone_num"))
					);
			return;
		}
		
		if (phonenum.length() != 11) {
			BeeCommonUtils.showToast(this, getString(ResourceUtil.getStringId(this, "tip_input_right_phone_num"))
					);
			return;
		}

		WebTask task = new WebTask(this, this, Constants.RESULT_CODE_1005);
		HashMap<String, String> inputValue = new HashMap<String, String>();
		inputValue.put("account", phonenum);
		inputValue.put("todo", "update");
		inputValue.put("account_type", "2");
		inputValue.put("country_code", "86");
		try {
			task.setParams(inputValue);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The reply comes back to onWebTaskFinish under RESULT_CODE_1005.
		task.start(BeeCommonUtils.getInstance().getRandCodeUrl());
	}

	/**
	 * Counts down 60 seconds in one-second ticks. Each tick disables the get-code view, gives it a
	 * gray background and shows the seconds left, e.g. 42000 ms left shows 42秒; onFinish
	 * re-enables it with its normal background and no text.
	 */
	private CountDownTimer countDownTimer = new CountDownTimer(
			countdownMillis, 1000) {
		@SuppressLint("ResourceAsColor")
		@Override
		public void onFinish() {
			getCodeView(BeeSecurityActivity.this).setText(null);
			getCodeView(BeeSecurityActivity.this).setEnabled(true);
			getCodeView(BeeSecurityActivity.this).setBackground(getResources().getDrawable(
					ResourceUtil.getDrawableId(BeeSecurityActivity.this, "get_verify_code")));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			getCodeView(BeeSecurityActivity.this).setBackground(null);
			getCodeView(BeeSecurityActivity.this).setEnabled(false);
			getCodeView(BeeSecurityActivity.this).setBackground(getResources().getDrawable(
					ResourceUtil.getDrawableId(BeeSecurityActivity.this, "bg_square_gray")));
			getCodeView(BeeSecurityActivity.this).setPadding(10, 5, 10, 5);
			getCodeView(BeeSecurityActivity.this).setText(+ (millisUntilFinished / 1000) + "秒");
		}
	};

	public void initViews() {
		bindingLayout = (LinearLayout) findViewById(ResourceUtil.getViewId(this, "bindingLayout"));
		successLayout = (LinearLayout) findViewById(ResourceUtil.getViewId(this, "successLayout"));
		phoneEdit = (EditText) findViewById(ResourceUtil
				.getViewId(this, "binding_phonenum_edit"));
		codeEdit = (EditText) findViewById(ResourceUtil
				.getViewId(this, "binding_code_edit"));

		getCodeButton = (TextView) findViewById(ResourceUtil.getViewId(this,
				"binding_getcode_bt"));

		cancelButton = (Button) findViewById(ResourceUtil.getViewId(this,
				"cancel_btn"));
		bindButton = (Button) findViewById(ResourceUtil
				.getViewId(this, "bind_btn"));
		
		titleText = (TextView) findViewById(ResourceUtil.getViewId(this, "tvTitle"));
		contentText = (TextView) findViewById(ResourceUtil.getViewId(this, "tvContent"));
		
		confirmButton = (Button)findViewById(ResourceUtil.getViewId(this, "btnConfire"));
		
		ImageView confireTxt = (ImageView)findViewById(ResourceUtil.getViewId(this, "ivConfireTxt"));
		
		getCodeButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		bindButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		
		// When shared preferences record a bound phone, the screen goes straight to the success
		// layout.
		boolean bindingPhoneStatus = BeeCommonUtils.getSharedBoolean(this, BeeCommonUtils.KEY_BINDING_PHONE_STATUS);
		if (bindingPhoneStatus) {
			bindingLayout.setVisibility(View.GONE);
			successLayout.setVisibility(View.VISIBLE);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// Each branch compares the clicked view's id with an id resolved by name through
		// ResourceUtil.
		if (v.getId() == ResourceUtil.getViewId(this, "binding_getcode_bt")) {//申请验证码
			requestCode();
		} else if (v.getId() == ResourceUtil.getViewId(this, "cancel_btn")) {//取消
			// Cancel closes every activity registered with BeeCloseActivityUtils, this one
			// included, whereas confirm closes only this one.
			BeeCloseActivityUtils.getInstance().finishAll();
		} else if (v.getId() == ResourceUtil.getViewId(this, "bind_btn")) {//绑定手机
			bindPhone();
		} else if (v.getId() == ResourceUtil.getViewId(this, "btnConfire")) {
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(ResourceUtil.getLayoutId(this, "bee_security_activity"));
		super.onCreate(savedInstanceState);
		initViews();

		// Registered so that finishAll called from any registered screen also closes this one.
		BeeCloseActivityUtils.getInstance().addActivity(this);
		BeeCommonUtils.getInstance().setImmersiveMode();
	}

	@Override
	public void onDestroy() {
		// Stops pending ticks, so the timer does not touch this activity's views after it is
		// destroyed.
		countDownTimer.cancel();
		super.onDestroy();
	}

	@Override
	public void onWebTaskFinish(int requestCode, String result,
			int webErrorCode) {
		// Any loading dialog is dismissed first, whatever the outcome.
		BeeCommonUtils.hideLoadingDialog();
		
		// network timeout
		if (webErrorCode == -3322) {
			BeeCommonUtils.showConfirmDialog(this.getString(ResourceUtil.getStringId(this, "tip_network_timeout")), null);
			return;
		}
		
		if (requestCode == Constants.RESULT_CODE_1011) {
			BeeSdkLog.d(logTag, "bind phone ret == " + result);
			try {
				JSONObject jsonObj = new JSONObject(result);
				int code = jsonObj.getInt("ret");
				// A non-zero ret is reported through showErrorTip and leaves the form unchanged.
				if (code != 0) {
					BeeCommonUtils.showErrorTip(this, code);
					return;
				}
				
				// Persisted so initViews shows the success layout the next time this screen opens.
				BeeCommonUtils.putSharedBoolean(this, BeeCommonUtils.KEY_BINDING_PHONE_STATUS, true);
				BeeCommonUtils.putSharedString(this, BeeCommonUtils.KEY_PHONE_NUM, boundPhone);
				
				titleText.setText(getString(ResourceUtil.getStringId(this, "tip_bind_success")));
				contentText.setText(getString(ResourceUtil.getStringId(this, "tip_bind_success_content")));
				
				bindingLayout.setVisibility(View.GONE);
				successLayout.setVisibility(View.VISIBLE);
			} catch (JSONException e) {
				// A malformed reply only prints its stack trace, and the form stays as it was.
				e.printStackTrace();
			}
		} else if (requestCode == Constants.RESULT_CODE_1005) {//获取验证码
			BeeSdkLog.d(logTag, "getcode ret == " + result);
			try {
				JSONObject jsonObj = new JSONObject(result);
				int ret = jsonObj.getInt("ret");

				if (ret != 0) {
					BeeCommonUtils.showErrorTip(this, ret);
					return;
				}
				
				BeeCommonUtils.showToast(this, getString(ResourceUtil.getStringId(this, "tip_receive_phone_code")));
				// The countdown starts only after the server accepts the request, so a failed
				// request leaves the get-code view usable at once.
				countDownTimer.start();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	}
}
