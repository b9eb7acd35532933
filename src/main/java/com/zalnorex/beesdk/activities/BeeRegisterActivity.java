/*
 * Runs a sign-up screen where the user registers with either an email address or a phone number,
 * on two tabs that share one submit button. Tapping a tab's "get code" button checks the account
 * field and posts a verification-code request; a successful reply starts that tab's 60-second
 * countdown. Submitting checks every field, encrypts the password with BeeCrypto, keeps it in
 * pendingPassword and posts the registration. A successful reply saves the returned account data
 * and at once sends a login request with the same encrypted password. All network replies come
 * back through onWebTaskFinish, which routes them by the request code each WebTask was created
 * with.
 */
package com.zalnorex.beesdk.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnorex.beesdk.BeeThirdManager.BeeEventLogic;
import com.zalnorex.beesdk.net.Constants;
import com.zalnorex.beesdk.net.WebTask;
import com.zalnorex.beesdk.net.WebTaskListener;
import com.zalnorex.beesdk.utils.BeeAccountStorage;
import com.zalnorex.beesdk.utils.BeeAccountStorage.LoginResult;
import com.zalnorex.beesdk.utils.BeeCloseActivityUtils;
import com.zalnorex.beesdk.utils.BeeCrypto;
import com.zalnorex.beesdk.utils.BeeSdkLog;
import com.zalnorex.beesdk.utils.BeeCommonUtils;
import com.zalnorex.beesdk.utils.ResourceUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class BeeRegisterActivity extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, WebTaskListener {
	/**
	 * View references filled in by onCreate; each method below assumes onCreate has already
	 * assigned them.
	 */
	Button registerButton;
	ImageView backButton;
	TextView getCodeButton;
	TextView getMailCodeButton;
	LinearLayout phoneTabLayout;
	LinearLayout accountTabLayout;
	TextView phoneTabText;
	TextView mailTabText;
	ImageView phoneSelectIcon;
	ImageView mailSelectIcon;
	LinearLayout phoneLayout;
	LinearLayout accountLayout;
	EditText phoneNumberEdit;
	EditText phoneCodeEdit;
	EditText phonePasswordEdit;
	EditText phoneConfirmPasswordEdit;
	EditText usernameEdit;
	EditText mailCodeEdit;
	EditText mailPasswordEdit;
	EditText mailConfirmPasswordEdit;
	CheckBox phoneHidePasswordBox;
	CheckBox mailHidePasswordBox;
	CheckBox agreeBox;
	TextView protocolText;
	TextView countryCodeText;
	/**
	 * Dialing code without the leading "+", e.g. "86". Only phone requests send it; mail requests
	 * send "0" instead.
	 */
	private String countryCode;

	private String tag = BeeRegisterActivity.class.getName();
	// 1 = mail, 2 = phone
	private int accountType = 2;
	/**
	 * Passed to startActivityForResult in openCountryPicker and matched in onActivityResult to
	 * pick out the country picker's reply.
	 */
	private int countryRequestCode = 1200;

	/**
	 * 60 000 ms, counted down in 1 000 ms ticks. The button text is the remaining millis divided
	 * by 1000, so 45 300 ms left shows "45s".
	 */
	private int countDownMillis = 1000 * 60;

	/**
	 * Started only after a successful phone-code reply. Each tick keeps the button disabled so the
	 * user cannot ask for another code until onFinish restores the label and re-enables it.
	 */
	private CountDownTimer phoneCountDownTimer = new CountDownTimer(countDownMillis,
			1000) {
		@SuppressLint("ResourceAsColor")
		public void onFinish() {
			getCodeButton.setText(getString(ResourceUtil.getStringId(
					BeeRegisterActivity.this, "tip_get_verify_code")));
			getCodeButton.setEnabled(true);
		}

		public void onTick(long millisUntilFinished) {
			getCodeButton.setEnabled(false);
			getCodeButton.setText(millisUntilFinished / 1000 + "s");
		}
	};

	/**
	 * Same countdown as the phone timer, but for the mail tab's code button; it is started by the
	 * reply with request code 1012.
	 */
	private CountDownTimer mailCountDownTimer = new CountDownTimer(countDownMillis,
			1000) {
		@SuppressLint("ResourceAsColor")
		public void onFinish() {
			getMailCodeButton.setText(getString(ResourceUtil.getStringId(
					BeeRegisterActivity.this, "tip_get_verify_code")));
			getMailCodeButton.setEnabled(true);
		}

		public void onTick(long millisUntilFinished) {
			getMailCodeButton.setEnabled(false);
			getMailCodeButton.setText(millisUntilFinished / 1000 + "s");
		}
	};

	/**
	 * Encrypted password from the latest submit, overwritten on each one. The registration reply
	 * copies it into the saved account data, and the follow-up login reply passes it to
	 * BeeAccountStorage.login.
	 */
	private String pendingPassword = "";

	/**
	 * Picks the mail or phone flow from the tab currently shown; any value other than 1 goes to
	 * the phone flow.
	 */
	@SuppressLint("NewApi")
	private void submitRegister() {
		if (accountType == 1) {
			// 注册邮箱
			registerByMail();
		} else { // 注册手机号
			registerByPhone();
		}
	}

	/**
	 * Called at the end of onCreate, after countryCodeText is found. If the stored code is null or
	 * empty it falls back to "86", so the label reads "+86".
	 */
	private void loadCountryCode() {
		countryCode = BeeAccountStorage.getCountryCode(this);
		if (TextUtils.isEmpty(countryCode)) {
			countryCode = "86";
		}
		countryCodeText.setText(String.format("+%s", countryCode));
	}

	/**
	 * The chosen code comes back in onActivityResult under countryRequestCode.
	 */
	private void openCountryPicker() {
		Intent intent = new Intent();  
		intent.setClass(this, BeeCountryActivity.class);
		startActivityForResult(intent, countryRequestCode);
	}

	/**
	 * Validation runs in a fixed order, and the first failure shows a toast and returns without
	 * sending anything. The length and character rules are checked on the confirmation field; the
	 * first field is only compared with it at the end. For example, "abc12" fails the
	 * minimum-length check and "abc_123" fails the character rule.
	 */
	private void registerByMail() {
		String mail = usernameEdit.getText().toString();
		String code = mailCodeEdit.getText().toString();
		String password = mailPasswordEdit.getText().toString();
		String confirmPassword = mailConfirmPasswordEdit.getText().toString();

		if (mail.equals("")) {
			/** "请输入邮箱账号" */
			BeeCommonUtils.showToast(this, getString(ResourceUtil.getStringId(this, "tip_register_mail_input_hint")));
			return;
		}
		if (!BeeAccountStorage.isEmail(mail)) {
			BeeCommonUtils.showToast(this, getString(ResourceUtil.getStringId(this, "tip_input_right_mail")));
			return;
		}

		if (password.isEmpty() || confirmPassword.isEmpty()) {
			/** "密码不能为空" */
			BeeCommonUtils.showToast(this, getString(ResourceUtil.getStringId(this, "tip_password_empty")));
			return;
		}
		if (TextUtils.isEmpty(code)) {
			BeeCommonUtils.showToast(this, getString(ResourceUtil.getStringId(this, "tip_input_code")));
			return;
		}
		if (confirmPassword.length() < 6) {
			/** 密码不能少于6位 */
			BeeCommonUtils.showToast(this, getString(ResourceUtil.getStringId(this, "tip_password_min_length")));
			return;
		}

		if (confirmPassword.length() > 20) {
			/** 密码不能超过20位 */
			BeeCommonUtils.showToast(this, getString(ResourceUtil.getStringId(this, "tip_password_max_length")));
			return;
		}

		// The pattern repeats the 6–20 length, but the checks above already ensure that. It
		// rejects any character outside ASCII letters and digits, such as a space or an
		// underscore.
		Pattern pattern = Pattern.compile("[a-zA-Z0-9]{6,20}");
		Matcher matcher = pattern.matcher(confirmPassword);
		if (!matcher.matches()) {
			/** 密码只能由6-20位数字或英文组成 */
			BeeCommonUtils.showToast(this, getString(ResourceUtil.getStringId(this, "tip_password_rule")));
			return;
		}

		if (!confirmPassword.equals(password)) {
			/** 密码不一致 */
			BeeCommonUtils.showToast(this, getString(ResourceUtil.getStringId(this, "tip_password")));
			return;
		}

		if (!agreeBox.isChecked()) {
			/** 没有同意用户协议 */
			BeeCommonUtils.showToast(this, getString(ResourceUtil.getStringId(this, "tip_user_agreement")));
			return;
		}
		// RESULT_CODE_1001 sends the reply to the registration branch of onWebTaskFinish.
		WebTask task = new WebTask(this, this, Constants.RESULT_CODE_1001);
		Map<String, String> params = new HashMap<String, String>();
		params.put("account", mail);
		params.put("country_code", "0");
		params.put("account_type", "" + accountType);

		params.put("code", "" + code);

		// The encrypted value, not the typed text, is both sent and kept in pendingPassword, so
		// the login that follows registration submits exactly what was registered.
		String encryptedPassword = BeeCrypto.encrypt(confirmPassword,
				Constants.GAME_ID, Constants.CHARSET);
		params.put("pass", encryptedPassword);// 加密
		pendingPassword = encryptedPassword;

		params.put("device", BeeCommonUtils.getDeviceFingerprint(this));
		params.put("os", "android");

		// If setParams throws, only a stack trace is printed and the code goes on to show the
		// dialog and start the task.
		try {
			task.setParams(params);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		/** 正在加载 "请稍候", */

		BeeCommonUtils.showLoadingDialog(this, mail,
				getString(ResourceUtil.getStringId(this, "tip_user_register")));
		// The loading dialog stays up until onWebTaskFinish hides it.
		task.start(BeeCommonUtils.getInstance().getRegUrl());
	}

	/**
	 * Unlike the mail flow, this one requires the phone to pass isDigits and checks the code
	 * before the passwords. Length is checked on the first password field, and there is no
	 * letters-and-digits rule. For example, "pass word" (9 characters) is accepted if both fields
	 * match. The chosen countryCode is sent with the number.
	 */
	private void registerByPhone() {
		String phone = phoneNumberEdit.getText().toString();
		String code = phoneCodeEdit.getText().toString();
		String password = phonePasswordEdit.getText().toString();
		String confirmPassword = phoneConfirmPasswordEdit.getText().toString();
		if (phone.isEmpty()) {
			/** "请输入手机号码" */
			BeeCommonUtils.showToast(this, getString(ResourceUtil.getStringId(this, "tip_input_phone_num")));
			return;
		}
		if (!BeeAccountStorage.isDigits(phone)) {
			BeeCommonUtils.showToast(this, getString(ResourceUtil.getStringId(this, "tip_input_right_phone_num")));
			return;
		}
		if (TextUtils.isEmpty(code)) {
			BeeCommonUtils.showToast(this, getString(ResourceUtil.getStringId(this, "tip_input_code")));
			return;
		}
		if (password.isEmpty() || confirmPassword.isEmpty()) {
			/** 密码不能为空 */
			BeeCommonUtils.showToast(this, getString(ResourceUtil.getStringId(this, "tip_password_empty")));
			return;
		}
		
		if (password.length() < 6) {
			/** 密码不能少于6位 */
			BeeCommonUtils.showToast(this, getString(ResourceUtil.getStringId(this, "tip_password_min_length")));
			return;
		}

		if (password.length() > 20) {
			/** 密码不能超过20位 */
			BeeCommonUtils.showToast(this, getString(ResourceUtil.getStringId(this, "tip_password_max_length")));
			return;
		}

		if (!confirmPassword.equals(password)) {
			/** 密码不一致 */
			BeeCommonUtils.showToast(this, getString(ResourceUtil.getStringId(this, "tip_password")));
			return;
		}

		if (!agreeBox.isChecked()) {
			/** 没有同意用户协议 */
			BeeCommonUtils.showToast(this, getString(ResourceUtil.getStringId(this, "tip_user_agreement")));
			return;
		}

		WebTask task = new WebTask(this, this, Constants.RESULT_CODE_1001);
		Map<String, String> params = new HashMap<String, String>();
		params.put("account", phone);
		params.put("account_type", "" + accountType);
		params.put("country_code", countryCode);

		params.put("code", code);

		String encryptedPassword = BeeCrypto.encrypt(password,
				Constants.GAME_ID, Constants.CHARSET);
		params.put("pass", encryptedPassword);// 加密
		params.put("device", BeeCommonUtils.getDeviceFingerprint(this));
		params.put("os", "android");

		pendingPassword = encryptedPassword;

		try {
			task.setParams(params);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		/** 正在加载 "请稍候", */

		BeeCommonUtils.showLoadingDialog(this, phone,
				getString(ResourceUtil.getStringId(this, "tip_user_register")));
		task.start(BeeCommonUtils.getInstance().getRegUrl());
	}

	private void requestMailCode() {
		String mail = usernameEdit.getText().toString();

		if (mail == null || mail.equals("")) {
			/** "请输入邮箱账号" */
			BeeCommonUtils.showToast(this, getString(ResourceUtil.getStringId(this, "tip_register_mail_input_hint")));
			return;
		}

		if (!BeeAccountStorage.isEmail(mail)) {
			BeeCommonUtils.showToast(this, getString(ResourceUtil.getStringId(this, "tip_input_right_mail")));
			return;
		}

		WebTask task = new WebTask(this, this,
				Constants.RESULT_CODE_1012);

		Map<String, String> params = new HashMap<String, String>();
		params.put("account", mail);
		params.put("todo", "reg");
		params.put("account_type", "" + accountType);
		params.put("country_code", "0");
		try {
			task.setParams(params);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		/** "正在发送验证码 ...", */

		BeeCommonUtils.showLoadingDialog(this, mail,
				getString(ResourceUtil.getStringId(this, "tip_sending_code")));
		task.start(BeeCommonUtils.getInstance().getRandCodeUrl());
	}

	/**
	 * Phone counterpart of requestMailCode: it sends the chosen countryCode and uses
	 * RESULT_CODE_1005, whose successful reply starts phoneCountDownTimer.
	 */
	private void requestPhoneCode() {
		String phone = phoneNumberEdit.getText().toString();

		if (phone.equals("")) {
			/** "请输入手机号码" */
			BeeCommonUtils.showToast(this, getString(ResourceUtil.getStringId(this, "tip_input_phone_num")));
			return;
		}

		if (!BeeAccountStorage.isDigits(phone)) {
			BeeCommonUtils.showToast(this, getString(ResourceUtil.getStringId(this, "tip_input_right_phone_num")));
			return;
		}

		WebTask task = new WebTask(this, this,
				Constants.RESULT_CODE_1005);

		Map<String, String> params = new HashMap<String, String>();
		params.put("account", phone);
		params.put("todo", "reg");
		params.put("account_type", "" + accountType);
		params.put("country_code", countryCode);
		try {
			task.setParams(params);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		/** "正在发送验证码 ...", */
		BeeCommonUtils.showLoadingDialog(this, phone,
				getString(ResourceUtil.getStringId(this, "tip_sending_code")));
		task.start(BeeCommonUtils.getInstance().getRandCodeUrl());
	}

	/**
	 * Only the country picker's result is handled, and resultCode is not checked. If the returned
	 * Intent has extras, "countryNumber" replaces countryCode. Without extras the label is redrawn
	 * with the code it already had.
	 */
	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		if (reqCode == countryRequestCode && data != null) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				countryCode = extras.getString("countryNumber");
				countryCodeText.setText(String.format("+%s", countryCode));
			} else {
				countryCodeText.setText(String.format("+%s", countryCode));
			}
		}

		super.onActivityResult(reqCode, resultCode, data);
	}

	/**
	 * Both tabs' checkboxes share this listener. The checked state is passed as `hidden`, so
	 * checked masks the password and unchecked shows it, and it acts on whichever tab accountType
	 * currently selects.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		setPasswordHidden(isChecked);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceUtil.getViewId(this, "register_back_bt")) {
			Intent it = new Intent(this, BeeLoginActivity.class);
			startActivity(it);
			this.finish();
		} else if (v.getId() == ResourceUtil
				.getViewId(this, "register_bt")) {
			submitRegister();
		} else if (v.getId() == ResourceUtil.getViewId(this, "register_phone_bt")) {
			selectAccountType(2);
		} else if (v.getId() == ResourceUtil.getViewId(this, "register_account_bt")) {
			selectAccountType(1);
		} else if (v.getId() == ResourceUtil.getViewId(this, "register_getcode_bt")) {
			requestPhoneCode();
		} else if (v.getId() == ResourceUtil.getViewId(this, "register_getMailCode_bt")) {
			requestMailCode();
		} else if (v.getId() == ResourceUtil.getViewId(this, "register_protocal")) {
			Intent it = new Intent();
			it.setClass(this, UserProtocolActivity.class);
			startActivity(it);
		} else if (v.getId() == ResourceUtil.getViewId(this, "register_country_code")) {
			openCountryPicker();
		}
	}

	/**
	 * Views are found and wired before super.onCreate is called. After that the activity is
	 * registered with BeeCloseActivityUtils and immersive mode is set. loadCountryCode comes last
	 * because it writes into countryCodeText.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(ResourceUtil.getLayoutId(this, "bee_register_activity"));
		backButton = (ImageView) findViewById(ResourceUtil.getViewId(this,
				"register_back_bt"));
		backButton.setOnClickListener(this);
		registerButton = (Button) findViewById(ResourceUtil.getViewId(this,
				"register_bt"));
		registerButton.setOnClickListener(this);
		getCodeButton = (TextView) findViewById(ResourceUtil
				.getViewId(this, "register_getcode_bt"));
		getCodeButton.setOnClickListener(this);
		getMailCodeButton = (TextView) findViewById(ResourceUtil
				.getViewId(this, "register_getMailCode_bt"));
		getMailCodeButton.setOnClickListener(this);
		phoneHidePasswordBox = (CheckBox) findViewById(ResourceUtil.getViewId(
				this, "register_phone_showpwd_box"));
		mailHidePasswordBox = (CheckBox) findViewById(ResourceUtil.getViewId(
				this, "register_mail_showpwd_box"));
		phoneHidePasswordBox.setOnCheckedChangeListener(this);
		mailHidePasswordBox.setOnCheckedChangeListener(this);

		phoneTabLayout = (LinearLayout) findViewById(ResourceUtil.getViewId(
				this, "register_phone_bt"));
		phoneTabLayout.setOnClickListener(this);
		accountTabLayout = (LinearLayout) findViewById(ResourceUtil.getViewId(
				this, "register_account_bt"));
		accountTabLayout.setOnClickListener(this);

		phoneSelectIcon = (ImageView) findViewById(ResourceUtil.getViewId(this,
				"register_phone_select"));
		mailSelectIcon = (ImageView) findViewById(ResourceUtil.getViewId(this,
				"register_mail_select"));
		phoneTabText = (TextView) findViewById(ResourceUtil.getViewId(this,
				"register_phone_text"));
		mailTabText = (TextView) findViewById(ResourceUtil.getViewId(this,
				"register_mail_text"));

		mailCodeEdit = (EditText) findViewById(ResourceUtil.getViewId(this,
				"register_mail_code_edit"));
		usernameEdit = (EditText) findViewById(ResourceUtil.getViewId(this,
				"register_username_edit"));
		mailPasswordEdit = (EditText) findViewById(ResourceUtil.getViewId(this,
				"register_password_edit2"));
		mailConfirmPasswordEdit = (EditText) findViewById(ResourceUtil
				.getViewId(this, "register_password_confirm_edit"));
		// The password fields start masked; selectAccountType below then re-applies the mask state
		// of the shown tab's checkbox.
		mailPasswordEdit.setTypeface(Typeface.DEFAULT);
		mailPasswordEdit
				.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
		mailConfirmPasswordEdit.setTypeface(Typeface.DEFAULT);
		mailConfirmPasswordEdit
				.setTransformationMethod(PasswordTransformationMethod
						.getInstance());

		phoneCodeEdit = (EditText) findViewById(ResourceUtil.getViewId(this,
				"register_code_edit"));
		phoneNumberEdit = (EditText) findViewById(ResourceUtil.getViewId(this,
				"register_phonenum_edit"));
		phonePasswordEdit = (EditText) findViewById(ResourceUtil.getViewId(
				this, "register_password_edit1"));
		phoneConfirmPasswordEdit = (EditText) findViewById(ResourceUtil
				.getViewId(this, "register_confirm_password_edit"));
		phonePasswordEdit.setTypeface(Typeface.DEFAULT);
		phonePasswordEdit
				.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
		phoneConfirmPasswordEdit.setTypeface(Typeface.DEFAULT);
		phoneConfirmPasswordEdit
				.setTransformationMethod(PasswordTransformationMethod
						.getInstance());

		phoneLayout = (LinearLayout) findViewById(ResourceUtil.getViewId(this,
				"register_phone_layout"));
		accountLayout = (LinearLayout) findViewById(ResourceUtil.getViewId(
				this, "register_account_layout"));

		// Every view it touches must already be found here: both tabs' layouts, icons, labels,
		// hide-password boxes and password fields.
		selectAccountType(accountType);

		agreeBox = (CheckBox) findViewById(ResourceUtil.getViewId(this,
				"register_agree_box"));
		protocolText = (TextView) findViewById(ResourceUtil.getViewId(this,
				"register_protocal"));
		// Sets the paint flags to underline so the protocol text reads as a link; tapping it opens
		// UserProtocolActivity.
		protocolText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		protocolText.setOnClickListener(this);

		countryCodeText = (TextView) findViewById(ResourceUtil.getViewId(this,
				"register_country_code"));
		countryCodeText.setOnClickListener(this);

		/** "注册" */
		registerButton.setText(getString(ResourceUtil.getStringId(this,
				"tip_btn_register1")));

		super.onCreate(savedInstanceState);
		BeeCloseActivityUtils.getInstance().addActivity(this);
		BeeCommonUtils.getInstance().setImmersiveMode();
		loadCountryCode();
	}

	/**
	 * Stops both countdowns so no tick or finish callback runs on this activity's buttons after it
	 * is destroyed. Cancelling a timer that was never started does nothing.
	 */
	@Override
	public void onDestroy() {
		phoneCountDownTimer.cancel();
		mailCountDownTimer.cancel();
		super.onDestroy();
	}

	/**
	 * The loading dialog is hidden first for every reply, whichever request it belongs to. A
	 * timeout status ends handling there, whatever reqType is.
	 */
	@Override
	public void onWebTaskFinish(int reqType, String response, int statusCode) {
		BeeCommonUtils.hideLoadingDialog();
		// -3322: network timeout
		if (statusCode == -3322) {
			/** "连接超时，请稍后再试", */

			BeeCommonUtils.showConfirmDialog(getString(ResourceUtil
					.getStringId(this, "tip_network_timeout")),
					null);

			return;
		}

		if (reqType == Constants.RESULT_CODE_1001) {
			// 注册
			BeeSdkLog.d(tag, "register ret == " + response);
			try {
				// A non-zero "ret" is shown through showErrorTip with that code. An unparsable
				// body or a missing "ret" or "data" key is shown as error 1.
				JSONObject result = new JSONObject(response);
				int retCode = result.getInt("ret");
				if (retCode != 0) {
					BeeCommonUtils.showErrorTip(this, retCode);
					return;
				}
				JSONObject jsonData = result.getJSONObject("data");
				// Adds the encrypted password to the server's data before saving it.
				// loginAfterRegister then reads "account" and "pass" from this same object.
				jsonData.put("pass", pendingPassword);
				BeeCommonUtils.saveAccountInfo(this, jsonData);
				loginAfterRegister(jsonData);
			} catch (JSONException e) {
				e.printStackTrace();
				BeeCommonUtils.showErrorTip(this, 1);
			}
		} else if (reqType == Constants.RESULT_CODE_1002) {
			// 注册后登录
			LoginResult result = BeeAccountStorage.login(this, response,
					pendingPassword, false);
			BeeEventLogic.logSignUp(
					BeeCommonUtils.currentActivity, result);
		} else if (reqType == Constants.RESULT_CODE_1005) {
			// getcode
			BeeSdkLog.d(tag, "getcode ret == " + response);
			try {
				JSONObject result = new JSONObject(response);
				int retCode = result.getInt("ret");
				if (retCode != 0) {
					BeeCommonUtils.showErrorTip(this, retCode);
					return;
				}
				/** "验证码已发起拨号," */
				BeeCommonUtils.showToast(this, getString(ResourceUtil
						.getStringId(this, "tip_receive_phone_code")));
				// The countdown starts only after the server accepts the request, so a rejected
				// request leaves the button enabled.
				phoneCountDownTimer.start();
			} catch (JSONException e) {
				e.printStackTrace();
				BeeCommonUtils.showErrorTip(this, 1);
			}
		} else if (reqType == Constants.RESULT_CODE_1012) {
			// getcode
			BeeSdkLog.d(tag, "getcode ret == " + response);
			try {
				JSONObject result = new JSONObject(response);
				int retCode = result.getInt("ret");
				if (retCode != 0) {
					BeeCommonUtils.showErrorTip(this, retCode);
					return;
				}
				BeeCommonUtils.showToast(this, getString(ResourceUtil
						.getStringId(this, "tip_receive_mail_code")));
				mailCountDownTimer.start();
			} catch (JSONException e) {
				e.printStackTrace();
				BeeCommonUtils.showErrorTip(this, 1);
			}
		}
	}

	/**
	 * Builds and sends the login request that follows a successful registration. account_type here
	 * comes from BeeAccountStorage.getAccountType(account), not from the accountType field, and
	 * the uni_* values come from BeeInitData. If "account" or "pass" is missing, the JSONException
	 * is only printed and no login is sent.
	 */
	private void loginAfterRegister(JSONObject data) {
		try {
			String account = data.getString("account");
			String password = data.getString("pass");

			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("device", BeeCommonUtils.getDeviceFingerprint(this));
			paramsMap.put("account", account);
			paramsMap.put("pass", password);
			paramsMap.put("os", "android");
			paramsMap.put("account_type",
					BeeAccountStorage.getAccountType(account));
			paramsMap.put("uni_tag",
					com.zalnorex.beesdk.platform.BeeInitData.getInstance().getUniTag());
			paramsMap.put("uni_game_id",
					com.zalnorex.beesdk.platform.BeeInitData.getInstance().getUniGameId());
			paramsMap.put("uni_channel_id",
					com.zalnorex.beesdk.platform.BeeInitData.getInstance().getUniChannelId());
			WebTask task = new WebTask(this, this,
					Constants.RESULT_CODE_1002);
			try {
				task.setParams(paramsMap);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			task.start(BeeCommonUtils.getInstance().getLoginUrl());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Value 2 shows the phone tab, and any other value shows the mail tab and sets accountType to
	 * 1. The hidden tab is set INVISIBLE, so it keeps its space in the layout. accountType is
	 * assigned before setPasswordHidden runs, because that method reads it to choose which fields
	 * to change.
	 */
	@SuppressLint("NewApi")
	private void selectAccountType(int type) {
		if (type == 2) {
			accountType = 2;
			phoneLayout.setVisibility(View.VISIBLE);
			phoneSelectIcon.setVisibility(View.VISIBLE);
			phoneTabText.setTextColor(getResources().getColor(
					ResourceUtil
							.getDrawableId(this, "bee_normal_color")));
			accountLayout.setVisibility(View.INVISIBLE);
			mailSelectIcon.setVisibility(View.INVISIBLE);
			mailTabText.setTextColor(getResources().getColor(
					ResourceUtil.getColorId(this, "bee_black")));
			setPasswordHidden(phoneHidePasswordBox.isChecked());
		} else {
			accountType = 1;
			phoneLayout.setVisibility(View.INVISIBLE);
			phoneSelectIcon.setVisibility(View.INVISIBLE);
			phoneTabText.setTextColor(getResources().getColor(
					ResourceUtil.getColorId(this, "bee_black")));
			accountLayout.setVisibility(View.VISIBLE);
			mailSelectIcon.setVisibility(View.VISIBLE);
			mailTabText.setTextColor(getResources().getColor(
					ResourceUtil
							.getDrawableId(this, "bee_normal_color")));
			setPasswordHidden(mailHidePasswordBox.isChecked());
		}
	}

	/**
	 * Changes only the two password fields of the tab selected by accountType; the other tab's
	 * fields keep their state until that tab is selected. Each field gets both an input type and a
	 * transformation method. hidden=true uses the password input variation with
	 * PasswordTransformationMethod, and hidden=false uses plain text with
	 * HideReturnsTransformationMethod.
	 */
	public void setPasswordHidden(boolean hidden) {
		if (accountType == 1) {
			if (!hidden) {
				mailPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
				mailPasswordEdit
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());

				mailConfirmPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
				mailConfirmPasswordEdit
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			} else {
				mailPasswordEdit
						.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				mailPasswordEdit
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());

				mailConfirmPasswordEdit
						.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				mailConfirmPasswordEdit
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
			}
		} else {
			if (!hidden) {
				phonePasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
				phonePasswordEdit
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());

				phoneConfirmPasswordEdit
						.setInputType(InputType.TYPE_CLASS_TEXT);
				phoneConfirmPasswordEdit
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			} else {
				phonePasswordEdit
						.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				phonePasswordEdit
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());

				phoneConfirmPasswordEdit
						.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				phoneConfirmPasswordEdit
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
			}
		}

	}

}
