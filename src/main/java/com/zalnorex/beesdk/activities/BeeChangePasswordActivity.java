/*
 * Runs the password reset screen for an SDK account, reached by phone number (accountType 2) or by
 * email (accountType 1), with one tab and one set of input fields for each. The user asks for a
 * verification code, waits out a 60-second resend countdown, then sends the code and a new
 * password, which is encrypted with BeeCrypto before the request goes out. Every request is a
 * WebTask that reports back to onWebTaskFinish, which routes on the request code the task was
 * built with. A successful change response carries an account and pass, and these drive an
 * automatic login request. The password field holds that pass between the login request and the
 * login response.
 */
package com.zalnorex.beesdk.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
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

import com.zalnorex.beesdk.net.Constants;
import com.zalnorex.beesdk.net.WebTask;
import com.zalnorex.beesdk.net.WebTaskListener;
import com.zalnorex.beesdk.platform.BeeInitData;
import com.zalnorex.beesdk.utils.BeeAccountStorage;
import com.zalnorex.beesdk.utils.BeeCloseActivityUtils;
import com.zalnorex.beesdk.utils.BeeCommonUtils;
import com.zalnorex.beesdk.utils.BeeCrypto;
import com.zalnorex.beesdk.utils.BeeSdkLog;
import com.zalnorex.beesdk.utils.ResourceUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class BeeChangePasswordActivity extends Activity implements View.OnClickListener, WebTaskListener, CompoundButton.OnCheckedChangeListener {
    String logTag = BeeChangePasswordActivity.class.getName();
    EditText phoneEdit;
    EditText phoneCodeEdit;
    EditText newPasswordEdit;
    EditText confirmPasswordEdit;
    CheckBox hidePasswordCheckBox;
    Button confirmButton;
    TextView countryCodeText;
    TextView phoneGetCodeButton;
    TextView mailGetCodeButton;
    ImageView backButton;
    /**
     * Set from the change response in loginWithAccount and read later when the RESULT_CODE_1002
     * login response reaches BeeAccountStorage.login, so it must be assigned before the login task
     * starts.
     */
    String password = null;
    /**
     * 2 selects the phone tab and 1 selects the mail tab; it starts on phone, and onClick,
     * setPasswordHidden and the code requests all branch on its current value.
     */
    private int accountType = 2;
    /**
     * Request code passed to startActivityForResult for the country picker; onActivityResult
     * ignores results whose request code differs from it.
     */
    private int countryRequestCode = 1200;

    TextView phoneTabText;
    TextView mailTabText;
    ImageView phoneTabImage;
    ImageView mailTabImage;
    LinearLayout phoneTabLayout;
    LinearLayout mailTabLayout;
    LinearLayout phoneLayout;
    LinearLayout mailLayout;

    EditText mailEdit;
    EditText mailCodeEdit;
    EditText mailNewPasswordEdit;
    EditText mailConfirmPasswordEdit;
    CheckBox mailHidePasswordCheckBox;
    /**
     * Dialing code without the plus sign, seeded by initCountryCode and replaced by the picker's
     * "countryNumber" extra; only the phone requests send it, while mail requests send "0".
     */
    private String countryCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout and every view are looked up by resource name through ResourceUtil rather
        // than by generated R ids.
        this.setContentView(ResourceUtil.getLayoutId(this, "bee_change_password_activity"));

        countryCodeText = (TextView) findViewById(ResourceUtil.getViewId(this, "register_country_code"));
        countryCodeText.setOnClickListener(this);

        phoneEdit = (EditText) findViewById(ResourceUtil.getViewId(this, "change_phonenum_edit"));
        phoneCodeEdit = (EditText) findViewById(ResourceUtil.getViewId(this, "change_code_edit"));
        newPasswordEdit = (EditText) findViewById(ResourceUtil.getViewId(this, "change_new_password_edit"));
        confirmPasswordEdit = (EditText) findViewById(ResourceUtil.getViewId(this, "change_confirm_password_edit"));
        // Each password field gets the default typeface before masking, so hidden and shown text
        // use the same font; this is repeated for all four password fields.
        newPasswordEdit.setTypeface(Typeface.DEFAULT);
        newPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        confirmPasswordEdit.setTypeface(Typeface.DEFAULT);
        confirmPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        backButton = (ImageView) findViewById(ResourceUtil.getViewId(this, "chage_back_bt"));
        backButton.setOnClickListener(this);
        phoneGetCodeButton = (TextView) findViewById(ResourceUtil.getViewId(this, "change_getcode_bt"));
        phoneGetCodeButton.setOnClickListener(this);
        confirmButton = (Button) findViewById(ResourceUtil.getViewId(this, "change_confirm_button"));
        confirmButton.setOnClickListener(this);
        hidePasswordCheckBox = (CheckBox) findViewById(ResourceUtil.getViewId(this, "change_show_password_bt"));
        hidePasswordCheckBox.setOnCheckedChangeListener(this);

        mailEdit = (EditText) findViewById(ResourceUtil.getViewId(this, "edit_mail_get"));
        mailCodeEdit = (EditText) findViewById(ResourceUtil.getViewId(this, "change_mail_code_edit"));
        mailNewPasswordEdit = (EditText) findViewById(ResourceUtil.getViewId(this, "change_mail_new_password_edit"));
        mailConfirmPasswordEdit = (EditText) findViewById(ResourceUtil.getViewId(this, "change_mail_confirm_password_edit"));
        mailNewPasswordEdit.setTypeface(Typeface.DEFAULT);
        mailNewPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mailConfirmPasswordEdit.setTypeface(Typeface.DEFAULT);
        mailConfirmPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mailGetCodeButton = (TextView) findViewById(ResourceUtil.getViewId(this, "change_mail_getcode_bt"));
        mailGetCodeButton.setOnClickListener(this);
        mailHidePasswordCheckBox = (CheckBox)findViewById(ResourceUtil.getViewId(this, "change_mail_show_password_bt"));
        mailHidePasswordCheckBox.setOnCheckedChangeListener(this);

        phoneTabLayout = (LinearLayout)findViewById(ResourceUtil.getViewId(this, "l_t_phone_get"));
        phoneTabLayout.setOnClickListener(this);
        mailTabLayout = (LinearLayout)findViewById(ResourceUtil.getViewId(this, "l_t_mail_get"));
        mailTabLayout.setOnClickListener(this);
        phoneTabImage = (ImageView)findViewById(ResourceUtil.getViewId(this, "img_t_phone_get"));
        mailTabImage = (ImageView)findViewById(ResourceUtil.getViewId(this, "img_t_mail_get"));
        phoneTabText = (TextView)findViewById(ResourceUtil.getViewId(this, "text_t_phone_get"));
        mailTabText = (TextView)findViewById(ResourceUtil.getViewId(this, "text_t_mail_get"));
        phoneLayout = (LinearLayout)findViewById(ResourceUtil.getViewId(this, "l_layout_phone"));
        mailLayout = (LinearLayout)findViewById(ResourceUtil.getViewId(this, "l_layout_mail"));

        // Runs after every tab view has been found, because switchAccountType touches both
        // layouts, both tab images and texts, and a password checkbox.
        switchAccountType(accountType);

        super.onCreate(savedInstanceState);
        // Registers this activity with the shared BeeCloseActivityUtils instance so it can be
        // closed together with the other SDK screens.
        BeeCloseActivityUtils.getInstance().addActivity(this);
        BeeCommonUtils.getInstance().setImmersiveMode();

        // Sets the starting dialing code only after countryCodeText has been bound, since
        // initCountryCode writes into it.
        initCountryCode();
    }

    /**
     * Declared above both timer fields on purpose: instance field initializers run in source
     * order, so moving this below them would build the timers with 0 instead of 60000.
     */
    private int countdownMillis = 60000;

    /**
     * Counts down 60 seconds in one-second ticks after a phone code has been sent, keeping the
     * phone resend button disabled until onFinish restores its label and enables it.
     */
    private CountDownTimer phoneCountDownTimer = new CountDownTimer(countdownMillis, 1000) {
        @SuppressLint("ResourceAsColor")
        @Override
        public void onFinish() {
            phoneGetCodeButton.setText(getString(ResourceUtil.getStringId(BeeChangePasswordActivity.this, "tip_get_verify_code")));
            phoneGetCodeButton.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            phoneGetCodeButton.setEnabled(false);
            // The remaining seconds come from integer division, so 59500 ms left shows as "59s".
            phoneGetCodeButton.setText(millisUntilFinished / 1000 + "s");
        }
    };

    /**
     * Counts down for the mail resend button in the same way as the phone timer; it is started
     * only by onMailCodeReceived and runs apart from the phone timer.
     */
    private CountDownTimer mailCountDownTimer = new CountDownTimer(countdownMillis, 1000) {
        @SuppressLint("ResourceAsColor")
        @Override
        public void onFinish() {
            mailGetCodeButton.setText(getString(ResourceUtil.getStringId(BeeChangePasswordActivity.this, "tip_get_verify_code")));
            mailGetCodeButton.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mailGetCodeButton.setEnabled(false);
            mailGetCodeButton.setText(millisUntilFinished / 1000 + "s");
        }
    };

    @Override
    public void onClick(View view) {
        // Each branch resolves the view id by name and compares it with the clicked view, and the
        // first match wins.
        if (view.getId() == ResourceUtil.getViewId(this, "chage_back_bt")) {
            finish();
        } else if (view.getId() == ResourceUtil.getViewId(this, "change_getcode_bt")) {
            sendPhoneCode();
        } else if (view.getId() == ResourceUtil.getViewId(this, "change_confirm_button")) {
            // A single confirm button serves both tabs, so the submit path is picked by the
            // current accountType and not by which fields hold text.
            if (accountType == 1) {
                submitMailChange();
            } else {
                submitPhoneChange();
            }
        } else if (view.getId() == ResourceUtil.getViewId(this, "change_mail_getcode_bt")) {
            sendMailCode();
        } else if (view.getId() == ResourceUtil.getViewId(this, "l_t_phone_get")) {
            switchAccountType(2);
        } else if (view.getId() == ResourceUtil.getViewId(this, "l_t_mail_get")) {
            switchAccountType(1);
        } else if (view.getId() == ResourceUtil.getViewId(this, "register_country_code")) {
            openCountrySelector();
        }
    }

    /**
     * accountType is assigned before setPasswordHidden is called, because that method picks its
     * fields by accountType. The active tab's own checkbox state is reapplied so its fields match
     * it.
     */
    private void switchAccountType(int type) {
        if (type == 2) {
            accountType = 2;
            phoneLayout.setVisibility(View.VISIBLE);
            phoneTabImage.setVisibility(View.VISIBLE);
            phoneTabText.setTextColor(getResources().getColor(ResourceUtil.getDrawableId(BeeChangePasswordActivity.this, "bee_normal_color")));
            mailLayout.setVisibility(View.INVISIBLE);
            mailTabImage.setVisibility(View.INVISIBLE);
            mailTabText.setTextColor(getResources().getColor(ResourceUtil.getColorId(BeeChangePasswordActivity.this, "bee_black")));

            setPasswordHidden(hidePasswordCheckBox.isChecked());
        } else {
            accountType = 1;
            phoneLayout.setVisibility(View.INVISIBLE);
            phoneTabImage.setVisibility(View.INVISIBLE);
            phoneTabText.setTextColor(getResources().getColor(ResourceUtil.getColorId(BeeChangePasswordActivity.this, "bee_black")));
            mailLayout.setVisibility(View.VISIBLE);
            mailTabImage.setVisibility(View.VISIBLE);
            mailTabText.setTextColor(getResources().getColor(ResourceUtil.getDrawableId(BeeChangePasswordActivity.this, "bee_normal_color")));

            setPasswordHidden(mailHidePasswordCheckBox.isChecked());
        }
    }

    private void openCountrySelector() {
        Intent intent = new Intent();
        intent.setClass(this, BeeCountryActivity.class);
        // The picked country returns through onActivityResult under countryRequestCode.
        startActivityForResult(intent, countryRequestCode);
    }

    private void sendMailCode() {
        String mail = mailEdit.getText().toString();
        // An empty address and a malformed one show different toasts, and both return before any
        // request is built.
        if (mail.equals("")) {
            BeeCommonUtils.showToast(this, getString(ResourceUtil.getStringId(this, "tip_register_mail_input_hint")));
            return;
        }
        if (!BeeAccountStorage.isEmail(mail)) {
            BeeCommonUtils.showToast(BeeChangePasswordActivity.this, getString(ResourceUtil.getStringId(this, "tip_input_right_mail")));
            return;
        }
        // RESULT_CODE_1012 marks this as a mail code request, so onWebTaskFinish sends its reply
        // to onMailCodeReceived.
        WebTask getCodeTask = new WebTask(this, this, Constants.RESULT_CODE_1012);
        Map<String, String> params = new HashMap<>();
        params.put("account", mail);
        params.put("todo", "pass");
        params.put("account_type", "" + accountType);
        // Mail accounts carry no dialing code, so "0" is sent in its place.
        params.put("country_code", "0");
        try {
            // If encoding the parameters throws, the trace is printed and the task is still
            // started.
            getCodeTask.setParams(params);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The loading dialog stays up until onWebTaskFinish hides it when the response arrives.
        BeeCommonUtils.showLoadingDialog(this, mail, getString(ResourceUtil.getStringId(this, "tip_sending_code")));
        getCodeTask.start(BeeCommonUtils.getInstance().getRandCodeUrl());
    }

    private void sendPhoneCode() {
        String phone = phoneEdit.getText().toString();
        // The phone tab checks in order: empty, then digits only through
        // BeeAccountStorage.isDigits, and only then sends a request.
        if (phone == null || phone.equals("")) {
            BeeCommonUtils.showToast(this, getString(ResourceUtil.getStringId(this, "tip_input_phone_num")));
            return;
        }
        if (!BeeAccountStorage.isDigits(phone)) {
            BeeCommonUtils.showToast(BeeChangePasswordActivity.this, getString(ResourceUtil.getStringId(this, "tip_input_right_phone_num")));
            return;
        }
        WebTask getCodeTask = new WebTask(this, this, Constants.RESULT_CODE_1005);
        Map<String, String> params = new HashMap<>();
        params.put("account", phone);
        params.put("todo", "pass");
        // Sends the dialing code currently held by the activity, which comes from storage, the
        // "86" default or the last country picked.
        params.put("country_code", countryCode);
        params.put("account_type", "" + accountType);
        try {
            getCodeTask.setParams(params);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        BeeCommonUtils.showLoadingDialog(this, phone,
                getString(ResourceUtil.getStringId(this, "tip_send_phone_code")));
        getCodeTask.start(BeeCommonUtils.getInstance().getRandCodeUrl());
    }

    private void submitPhoneChange() {
        String phoneNum = phoneEdit.getText().toString();
        String verifyCode = phoneCodeEdit.getText().toString();
        String newPassword = newPasswordEdit.getText().toString();
        String confirmPassword = confirmPasswordEdit.getText().toString();

        // Checks run in a fixed order and stop at the first failure: phone present, digits only,
        // code present, both passwords present, length 6 to 20, characters, then match.
        if (phoneNum.isEmpty()) {
            BeeCommonUtils.showToast(this, getString(ResourceUtil.getStringId(this, "tip_input_phone_num")));
            return;
        }
        if (!BeeAccountStorage.isDigits(phoneNum)) {
            BeeCommonUtils.showToast(this, getString(ResourceUtil.getStringId(this, "tip_input_right_phone_num")));
            return;
        }
        if (TextUtils.isEmpty(verifyCode)) {
            BeeCommonUtils.showToast(this, getString(ResourceUtil.getStringId(this, "tip_input_code")));
            return;
        }
        if (newPassword.isEmpty() || confirmPassword.isEmpty()) {
            BeeCommonUtils.showToast(this, getString(ResourceUtil.getStringId(this, "tip_password_empty")));
            return;
        }

        // Length is checked on the new password, for example "abc12" has 5 characters and gets the
        // minimum length tip.
        if (newPassword.length() < 6) {
            BeeCommonUtils.showToast(BeeChangePasswordActivity.this, getString(ResourceUtil.getStringId(this, "tip_password_min_length")));
            return;
        } else if (newPassword.length() > 20) {
            BeeCommonUtils.showToast(BeeChangePasswordActivity.this, getString(ResourceUtil.getStringId(this, "tip_password_max_length")));
            return;
        }
        // The pattern is applied to the confirmation, and the equality check after it makes the
        // new password meet the same rule; "abc 123" has a valid length but fails here because of
        // the space.
        Pattern pattern = Pattern.compile("[a-zA-Z0-9]{6,20}");
        if (!pattern.matcher(confirmPassword).matches()) {
            BeeCommonUtils.showToast(this, getString(ResourceUtil.getStringId(this, "tip_password_rule")));
            return;
        }
        if (!confirmPassword.equals(newPassword)) {
            BeeCommonUtils.showToast(this, getString(ResourceUtil.getStringId(this, "tip_password")));
            return;
        }

        // RESULT_CODE_1007 routes the reply to the change branch of onWebTaskFinish, which on
        // success goes on to loginWithAccount.
        WebTask changePasswordTask = new WebTask(this, this, Constants.RESULT_CODE_1007);
        Map<String, String> params = new HashMap<String, String>();
        params.put("account", phoneNum);
        params.put("country_code", countryCode);
        params.put("account_type", "" + accountType);
        params.put("code", verifyCode + "");
        // Only the encrypted form of the password goes into the request, using the game id and
        // charset from Constants.
        String encryptedPassword = BeeCrypto.encrypt(confirmPassword, Constants.GAME_ID, Constants.CHARSET);
        params.put("pass", encryptedPassword);
        try {
            changePasswordTask.setParams(params);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        BeeCommonUtils.showLoadingDialog(this, phoneNum, getString(ResourceUtil.getStringId(this, "tip_change_password")));
        changePasswordTask.start(BeeCommonUtils.getInstance().getPassUrl());
    }

    private void submitMailChange() {
        String mail = mailEdit.getText().toString();
        String verifyCode = mailCodeEdit.getText().toString();
        String newPassword = mailNewPasswordEdit.getText().toString();
        String confirmPassword = mailConfirmPasswordEdit.getText().toString();

        // The mail tab checks the address, then both passwords for presence, length, characters
        // and match; the verification code field is not checked here.
        if (mail.equals("")) {
            BeeCommonUtils.showToast(this, getString(ResourceUtil.getStringId(this, "tip_register_mail_input_hint")));
            return;
        }
        if (!BeeAccountStorage.isEmail(mail)) {
            BeeCommonUtils.showToast(this, getString(ResourceUtil.getStringId(this, "tip_input_right_mail")));
            return;
        }
        if (newPassword.isEmpty() || confirmPassword.isEmpty()) {
            BeeCommonUtils.showToast(this, getString(ResourceUtil.getStringId(this, "tip_password_empty")));
            return;
        }
        // Length is measured on the confirmation, so a 21-character confirmation gets the maximum
        // length tip even if the new password is shorter.
        if (confirmPassword.length() < 6) {
            BeeCommonUtils.showToast(this, getString(ResourceUtil.getStringId(this, "tip_password_min_length")));
            return;
        } else if (confirmPassword.length() > 20) {
            BeeCommonUtils.showToast(this, getString(ResourceUtil.getStringId(this, "tip_password_max_length")));
            return;
        }
        Pattern pattern = Pattern.compile("[a-zA-Z0-9]{6,20}");
        if (!pattern.matcher(confirmPassword).matches()) {
            BeeCommonUtils.showToast(this, getString(ResourceUtil.getStringId(this, "tip_password_rule")));
            return;
        }
        if (!confirmPassword.equals(newPassword)) {
            BeeCommonUtils.showToast(this, getString(ResourceUtil.getStringId(this, "tip_password")));
            return;
        }
        // Uses the same request code and pass URL as the phone change, with the mail address as
        // account and "0" as country code.
        WebTask changePasswordTask = new WebTask(this, this, Constants.RESULT_CODE_1007);
        Map<String, String> params = new HashMap<>();
        params.put("account", mail);
        params.put("country_code", "0");
        params.put("account_type", "" + accountType);
        params.put("code", verifyCode + "");
        String encryptedPassword = BeeCrypto.encrypt(confirmPassword, Constants.GAME_ID, Constants.CHARSET);
        params.put("pass", encryptedPassword);
        try {
            changePasswordTask.setParams(params);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        BeeCommonUtils.showLoadingDialog(BeeChangePasswordActivity.this, mail, getString(ResourceUtil.getStringId(this, "tip_change_password")));
        changePasswordTask.start(BeeCommonUtils.getInstance().getPassUrl());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with no Intent leave the dialing code unchanged; with an Intent but no extras,
        // the label is simply redrawn from the current code.
        if (requestCode == countryRequestCode && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                countryCode = bundle.getString("countryNumber");
                countryCodeText.setText(String.format("+%s", countryCode));
            } else {
                countryCodeText.setText(String.format("+%s", countryCode));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Both timers are cancelled so no tick or finish callback touches the buttons after the
        // activity is destroyed.
        phoneCountDownTimer.cancel();
        mailCountDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onWebTaskFinish(int requestCode, String resultStr, int resultCode) {
        // The loading dialog is hidden first so it closes on every response, including the ones
        // that return early below.
        BeeCommonUtils.hideLoadingDialog();
        // A resultCode of -3322 shows the network timeout tip and skips all request-specific
        // handling.
        if (resultCode == -3322) {
            BeeCommonUtils.showConfirmDialog(getString(ResourceUtil.getStringId(BeeChangePasswordActivity.this, "tip_network_timeout")), null);
            return;
        }
        if (requestCode == Constants.RESULT_CODE_1005) {
            onPhoneCodeReceived(resultStr);
        } else if (requestCode == Constants.RESULT_CODE_1012) {
            onMailCodeReceived(resultStr);
        } else if (requestCode == Constants.RESULT_CODE_1007) {
            BeeSdkLog.d(logTag, "change pass response received");
            try {
                JSONObject jsonObject = new JSONObject(resultStr);
                // Replies are read as JSON with an integer "ret"; 0 means success, and any other
                // value goes to showErrorTip with that number.
                int ret = jsonObject.getInt("ret");
                if (ret == 0) {
                    JSONObject dataObj = jsonObject.getJSONObject("data");
                    // After a successful change the response's "data" object drives an automatic
                    // login, so the user does not have to type the new credentials.
                    loginWithAccount(dataObj);
                } else {
                    BeeCommonUtils.showErrorTip(this, ret);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode == Constants.RESULT_CODE_1002) {
            // Hands the login response to BeeAccountStorage together with the pass saved by
            // loginWithAccount.
            BeeAccountStorage.login(this, resultStr, password, false);
        }
    }

    /**
     * On ret 0 confirms with a toast and starts the phone countdown; replies that fail to parse as
     * JSON are only traced and change nothing on screen.
     */
    private void onPhoneCodeReceived(String resultStr) {
        BeeSdkLog.d(logTag, "getcode ret == " + resultStr);
        try {
            JSONObject jsonObject = new JSONObject(resultStr);
            int ret = jsonObject.getInt("ret");
            if (ret == 0) {
                BeeCommonUtils.showToast(BeeChangePasswordActivity.this, getString(ResourceUtil.getStringId(this, "tip_receive_phone_code")));
                phoneCountDownTimer.start();
            } else {
                BeeCommonUtils.showErrorTip(this, ret);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same handling as the phone reply, but with the mail toast and the mail countdown.
     */
    private void onMailCodeReceived(String resultStr) {
        BeeSdkLog.d(logTag, "getcode ret == " + resultStr);
        try {
            JSONObject jsonObject = new JSONObject(resultStr);
            int ret = jsonObject.getInt("ret");
            if (ret == 0) {
                BeeCommonUtils.showToast(BeeChangePasswordActivity.this, getString(ResourceUtil.getStringId(this, "tip_receive_mail_code")));
                mailCountDownTimer.start();
            } else {
                BeeCommonUtils.showErrorTip(this, ret);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The checkbox state is applied to whichever tab accountType selects, not necessarily to
        // the tab that owns the checkbox that fired.
        setPasswordHidden(isChecked);
    }

    // Unchecked shows the passwords as plain text, checked masks them.
    public void setPasswordHidden(boolean hidden) {
        // accountType picks the mail pair or the phone pair; each branch sets both the input type
        // and the transformation method so the two stay in step.
        if (accountType == 1) {
            if (!hidden) {
                mailNewPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                mailNewPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                mailConfirmPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                mailConfirmPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                mailNewPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                mailNewPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mailConfirmPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                mailConfirmPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        } else {
            if (!hidden) {
                newPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                newPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                confirmPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                confirmPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                newPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                newPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                confirmPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                confirmPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }
    }

    /**
     * Takes the dialing code saved by BeeAccountStorage, falls back to "86" when it is null or
     * empty, and shows it with a plus sign, for example "+86".
     */
    private void initCountryCode() {
        countryCode = BeeAccountStorage.getCountryCode(BeeChangePasswordActivity.this);
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = "86";
        }
        countryCodeText.setText(String.format("+%s", countryCode));
    }

    /**
     * Reads "account" and "pass" from the change response and posts a login with device
     * fingerprint, OS and the BeeInitData tags; a missing key throws JSONException, which is only
     * traced, and no login is sent.
     */
    private void loginWithAccount(JSONObject data) {
        try {
            String username = data.getString("account");
            // Kept in the field because the RESULT_CODE_1002 branch of onWebTaskFinish needs this
            // pass when the login response comes back.
            password = data.getString("pass");

            String device = BeeCommonUtils.getDeviceFingerprint(BeeChangePasswordActivity.this);
            Map<String, String> params = new HashMap<>();
            params.put("account", username);
            params.put("pass", password);
            params.put("device", device);
            params.put("os", "android");
            // The account type here is worked out from the username by BeeAccountStorage, not
            // taken from the tab's accountType.
            params.put("account_type", BeeAccountStorage.getAccountType(username));
            params.put("uni_tag", BeeInitData.getInstance().getUniTag());
            params.put("uni_game_id", BeeInitData.getInstance().getUniGameId());
            params.put("uni_channel_id", BeeInitData.getInstance().getUniChannelId());

            // RESULT_CODE_1002 sends the login reply to BeeAccountStorage.login in
            // onWebTaskFinish.
            WebTask loginTask = new WebTask(BeeChangePasswordActivity.this, BeeChangePasswordActivity.this, Constants.RESULT_CODE_1002);
            try {
                loginTask.setParams(params);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            BeeCommonUtils.showLoadingDialog(this, username, getString(ResourceUtil.getStringId(this, "tip_login")));
            loginTask.start(BeeCommonUtils.getInstance().getLoginUrl());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
