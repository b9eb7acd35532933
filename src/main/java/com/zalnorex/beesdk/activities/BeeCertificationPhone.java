/*
 * Binds a phone number to the current account through a form: the user picks a country code, asks
 * the server for a verification code, enters it and, when required, a new password, then submits.
 * Each request is a WebTask built with a result code, and onWebTaskFinish uses that code to route
 * the code-request and bind replies. The passwordRequired flag is set once in onCreate and decides
 * whether the password fields are shown, checked, encrypted and sent. submitBinding stores mPhone
 * and encryptedPassword, which the bind reply handler later saves.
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
import com.zalnorex.beesdk.utils.BeeSdkLog;
import com.zalnorex.beesdk.utils.BeeCommonUtils;
import com.zalnorex.beesdk.utils.BeeCrypto;
import com.zalnorex.beesdk.utils.ResourceUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Class BeeCertificationPhone
 * @Description 完成实名认证
 */
public class BeeCertificationPhone extends Activity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, WebTaskListener {
    private EditText edtInputPhone;
    TextView countryCodeTextV;
    private ImageView btnBack;
    private EditText codeEdit, pwdEdit, confirmPwdEdit;
    private CheckBox cboxHidePwd;
    private Button btnConfirm;
    /**
     * Log tag passed to BeeSdkLog when the raw server replies are logged in onWebTaskFinish.
     */
    private String tag = BeeCertificationPhone.class.getName();
    /**
     * Sent as "country_code" with both requests; it comes from storage or the "86" fallback in
     * showCountryCode, and is replaced by the country picker's result.
     */
    private String countryCode;
    private LinearLayout pwdLayout;
    private TextView sendCodeView;
    /**
     * True when the account has no phone or email bound yet. In that case the password section is
     * visible, validated, encrypted and sent, and saved locally after a successful bind.
     */
    private boolean passwordRequired = false;
    /**
     * Request code for the country picker; onActivityResult matches on it to tell the picker's
     * reply apart from others.
     */
    private int countryRequestCode = 1200;
    /**
     * Overwritten only in submitBinding when passwordRequired is true, and read on bind success
     * only under the same flag.
     */
    private String encryptedPassword = "*";
    /**
     * Set just before the bind request is sent, so the success handler saves the number that was
     * actually submitted even if the field is edited while the request runs.
     */
    private String mPhone = "";

    /**
     * Counts down 60 seconds, ticking every 1000 ms.
     */
    private int MILLISINFUTURE = 60 * 1000;
    /**
     * Runs for MILLISINFUTURE milliseconds. onTick shows whole seconds by integer division, e.g.
     * 45300 ms left gives 45 and the label "45s".
     */
    @SuppressLint("ResourceAsColor")
    private CountDownTimer countDownTimer = new CountDownTimer(MILLISINFUTURE, 1000) {

        // Restores the original label and makes the send-code view clickable again once the 60
        // seconds are up.
        @Override
        public void onFinish() {
            sendCodeView.setText(getString(ResourceUtil.getStringId(BeeCertificationPhone.this, "tip_get_verify_code")));
            sendCodeView.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Disabling on every tick keeps another code request from being sent while the
            // countdown runs.
            sendCodeView.setEnabled(false);
            sendCodeView.setText(millisUntilFinished / 1000 + "s");
        }
    };

