/*
 * Screen that binds an email address to the current session's account in two server round trips.
 * First, sendMailCode checks the address and requests a verification code; a successful reply
 * starts a 60-second countdown that keeps the "get code" control disabled. Next, bindMail checks
 * the address, the code and, when no phone or email is bound yet, a new password, then posts the
 * binding. Both replies arrive in onWebTaskFinish, told apart by request code. On a successful
 * bind it stores the email, and a new password if one was set, in shared storage.
 */
package com.zalnorex.beesdk.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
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

import com.zalnorex.beesdk.net.Constants;
import com.zalnorex.beesdk.net.WebTask;
import com.zalnorex.beesdk.net.WebTaskListener;
import com.zalnorex.beesdk.platform.BeeAccountInfo;
import com.zalnorex.beesdk.utils.BeeAccountStorage;
import com.zalnorex.beesdk.utils.BeeCommonUtils;
import com.zalnorex.beesdk.utils.BeeCrypto;
import com.zalnorex.beesdk.utils.BeeSdkLog;
import com.zalnorex.beesdk.utils.ResourceUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class BeeCertificationMail extends Activity implements View.OnClickListener,
		WebTaskListener, CompoundButton.OnCheckedChangeListener {

	private EditText mailEdit;
	private TextView getCodeText; // 发送验证码
	private EditText codeEdit;
	private ImageView backImage;
	private LinearLayout pwdLayout;
	private EditText pwdEdit;
	private EditText pwdConfirmEdit;
	private Button confirmButton;
	private String tag = BeeCertificationMail.class.getName();

	/**
	 * Set once in onCreate; it decides whether the password fields are shown, checked and sent.
	 */
	private boolean needPassword = false;
	/**
	 * Holds the encrypted password from the last bind request so the reply handler can save it.
	 */
	private String encryptedPassword = "*";
	/**
	 * Captured when the bind request is built, because the reply handler reads it rather than the
	 * edit box.
	 */
	private String mailAccount = "";
	/**
	 * Declared before countDownTimer so it already holds 60000 when that field's initializer runs;
	 * placed after, it would still be 0.
	 */
	private int countdownMillis = 60 * 1000;

	@SuppressLint("ResourceAsColor")
	private CountDownTimer countDownTimer = new CountDownTimer(
			countdownMillis, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			// Disables the control on each tick and shows whole seconds left, e.g. 42000 ms left
			// gives "42s".
			getCodeText.setEnabled(false);
			getCodeText.setText(millisUntilFinished / 1000 + "s");
		}

		@Override
		public void onFinish() {
			// 重新回到"获取验证码"的样子
			getCodeText
					.setText(getString(ResourceUtil.getStringId(
							BeeCertificationMail.this, "tip_get_verify_code")));
			// Re-enabling here ends the countdown started by a successful code request.
			getCodeText.setEnabled(true);
		}
	};

	/**
	 * Runs checks in a fixed order and stops at the first failure with a toast: empty email, email
	 * format, empty code, then the password rules when needed.
	 */
	private void bindMail() {
		String mail = mailEdit.getText().toString();
		String code = codeEdit.getText().toString();
		// 判断邮箱
		if (mail.equals("")) {
			BeeCommonUtils.showToast(BeeCertificationMail.this, getString(
					ResourceUtil.getStringId(BeeCertificationMail.this,
							"tip_register_mail_input_hint")));
			return;
		} else if (!BeeAccountStorage.isEmail(mail)) {
			BeeCommonUtils.showToast(BeeCertificationMail.this, getString(
					ResourceUtil.getStringId(BeeCertificationMail.this,
							"tip_input_right_mail")));
			return;
		}
		// 判断验证码
		if (TextUtils.isEmpty(code)) {
			BeeCommonUtils.showToast(BeeCertificationMail.this, getString(
					ResourceUtil.getStringId(BeeCertificationMail.this,
							"tip_input_code")));
			return;
		}

		// Kept empty when no password is needed; the "pass" parameter is then left out.
		String pwd = "";
		String confirmPwd = "";
		if (needPassword) {
			pwd = pwdEdit.getText().toString();
			confirmPwd = pwdConfirmEdit.getText().toString();
			if (pwd.isEmpty() || confirmPwd.isEmpty()) {
				BeeCommonUtils
						.showToast(BeeCertificationMail.this, getString(
								ResourceUtil.getStringId(
										BeeCertificationMail.this,
										"tip_password_empty")));
				return;
			}
			
			// Length is checked on the confirmation entry only; equality with the first entry is
			// checked last. For example, "abc12" (5 chars) gets the minimum-length tip.
			if (confirmPwd.length() < 6) {
				BeeCommonUtils.showToast(BeeCertificationMail.this,
						getString(ResourceUtil.getStringId(
								BeeCertificationMail.this,
								"tip_password_min_length")));
				return;
			}
			if (confirmPwd.length() > 20) {
				BeeCommonUtils.showToast(BeeCertificationMail.this,
						getString(ResourceUtil.getStringId(
								BeeCertificationMail.this,
								"tip_password_max_length")));
				return;
			}

			// Permits only ASCII letters and digits, so "abc_1234" passes the length checks but
			// fails here.
			Pattern pattern = Pattern.compile("[a-zA-Z0-9]{6,20}");
	        if (!pattern.matcher(confirmPwd).matches()){
	            BeeCommonUtils.showToast(BeeCertificationMail.this,
						getString(ResourceUtil.getStringId(
								BeeCertificationMail.this,
								"tip_password_rule")));
	            return;
	        }
			
			// Checked after the format rules, so two entries that differ get this tip only when
			// the confirmation is itself valid.
			if (!confirmPwd.equals(pwd)) {
				BeeCommonUtils.showToast(BeeCertificationMail.this, getString(
						ResourceUtil.getStringId(BeeCertificationMail.this,
								"tip_password")));
				return;
			}
		}

		// Tagged with RESULT_CODE_1011, so onWebTaskFinish treats its reply as the bind result.
		WebTask webtask = new WebTask(BeeCertificationMail.this,
				BeeCertificationMail.this, Constants.RESULT_CODE_1011);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("account", mail);
		params.put("country_code", "0");
		params.put("account_type", "1");
		params.put("code", "" + code);
		params.put("sid",
				BeeCommonUtils.getSharedString(BeeCertificationMail.this,
						BeeCommonUtils.KEY_SESSION_ID));
		mailAccount = mail;
		if (needPassword) {
			// Only the encrypted form is sent and kept; the plain text stays in this local
			// variable.
			pwd = BeeCrypto.encrypt(pwd, Constants.GAME_ID,
					Constants.CHARSET);
			params.put("pass", pwd);
			 encryptedPassword = pwd;
		}

		// An encoding failure is only printed; the request below is still started.
		try {
			webtask.setParams(params);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Loading dialog shown here is hidden at the start of onWebTaskFinish.
		BeeCommonUtils.showLoadingDialog(BeeCertificationMail.this, mail,
				getString(ResourceUtil.getStringId(BeeCertificationMail.this,
						"tip_upgrade_account")));
		webtask.start(BeeCommonUtils.getInstance().getUpdateUrl());
	}

	/**
	 * 向服务器获取邮箱验证码
	 */
	private void sendMailCode() {
		String mail = mailEdit.getText().toString();
		// An empty address gets the input hint; a non-empty invalid one gets the format tip in the
		// else branch below.
		if (mail == null || mail.equals("")) {
			BeeCommonUtils.showToast(BeeCertificationMail.this, getString(
					ResourceUtil.getStringId(BeeCertificationMail.this,
							"tip_register_mail_input_hint")));
			return;
		}

		// 如果邮箱输入不正确，则直接返回，不向服务器端发送请求
		if (BeeAccountStorage.isEmail(mail)) {
			WebTask webtask = new WebTask(BeeCertificationMail.this,
					BeeCertificationMail.this, Constants.RESULT_CODE_1005);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("account", mail);
			params.put("todo", "update");
			params.put("account_type", "1");
			params.put("country_code", "0");

			try {
				webtask.setParams(params);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			BeeCommonUtils.showLoadingDialog(BeeCertificationMail.this, mail,
					getString(ResourceUtil.getStringId(
							BeeCertificationMail.this, "tip_sending_code")));
			webtask.start(BeeCommonUtils.getInstance().getRandCodeUrl());
		} else {
			BeeCommonUtils.showToast(BeeCertificationMail.this, getString(
					ResourceUtil.getStringId(BeeCertificationMail.this,
							"tip_input_right_mail")));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Layout and view ids are looked up by name through ResourceUtil, not from generated R
		// constants.
		setContentView(ResourceUtil.getLayoutId(this, "bee_certification_mail"));

		mailEdit = (EditText) findViewById(ResourceUtil.getViewId(this,
				"edt_input_mail"));
		getCodeText = (TextView) findViewById(ResourceUtil.getViewId(this,
				"text_get_code"));
		codeEdit = (EditText) findViewById(ResourceUtil.getViewId(this,
				"edit_code"));

		pwdLayout = (LinearLayout) findViewById(ResourceUtil.getViewId(this,
				"ll_pwd"));

		pwdEdit = (EditText) findViewById(ResourceUtil.getViewId(this,
				"edit_pwd"));
		pwdConfirmEdit = (EditText) findViewById(ResourceUtil.getViewId(this,
				"edit_pwd_confirm"));

		CheckBox hidePwdBox = (CheckBox) findViewById(ResourceUtil.getViewId(
				this, "register_mail_showpwd_box"));

		confirmButton = (Button) findViewById(ResourceUtil.getViewId(this,
				"btn_confirm"));
		backImage = (ImageView) findViewById(ResourceUtil.getViewId(this,
				"btn_back"));
		backImage.setOnClickListener(this);

		// The password section is needed only when the account has no phone or email bound yet.
		needPassword = !BeeAccountStorage.isPhoneOrEmailBound(BeeCertificationMail.this);

		if (needPassword) {
			pwdLayout.setVisibility(View.VISIBLE);
		} else {
			pwdLayout.setVisibility(View.GONE);
		}

		getCodeText.setOnClickListener(this);
		confirmButton.setOnClickListener(this);

		hidePwdBox.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View view) {
		// Ids are looked up by name at runtime, so an if/else chain is used where a switch could
		// not be.
		if (view.getId() == ResourceUtil.getViewId(this, "btn_confirm")) { // 确认绑定
			bindMail();
		} else if (view.getId() == ResourceUtil.getViewId(this,
				"text_get_code")) { // 获取验证码
			sendMailCode();
		}

		else if (view.getId() == ResourceUtil.getViewId(this, "btn_back")) {
			// 返回用户中心
			Intent intent = new Intent(BeeCertificationMail.this,
					BeeUserCenterActivity.class);
			this.startActivity(intent);
			finish();
		}
	}

	@Override
	public void onDestroy() {
		// Stops ticks from touching getCodeText after the activity is destroyed.
		countDownTimer.cancel();
		super.onDestroy();
	}

	@Override
	public void onWebTaskFinish(int requestCode, String response, int errorcode) {
		// Done before any branch, so the dialog closes for timeouts, errors and successes alike.
		BeeCommonUtils.hideLoadingDialog();
		// For error code -3322 the timeout dialog is shown and the reply is not parsed.
		if (errorcode == -3322) {
			BeeCommonUtils.showConfirmDialog(getString(ResourceUtil
					.getStringId(this, "tip_network_timeout")), null);
			return;
		}

		// Reply to the code request; only ret 0 starts the countdown.
		if (requestCode == Constants.RESULT_CODE_1005) {
			BeeSdkLog.d(tag, "getcode ret == " + response);
			try {
				JSONObject object = new JSONObject(response);

				int ret = object.getInt("ret");
				if (ret == 0) {
					BeeCommonUtils
							.showToast(
									BeeCertificationMail.this,
									getString(ResourceUtil.getStringId(
											BeeCertificationMail.this,
											"tip_receive_mail_code")));
					// Restarting the timer after a second success begins again from 60 seconds.
					countDownTimer.start();

				} else {
					BeeCommonUtils.showErrorTip(BeeCertificationMail.this, ret);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A reply that is not valid JSON or lacks "ret" is reported as error 1.
				BeeCommonUtils.showErrorTip(BeeCertificationMail.this, 1);
			}
		} else if (requestCode == Constants.RESULT_CODE_1011) {
			BeeSdkLog.d(tag, "bind phone ret == " + response);
			try {
				JSONObject object = new JSONObject(response);
				final int ret = object.getInt("ret");
				// On success the binding flag and email are stored before the dialog and any
				// account update.
				if (ret == 0) {
					BeeCommonUtils.putSharedBoolean(BeeCertificationMail.this,
							BeeCommonUtils.KEY_BINDING_MAIL_STATUS, true);
					BeeCommonUtils.putSharedString(BeeCertificationMail.this,
							BeeCommonUtils.KEY_EMAIL, mailAccount);

					// The dialog is attached to BeeCommonUtils.currentActivity, and its confirm
					// button opens the user center.
					ConfirmDialog dialog = new ConfirmDialog(
							BeeCommonUtils.currentActivity,
							getString(ResourceUtil.getStringId(
									BeeCertificationMail.this,
									"tip_user_center_certification_success")),
							getString(ResourceUtil
									.getStringId(
											BeeCertificationMail.this,
											"tip_user_center_certification_success_content_mail")),
							new ConfirmDialog.ConfirmListener() {

								@Override
								public void confirm() {
									// 返回用户中心
									Intent intent = new Intent(
											BeeCertificationMail.this,
											BeeUserCenterActivity.class);
									BeeCertificationMail.this
											.startActivity(intent);
								}
							});
					dialog.show();
					// Only a bind that set a password replaces the guest account with a stored
					// account of email plus encrypted password.
					if (needPassword) {
						BeeAccountStorage.clearGuestAccount();
						BeeAccountInfo info = new BeeAccountInfo();
						info.setAccount(mailAccount);
						info.setPassword(encryptedPassword);
						BeeAccountStorage.saveAccount(info);
						BeeCommonUtils.putSharedString(BeeCertificationMail.this,
								BeeCommonUtils.KEY_ACCOUNT, mailAccount);
						BeeCommonUtils.putSharedString(BeeCertificationMail.this,
								BeeCommonUtils.KEY_PASSWORD, encryptedPassword);
					}

					// Finishes right after showing the dialog rather than waiting for confirm.
					finish();
				} else {
					BeeCommonUtils.showErrorTip(BeeCertificationMail.this,
							ret);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				BeeCommonUtils.showErrorTip(BeeCertificationMail.this, 1);
			}

		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecked shows both password entries as plain text; checked masks them again.
		if (isChecked == false) {
			pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT);
			pwdEdit.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
			pwdConfirmEdit.setInputType(InputType.TYPE_CLASS_TEXT);
			pwdConfirmEdit
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
		} else {
			pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			pwdEdit.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
			pwdConfirmEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			pwdConfirmEdit.setTransformationMethod(PasswordTransformationMethod
					.getInstance());

		}

	}
}
