/*
 * Offers the Google, Facebook, guest and account-password ways to log in, and routes each click
 * from onClick to the matching flow. Guest login posts the stored guest account plus device and
 * init data through a WebTask, and onWebTaskFinish hands the reply to BeeAccountStorage.login.
 * Google and Facebook login go to the SocialLoginManager taken from the platform in onCreate,
 * which reports progress through thirdLoginCallback and receives results forwarded from
 * onActivityResult. Those callbacks show and hide the loading dialog, and loadingTimer hides it
 * after 10 seconds if no callback has. The static lastClickTime is set when a social login is
 * cancelled and blocks Google login for 2.5 seconds afterward.
 */
package com.zalnorex.beesdk.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnorex.beesdk.BeeThirdManager.BeeEventLogic;
import com.zalnorex.beesdk.BeeThirdManager.SocialLoginManager;
import com.zalnorex.beesdk.net.Constants;
import com.zalnorex.beesdk.net.WebTask;
import com.zalnorex.beesdk.net.WebTaskListener;
import com.zalnorex.beesdk.platform.BeeInitData;
import com.zalnorex.beesdk.platform.BeeSdkBasePlatform;
import com.zalnorex.beesdk.utils.BeeAccountStorage;
import com.zalnorex.beesdk.utils.BeeCloseActivityUtils;
import com.zalnorex.beesdk.utils.BeeCommonUtils;
import com.zalnorex.beesdk.utils.ResourceUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class BeeChooseLoginActivity extends Activity implements View.OnClickListener, WebTaskListener {

    private String TAG = BeeChooseLoginActivity.class.getName();
    private LinearLayout googleLoginLayout;
    private LinearLayout facebookLoginLayout;
    private LinearLayout guestLoginLayout;
    private ImageView backButton;
    private TextView useVipView;
    /**
     * Static, so one value is shared by every instance of this screen; it is written only through
     * setLastClickTime and read only in the Google branch of onClick.
     */
    private static long lastClickTime;
    /**
     * Stays null if the platform returns no manager, and then Google and Facebook clicks do
     * nothing.
     */
    private SocialLoginManager thirdLoginManager = null;


    /**
     * Serves as a timeout: 10000 ms total with an empty onTick, so only onFinish matters.
     */
    @SuppressLint("ResourceAsColor")
    private CountDownTimer loadingTimer = new CountDownTimer(10000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // Hides whatever loading dialog BeeCommonUtils is showing, whichever flow opened it.
            BeeCommonUtils.hideLoadingDialog();
        }
    };

    /**
     * Hands back the value it stores, so the caller can use the same timestamp.
     */
    public static long setLastClickTime(long lastClickTime) {
        BeeChooseLoginActivity.lastClickTime = lastClickTime;
        return lastClickTime;
    }

    /*
     * 游客登录
     */
    private void loginAsGuest() {
        Log.d(TAG, "onGuestLogin");
        BeeEventLogic.logEventKey(BeeCommonUtils.currentActivity, BeeEventLogic.EventKey.loginGuestClick);
        // The stored guest account is both the request's "guest" value and the title of the
        // loading dialog.
        String account = BeeAccountStorage.getGuestAccount(BeeChooseLoginActivity.this);
        WebTask task = new WebTask(BeeChooseLoginActivity.this, BeeChooseLoginActivity.this,
                Constants.RESULT_CODE_1003);
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("guest", account);
        params.put("device", BeeCommonUtils.getDeviceFingerprint(this));
        params.put("os", "android");
        params.put("uni_tag", BeeInitData.getInstance().getUniTag());
        params.put("uni_game_id", BeeInitData.getInstance().getUniGameId());
        params.put("uni_channel_id", BeeInitData.getInstance().getUniChannelId());

        // If encoding fails, the exception is only printed and the task below still starts.
        try {
            task.setParams(params);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Shown directly rather than through showLoading, so loadingTimer is not started;
        // onWebTaskFinish hides this dialog.
        BeeCommonUtils.showLoadingDialog(BeeChooseLoginActivity.this, account,
                getString(ResourceUtil.getStringId(BeeChooseLoginActivity.this, "tip_login")));
        // The reply comes back to onWebTaskFinish tagged with RESULT_CODE_1003.
        task.start(BeeCommonUtils.getInstance().getGuestUrl());
    }

    /*
     * 跳转至账号密码登录页面
     */
    private void goToVipLogin() {
        startActivity(new Intent(BeeChooseLoginActivity.this, BeeLoginActivity.class));
        // Finishing removes the chooser from the back stack, so Back in BeeLoginActivity does not
        // return here.
        this.finish();
    }

    /**
     * provide the thirdLoginManager to receive callback
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded only when a social login manager exists.
        if (null == thirdLoginManager) {
            return;
        }
        thirdLoginManager.onActivityResult(this, requestCode, resultCode, data);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getViewId(this, "line_google")) {/*Google Login*/
            // Shared debounce in BeeCommonUtils, which onCreate resets.
            if (BeeCommonUtils.isDoubleClick()) {
                return;
            }
            // Example: a cancel at t=0 sets lastClickTime; a Google click at t=2000 ms gives 2000
            // < 2500, so it shows a toast and returns, while a click at t=3000 ms goes on.
            // Facebook has no such check.
            if (System.currentTimeMillis() - lastClickTime < 2500) {
                Toast.makeText(BeeChooseLoginActivity.this,
                        getString(ResourceUtil.getStringId(this, "tip_tip_double_click")), Toast.LENGTH_SHORT).show();
                return;
            }

            if (null != thirdLoginManager) {
                thirdLoginManager.loginWithGoogle(this, thirdLoginCallback);
            }

        } else if (v.getId() == ResourceUtil.getViewId(this, "line_facebook")) {/* Facebook Login*/
            if (BeeCommonUtils.isDoubleClick()) {
                return;
            }
            if (null != thirdLoginManager) {
                thirdLoginManager.loginWithFacebook(this, thirdLoginCallback);
            }

        } else if (v.getId() == ResourceUtil.getViewId(this, "line_guest")) {/*Guest Login*/
            if (BeeCommonUtils.isDoubleClick()) {
                return;
            }
            loginAsGuest();
        } else if (v.getId() == ResourceUtil.getViewId(this, "text_use_vip")) {/*Jump to VIP Login*/
            goToVipLogin();
        } else if (v.getId() == ResourceUtil.getViewId(this, "btn_back")) {
            this.finish();
        }

    }

    /**
     * Google flow start and either SDK success show loading and restart the timer; sign-in shown,
     * failure, cancel and server success dismiss it.
     */
    SocialLoginManager.LoginListener thirdLoginCallback = new SocialLoginManager.LoginListener() {

        @Override
        public void onLoginFailed() {
            BeeChooseLoginActivity.dismissLoading(BeeChooseLoginActivity.this);
        }

        @Override
        public void onGoogleSdkSuccess() {
            BeeChooseLoginActivity.showLoadingTip(BeeChooseLoginActivity.this,
                    getString(ResourceUtil.getStringId(BeeChooseLoginActivity.this, "tip_google_login")),
                    getString(ResourceUtil.getStringId(BeeChooseLoginActivity.this, "tip_login")));
        }

        @Override
        public void onServerLoginSuccess() {
            BeeChooseLoginActivity.dismissLoading(BeeChooseLoginActivity.this);
        }


        @Override
        public void onFacebookSdkSuccess() {
            BeeChooseLoginActivity.showLoadingTip(BeeChooseLoginActivity.this,
                    getString(ResourceUtil.getStringId(BeeChooseLoginActivity.this, "tip_facebook_login")),
                    getString(ResourceUtil.getStringId(BeeChooseLoginActivity.this, "tip_login")));
        }

        @Override
        public void onGoogleFlowStarted() {
            BeeChooseLoginActivity.showLoadingTip(BeeChooseLoginActivity.this,
                    getString(ResourceUtil.getStringId(BeeChooseLoginActivity.this, "tip_google_login")),
                    getString(ResourceUtil.getStringId(BeeChooseLoginActivity.this, "tip_login")));
        }

        // Nothing is shown when the Facebook flow starts; loading appears only on
        // onFacebookSdkSuccess.
        @Override
        public void onFacebookFlowStarted() {

        }

        @Override
        public void onGoogleSignInShown() {
            // Closes the loading that onGoogleFlowStarted opened once the sign-in UI is up.
            BeeChooseLoginActivity.dismissLoading(BeeChooseLoginActivity.this);
        }

        @Override
        public void onLoginCancelled() {
            // Starts the 2.5 second window in which Google clicks are refused.
            BeeChooseLoginActivity.setLastClickTime(System.currentTimeMillis());
            BeeChooseLoginActivity.dismissLoading(BeeChooseLoginActivity.this);
        }
    };

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Layout and view ids are looked up by name at run time through ResourceUtil.
        setContentView(ResourceUtil.getLayoutId(this, "bee_choose_login_activity"));

        googleLoginLayout = (LinearLayout) findViewById(ResourceUtil.getViewId(BeeChooseLoginActivity.this, "line_google"));
        facebookLoginLayout = (LinearLayout) findViewById(ResourceUtil.getViewId(BeeChooseLoginActivity.this, "line_facebook"));
        guestLoginLayout = (LinearLayout) findViewById(ResourceUtil.getViewId(BeeChooseLoginActivity.this, "line_guest"));
        backButton = (ImageView) findViewById(ResourceUtil.getViewId(BeeChooseLoginActivity.this, "btn_back"));
        useVipView = (TextView) findViewById(ResourceUtil.getViewId(BeeChooseLoginActivity.this, "text_use_vip"));

        googleLoginLayout.setOnClickListener(BeeChooseLoginActivity.this);
        facebookLoginLayout.setOnClickListener(BeeChooseLoginActivity.this);
        guestLoginLayout.setOnClickListener(BeeChooseLoginActivity.this);
        useVipView.setOnClickListener(BeeChooseLoginActivity.this);
        backButton.setOnClickListener(BeeChooseLoginActivity.this);


        // The manager is initialised here, before any click can reach it.
        thirdLoginManager = BeeSdkBasePlatform.getInstance().getBeeThirdLoginManager();
        if (null != thirdLoginManager) {
            thirdLoginManager.init(this);
        }
        // Any non-zero login tag hides the Google option, so its click branch cannot be reached.
        if (0 != BeeSdkBasePlatform.getInstance().getLoginTag()) {
            googleLoginLayout.setVisibility(View.GONE);
        }
        BeeCloseActivityUtils.getInstance().addActivity(BeeChooseLoginActivity.this);
        // Resets only BeeCommonUtils' state; lastClickTime keeps its value.
        BeeCommonUtils.resetClickTime();//清除点击间隔限制
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        // Stops a pending countdown so its onFinish cannot hide a dialog after this screen is
        // destroyed.
        loadingTimer.cancel();
        super.onDestroy();
    }


    /*
     * (non-Javadoc)
     *
     * @see com.zalnorex.beesdk.net.WebTaskListener#onWebTaskFinish(int,
     * java.lang.String, int)
     */
    @Override
    public void onWebTaskFinish(int requestCode, String resultDesc,
                                int error) {
        // Hidden first, whatever the outcome.
        BeeCommonUtils.hideLoadingDialog();

        // -3322 is reported as a network timeout, and the reply is not processed.
        if (error == -3322) {
            BeeCommonUtils.showToast(this, getString(ResourceUtil.getStringId(this, "tip_network_timeout")));
            return;
        }


        // An empty or null reply ends the call silently.
        if (resultDesc == null || "".equals(resultDesc)) {
            return;
        }
        if (requestCode == Constants.RESULT_CODE_1003) {//游客登录
            // A retCode of 0 counts as success and logs the guest-success event; any other code
            // logs nothing here.
            if (BeeAccountStorage.login(this, resultDesc, "*", false).retCode == 0)
                BeeEventLogic.logEventKey(BeeCommonUtils.currentActivity, BeeEventLogic.EventKey.loginGuestSuccess);

        }
    }

    //关闭loading框
    public static void dismissLoading(BeeChooseLoginActivity activity) {
        // These static wrappers let thirdLoginCallback reach the private loading methods through
        // the activity instance.
        activity.cancelLoading();
    }

    //显示loading框
    public static void showLoadingTip(BeeChooseLoginActivity activity, String tip, String message) {
        activity.showLoading(tip, message);
    }

    //显示loading框
    private void showLoading(String tip, String message) {
        // Cancel then start restarts the full 10 s: a flow started at 0 s with SDK success at 6 s
        // times out at 16 s.
        loadingTimer.cancel();
        loadingTimer.start();
        BeeCommonUtils.showLoadingDialog(this, tip, message);
    }

    //取消loading框
    private void cancelLoading() {
        // The timer is cancelled so it cannot fire later against a dialog opened by another flow.
        loadingTimer.cancel();
        BeeCommonUtils.hideLoadingDialog();
    }


}