    /**
     * Falls back to "86" when storage returns null or empty, so the label and the requests always
     * carry a code, shown as e.g. "+86".
     */
    private void showCountryCode() {
        countryCode = BeeAccountStorage.getCountryCode(this);
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = "86";
        }
        countryCodeTextV.setText(String.format("+%s", countryCode));
    }

    /**
     * The picker's reply comes back to onActivityResult under countryRequestCode.
     */
    private void openCountryPicker() {
        Intent intent = new Intent();
        intent.setClass(this, BeeCountryActivity.class);
        startActivityForResult(intent, countryRequestCode);
    }

    private void requestVerifyCode() {
        String phone = edtInputPhone.getText().toString();
        if (phone.equals("")) {
            BeeCommonUtils.showToast(BeeCertificationPhone.this, getString(ResourceUtil.getStringId(this, "tip_input_phone_num")));
            return;
        }

        if (!BeeAccountStorage.isDigits(phone)) {
            BeeCommonUtils.showToast(BeeCertificationPhone.this, getString(ResourceUtil.getStringId(this, "tip_input_right_phone_num")));
            return;
        }

        // Result code 1005 makes onWebTaskFinish treat the reply as the verification-code
        // response.
        WebTask task = new WebTask(this, this, Constants.RESULT_CODE_1005);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("account", phone);
        params.put("todo", "update");
        params.put("account_type", "2");
        params.put("country_code", countryCode);
        try {
            task.setParams(params);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        BeeCommonUtils.showLoadingDialog(this, phone, getString(ResourceUtil.getStringId(this, "tip_sending_code")));
        task.start(BeeCommonUtils.getInstance().getRandCodeUrl());
    }

    /**
     * Only picker replies are handled. With null data nothing changes. With extras present,
     * countryCode takes the "countryNumber" value and the label is refreshed; without extras the
     * current code is redrawn.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == countryRequestCode) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    countryCode = bundle.getString("countryNumber");
                    countryCodeTextV.setText(String.format("+%s", countryCode));
                } else {
                    countryCodeTextV.setText(String.format("+%s", countryCode));
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Both password fields always switch together, so they share one visibility state driven by
     * the single checkbox.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!isChecked) // 不显示密码是*号
        {
            // A plain text input type. With HideReturnsTransformationMethod, unchecked shows both
            // passwords as typed.
            pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            pwdEdit.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
            confirmPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            confirmPwdEdit
                    .setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
        } else // 密码显示为*号
        {
            // A text password input. With PasswordTransformationMethod, checked masks both
            // fields.
            pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            pwdEdit.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
            confirmPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            confirmPwdEdit.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
        }
    }

    /**
     * View ids are resolved by name at run time through ResourceUtil, so they are compared in an
     * if-chain. The back button opens the user center and finishes this activity.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getViewId(this, "btn_confirm")) {
            submitBinding();
        } else if (v.getId() == ResourceUtil.getViewId(this, "text_get_code")) {
            requestVerifyCode();
        } else if (v.getId() == ResourceUtil.getViewId(this, "btn_back")) {
            startActivity(new Intent(this, BeeUserCenterActivity.class));
            finish();
        } else if (v.getId() == ResourceUtil.getViewId(this, "register_country_code")) {
            openCountryPicker();
        }
    }

    /**
     * Views are found by resource name, and the checkbox and clickable views get this activity as
     * listener. showCountryCode runs last because it writes to countryCodeTextV.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "bee_certification_phone"));

        edtInputPhone = (EditText) findViewById(ResourceUtil.getViewId(this, "edt_input_phone"));
        sendCodeView = (TextView) findViewById(ResourceUtil.getViewId(this, "text_get_code"));
        codeEdit = (EditText) findViewById(ResourceUtil.getViewId(this, "edit_code"));


        pwdLayout = (LinearLayout) findViewById(ResourceUtil.getViewId(this, "ll_pwd"));
        pwdEdit = (EditText) findViewById(ResourceUtil.getViewId(this, "edit_pwd"));
        confirmPwdEdit = (EditText) findViewById(ResourceUtil.getViewId(this, "edit_pwd_confirm"));
        cboxHidePwd = (CheckBox) findViewById(ResourceUtil.getViewId(this, "register_mail_showpwd_box"));

        btnConfirm = (Button) findViewById(ResourceUtil.getViewId(this, "btn_confirm"));
        countryCodeTextV = (TextView) findViewById(ResourceUtil.getViewId(this, "register_country_code"));
        countryCodeTextV.setOnClickListener(this);

        btnBack = (ImageView) findViewById(ResourceUtil.getViewId(this, "btn_back"));
        btnBack.setOnClickListener(this);

        cboxHidePwd.setOnCheckedChangeListener(this);

        // The password section is shown only when no phone or email is bound. The same check sets
        // passwordRequired, which later steps rely on.
        if (!BeeAccountStorage.isPhoneOrEmailBound(this)) {
            passwordRequired = true;
            pwdLayout.setVisibility(View.VISIBLE);
        } else {
            passwordRequired = false;
            pwdLayout.setVisibility(View.GONE);
        }

        sendCodeView.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

        showCountryCode();
    }

    /**
     * Cancelling stops the timer's callbacks from updating sendCodeView after the activity is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        countDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * The loading dialog is hidden first for every reply. When errorCode is -3322, the
     * tip_network_timeout message is shown and the body is not parsed. Otherwise the reply is
     * routed by the result code its task was built with.
     */
    @Override
    public void onWebTaskFinish(int resultCode, String result, int errorCode) {
        BeeCommonUtils.hideLoadingDialog();

        if (errorCode == -3322) {
            String msg = getString(ResourceUtil.getStringId(this, "tip_network_timeout"));
            BeeCommonUtils.showConfirmDialog(msg, null);
        } else {
            if (resultCode == Constants.RESULT_CODE_1005) {
                BeeSdkLog.d(tag, "getcode ret == " + result);
                try {
                    JSONObject object = new JSONObject(result);
                    // A "ret" of 0 means success; any other value goes to showErrorTip. If the
                    // body isn't JSON or has no "ret", a JSONException leads to showErrorTip with
                    // 1.
                    int ret = object.getInt("ret");
                    if (ret != 0) {
                        BeeCommonUtils.showErrorTip(this, ret);
                    } else {
                        BeeCommonUtils.showToast(BeeCertificationPhone.this, getString(ResourceUtil.getStringId(this, "tip_receive_phone_code")));
                        // The countdown starts only after the server accepts the request, so a
                        // failed request leaves the send-code view enabled.
                        countDownTimer.start();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    BeeCommonUtils.showErrorTip(this, 1);
                }
            } else if (resultCode == Constants.RESULT_CODE_1011) {
                // Bind reply: on success, the bound flag and the submitted phone are stored in
                // shared preferences before the dialog is shown.
                BeeSdkLog.d(tag, "bind phone ret == " + result);
                try {
                    JSONObject object = new JSONObject(result);
                    int ret = object.getInt("ret");
                    if (ret != 0) {
                        BeeCommonUtils.showErrorTip(this, ret);
                    } else {
                        BeeCommonUtils.putSharedBoolean(BeeCertificationPhone.this,
                                BeeCommonUtils.KEY_BINDING_PHONE_STATUS, true);
                        BeeCommonUtils.putSharedString(BeeCertificationPhone.this, BeeCommonUtils.KEY_PHONE_NUM, mPhone);
                        // The dialog is shown on BeeCommonUtils.currentActivity, and its confirm
                        // opens the user center. finish() runs right after show() without waiting
                        // for the user.
                        new  ConfirmDialog(
                                BeeCommonUtils.currentActivity,
                                getString(ResourceUtil.getStringId(this, "tip_user_center_certification_success")),
                                getString(ResourceUtil.getStringId(this, "tip_user_center_certification_success_content_phone")),
                                new ConfirmDialog.ConfirmListener() {
                                    @Override
                                    public void confirm() {
                                        Intent intent = new Intent(BeeCertificationPhone.this, BeeUserCenterActivity.class);
                                        startActivity(intent);
                                    }
                                }
                        ).show();

                        // The saved account pairs mPhone with the encrypted string built in
                        // submitBinding, both in account storage and in shared preferences.
                        if (passwordRequired) {
                            // update account and password
                            BeeAccountInfo info = new BeeAccountInfo();
                            info.setAccount(mPhone);
                            info.setPassword(encryptedPassword);

                            BeeAccountStorage.saveAccount(info);

                            BeeCommonUtils.putSharedString(BeeCertificationPhone.this, BeeCommonUtils.KEY_ACCOUNT, mPhone);
                            BeeCommonUtils.putSharedString(BeeCertificationPhone.this, BeeCommonUtils.KEY_PASSWORD, encryptedPassword);
                        }

                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    BeeCommonUtils.showErrorTip(this, 1);
                }

            }
        }
    }

    /**
     * Validation runs in order: empty phone, non-digit phone, empty code, then the password rules
     * when required. The first failure shows its toast and returns. For example, "abc12" fails the
     * minimum length, "abc_123" fails the pattern, and "abc123" with "abc124" fails the equality
     * check.
     */
    private void submitBinding() {
        String phone = edtInputPhone.getText().toString();
        String code = codeEdit.getText().toString();

        if (phone.equals("")) {
            BeeCommonUtils.showToast(BeeCertificationPhone.this, getString(ResourceUtil.getStringId(this, "tip_input_phone_num")));
            return;
        }

        if (!BeeAccountStorage.isDigits(phone)) {
            BeeCommonUtils.showToast(BeeCertificationPhone.this, getString(ResourceUtil.getStringId(this, "tip_input_right_phone_num")));
            return;
        }

        if (TextUtils.isEmpty(code)) {
            BeeCommonUtils.showToast(BeeCertificationPhone.this, getString(ResourceUtil.getStringId(this, "tip_input_code")));
            return;
        }

        String password = "";
        if (passwordRequired) {
            password = pwdEdit.getText().toString();
            String confirmPassword = confirmPwdEdit.getText().toString();

            // Emptiness is checked before length, so an empty field gets its own message rather
            // than the minimum-length one.
            if (password.isEmpty() || confirmPassword.isEmpty()) {
                BeeCommonUtils.showToast(BeeCertificationPhone.this, getString(ResourceUtil.getStringId(this, "tip_password_empty")));
                return;
            }
            // Both length checks and the pattern test only confirmPassword. The final equality
            // check carries them over to password. The length checks come first so each case gets
            // its own message before the general rule message.
            if (confirmPassword.length() < 6) {
                BeeCommonUtils.showToast(BeeCertificationPhone.this, getString(ResourceUtil.getStringId(this, "tip_password_min_length")));
                return;
            }
            if (confirmPassword.length() > 20) {
                BeeCommonUtils.showToast(BeeCertificationPhone.this, getString(ResourceUtil.getStringId(this, "tip_password_max_length")));
                return;
            }
            // matches() tests the whole string, so a single character other than an ASCII letter
            // or digit rejects the password.
            Pattern pattern = Pattern.compile("[a-zA-Z0-9]{6,20}");
            Matcher matcher = pattern.matcher(confirmPassword);
            if (!matcher.matches()) {
                BeeCommonUtils.showToast(BeeCertificationPhone.this, getString(ResourceUtil.getStringId(this, "tip_password_rule")));
                return;
            }
            if (!confirmPassword.equals(password)) {
                BeeCommonUtils.showToast(BeeCertificationPhone.this, getString(ResourceUtil.getStringId(this, "tip_password")));
                return;
            }
        }

        // Result code 1011 routes the reply to the bind branch of onWebTaskFinish.
        WebTask task = new WebTask(this, this, Constants.RESULT_CODE_1011);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("account", phone);
        params.put("country_code", countryCode);
        params.put("account_type", "2");
        params.put("code", code + "");
        // The session id saved in shared preferences is sent as "sid" with the bind request.
        params.put("sid", BeeCommonUtils.getSharedString(this, BeeCommonUtils.KEY_SESSION_ID));
        this.mPhone = phone;

        if (passwordRequired) {
            // The password is encrypted with the game id and charset from Constants before it is
            // sent.
            String realPwd = BeeCrypto.encrypt(password, Constants.GAME_ID, Constants.CHARSET);
            params.put("pass", realPwd);
            // The same string is sent as "pass" and later saved as the account password, so the
            // plain text is never stored.
            this.encryptedPassword = realPwd;
        }

        // As in requestVerifyCode, an encoding error is only printed. The loading dialog is then
        // shown and the request goes to getUpdateUrl.
        try {
            task.setParams(params);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        BeeCommonUtils.showLoadingDialog(this, phone, getString(ResourceUtil.getStringId(this, "tip_upgrade_account")));
        task.start(BeeCommonUtils.getInstance().getUpdateUrl());
    }

}
