/*
 * Shows the signed-in user's id and which of mail, phone, Google and Facebook are bound, reading
 * bind flags and ids through BeeCommonUtils' shared-value helpers. Mail and phone binding hand off
 * to separate certification screens. Google and Facebook binding run here: a SocialLoginManager
 * callback delivers a token, bindThirdPlatform posts it with the game id and session id to the
 * guest-bind URL, and onWebTaskFinish stores the returned platform id and redraws the rows. The
 * isBinding flag is shared by both social flows, so a second bind cannot start while one is
 * pending; failure, cancel or the end of the web task clears it.
 */
package com.zalnorex.beesdk.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnorex.beesdk.BeeThirdManager.SocialLoginManager;
import com.zalnorex.beesdk.net.Constants;
import com.zalnorex.beesdk.net.WebTask;
import com.zalnorex.beesdk.net.WebTaskListener;
import com.zalnorex.beesdk.platform.BeeSdkBasePlatform;
import com.zalnorex.beesdk.utils.BeeAccountStorage;
import com.zalnorex.beesdk.utils.BeeCommonUtils;
import com.zalnorex.beesdk.utils.BeeSdkLog;
import com.zalnorex.beesdk.utils.DensityUtil;
import com.zalnorex.beesdk.utils.ResourceUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BeeUserCenterActivity extends Activity implements View.OnClickListener,WebTaskListener{

    private ImageView btnBack;
    private TextView tipText, userIdText, serviceText, switchText;
    private EditText mailEdit, phoneEdit, googleEdit, facebookEdit;
    private TextView bindMailText, bindPhoneText, bindGoogleText, bindFacebookText;
    private ScrollView scrollTip;

    /**
     * Fetched from the platform in onCreate and may stay null, in which case both social bind
     * buttons return without doing anything.
     */
    private SocialLoginManager thirdLoginManager = null;
    /**
     * Set when a Google or Facebook token request starts. It is cleared by the token failure and
     * cancel callbacks and at the top of onWebTaskFinish, so it stays set from a received token
     * until the server replies.
     */
    private boolean isBinding = false;
    /**
     * Static entry point the anonymous token callbacks use to hand the token back to the activity
     * that started the request.
     */
    public static void handleThirdToken(BeeUserCenterActivity activity, int type, String token){
        activity.bindThirdPlatform(type, token);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every result to the social login manager, so it can finish sign-in flows it
        // launched from this activity.
        super.onActivityResult(requestCode, resultCode, data);
        if(thirdLoginManager != null){
            thirdLoginManager.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getViewId(this,"btn_back")) {
            finish();
        }else if(v.getId() == ResourceUtil.getViewId(this,"text_bind_mail_code")){
            openMailCertification();
        }else if(v.getId() == ResourceUtil.getViewId(this,"text_bind_phone_code")){
            openPhoneCertification();
        }else if(v.getId() == ResourceUtil.getViewId(this,"text_service")){
            openServiceCenter();
        }else if(v.getId() == ResourceUtil.getViewId(this,"text_switch")){
            switchAccount();
        }else if(v.getId() == ResourceUtil.getViewId(this,"text_bind_google")){
            bindGoogle();
        }else if(v.getId() == ResourceUtil.getViewId(this,"text_bind_facebook")){
            bindFacebook();
        }
    }

    private void bindGoogle(){
        if(thirdLoginManager == null){
            return;
        }
        // A tap while a bind is pending only shows the double-click tip and does not start a
        // second token request.
        if(isBinding){
            Toast.makeText(this, getString(ResourceUtil.getStringId(this,"tip_tip_double_click")), Toast.LENGTH_SHORT).show();
            return;
        }else{
            isBinding = true;
        }
        // The started callback needs no action; the flag is already set above.
        thirdLoginManager.requestGoogleToken(this, new SocialLoginManager.GoogleTokenCallback() {
            @Override
            public void onGoogleSignInStarted() {

            }

            @Override
            public void onGoogleTokenReceived(String token) {
                BeeSdkLog.d("BeeUserCenterActivity", "bindGoogle:getToken");
                handleThirdToken(BeeUserCenterActivity.this, SocialLoginManager.TYPE_GOOGLE, token);
            }

            // Failure and cancel must clear the flag, or both social bind buttons would stay
            // blocked for the life of this screen.
            @Override
            public void onGoogleTokenFailed() {
                isBinding = false;
            }

            @Override
            public void onGoogleSignInCancelled() {
                isBinding = false;
            }
        });
    }

    /**
     * Mirrors bindGoogle, with the same isBinding guard and the same reset on failure or cancel.
     */
    private void bindFacebook(){
        if(thirdLoginManager == null){
            return;
        }
        if(isBinding){
            Toast.makeText(this, getString(ResourceUtil.getStringId(this,"tip_tip_double_click")), Toast.LENGTH_SHORT).show();
            return;
        }else{
            isBinding = true;
        }
        thirdLoginManager.getFacebookToken(this, new SocialLoginManager.FacebookTokenCallback() {
            @Override
            public void onTokenReceived(String token) {
                BeeSdkLog.d("BeeUserCenterActivity", "bindFacebook:getToken");
                handleThirdToken(BeeUserCenterActivity.this, SocialLoginManager.TYPE_FACEBOOK, token);
            }

            @Override
            public void onTokenFailed() {
                isBinding = false;
            }

            @Override
            public void onTokenCancelled() {
                isBinding = false;
            }
        }, true);
    }

    /**
     * Only hides bind buttons and fills rows whose flag is true; it never shows a button again, so
     * it can be called repeatedly after each successful bind.
     */
    private void refreshBindViews(){
        userIdText.setText(BeeCommonUtils.getSharedString(this, BeeCommonUtils.KEY_UID));
        if(BeeCommonUtils.getSharedBoolean(this,BeeCommonUtils.KEY_BINDING_PHONE_STATUS)){
            bindPhoneText.setVisibility(View.GONE);
            ViewGroup.LayoutParams params = phoneEdit.getLayoutParams();
            // A bound row's edit field is widened to 250 dp, converted to pixels, to take the
            // space the hidden bind button leaves.
            params.width = DensityUtil.dipToPx(this, 250);
            phoneEdit.setLayoutParams(params);
            phoneEdit.setText(BeeCommonUtils.getSharedString(this,BeeCommonUtils.KEY_PHONE_NUM));
        }
        if(BeeCommonUtils.getSharedBoolean(this,BeeCommonUtils.KEY_BINDING_MAIL_STATUS)){
            bindMailText.setVisibility(View.GONE);
            ViewGroup.LayoutParams params = mailEdit.getLayoutParams();
            params.width = DensityUtil.dipToPx(this, 250);
            mailEdit.setLayoutParams(params);
            mailEdit.setText(BeeCommonUtils.getSharedString(this,BeeCommonUtils.KEY_EMAIL));
        }
        if(BeeCommonUtils.getSharedBoolean(this,BeeCommonUtils.KEY_BINDING_GP_STATUS)){
            bindGoogleText.setVisibility(View.GONE);
            ViewGroup.LayoutParams params = googleEdit.getLayoutParams();
            params.width = DensityUtil.dipToPx(this, 250);
            googleEdit.setLayoutParams(params);
            googleEdit.setText(BeeCommonUtils.getSharedString(this,BeeCommonUtils.KEY_GP_UID));
        }
        if(BeeCommonUtils.getSharedBoolean(this,BeeCommonUtils.KEY_BINDING_FB_STATUS)){
            bindFacebookText.setVisibility(View.GONE);
            ViewGroup.LayoutParams params = facebookEdit.getLayoutParams();
            params.width = DensityUtil.dipToPx(this, 250);
            facebookEdit.setLayoutParams(params);
            facebookEdit.setText(BeeCommonUtils.getSharedString(this,BeeCommonUtils.KEY_FB_UID));
        }
    }

    /**
     * Finishing here closes the user center once the certification screen opens, so that screen
     * does not return to this one.
     */
    private void openMailCertification(){
        Intent intent = new Intent(this, BeeCertificationMail.class);
        startActivity(intent);
        finish();
    }

    private void openPhoneCertification(){
        Intent intent = new Intent(this, BeeCertificationPhone.class);
        startActivity(intent);
        finish();
    }

    /**
     * Unlike the certification screens, the service center opens on top and leaves this activity
     * in the back stack.
     */
    private void openServiceCenter(){
        Intent intent = new Intent(this,BeeServiceCenterActivity.class);
        startActivity(intent);
    }

    private void switchAccount(){
        // The logout and the Intent use the activity stored in BeeCommonUtils.currentActivity, not
        // this one. The login chooser then starts and this screen closes.
        BeeSdkBasePlatform.getInstance().logout(BeeCommonUtils.currentActivity);
        Intent intent = new Intent(BeeCommonUtils.currentActivity, BeeChooseLoginActivity.class);
        startActivity(intent);
        finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        BeeCommonUtils.getInstance().setImmersiveMode();
        setContentView(ResourceUtil.getLayoutId(this,"bee_user_center_activity"));
        btnBack = (ImageView)findViewById(ResourceUtil.getViewId(this,"btn_back"));
        btnBack.setOnClickListener(this);
        tipText = (TextView)findViewById(ResourceUtil.getViewId(this,"text_tip"));
        // Re-reads the layout's tip string as HTML so markup written in it is rendered.
        tipText.setText(Html.fromHtml(tipText.getText().toString()));
        userIdText = (TextView) findViewById(ResourceUtil.getViewId(this,"text_id"));
        mailEdit = (EditText) findViewById(ResourceUtil.getViewId(this,"edit_mail"));
        phoneEdit = (EditText) findViewById(ResourceUtil.getViewId(this,"edit_phone"));
        googleEdit = (EditText) findViewById(ResourceUtil.getViewId(this,"edit_google"));
        facebookEdit = (EditText) findViewById(ResourceUtil.getViewId(this,"edit_facebook"));
        bindMailText = (TextView) findViewById(ResourceUtil.getViewId(this,"text_bind_mail_code"));
        bindPhoneText = (TextView) findViewById(ResourceUtil.getViewId(this,"text_bind_phone_code"));
        bindGoogleText = (TextView) findViewById(ResourceUtil.getViewId(this,"text_bind_google"));
        bindFacebookText = (TextView) findViewById(ResourceUtil.getViewId(this,"text_bind_facebook"));
        serviceText = (TextView) findViewById(ResourceUtil.getViewId(this,"text_service"));
        switchText = (TextView) findViewById(ResourceUtil.getViewId(this,"text_switch"));
        scrollTip = (ScrollView)findViewById(ResourceUtil.getViewId(this,"scro_tip"));

        serviceText.setOnClickListener(this);
        switchText.setOnClickListener(this);
        bindMailText.setOnClickListener(this);
        bindPhoneText.setOnClickListener(this);
        bindGoogleText.setOnClickListener(this);
        bindFacebookText.setOnClickListener(this);

        refreshBindViews();
        // The scrolling tip is hidden as soon as any account is bound.
        if(BeeAccountStorage.isAnyBound(this)){
            scrollTip.setVisibility(View.GONE);
        }

        thirdLoginManager = BeeSdkBasePlatform.getInstance().getBeeThirdLoginManager();
        if(thirdLoginManager != null){
            // Set up once here, before either bind button can be tapped.
            thirdLoginManager.init(this);
        }

    }

    /**
     * Builds the bind request from the token. For example, TYPE_GOOGLE sends plat "google" with
     * request type RESULT_CODE_1015, and onWebTaskFinish then reads data.google for that type.
     */
    private void bindThirdPlatform(int type, String token){
        HashMap<String,String> map = new HashMap<String,String>();
        map.put("game_id",BeeSdkBasePlatform.getInstance().getGameId());
        map.put("token",token);
        // Stays 0 when type is neither Google nor Facebook; the request then has no plat, and
        // onWebTaskFinish stores nothing for it.
        int requestType = 0;
        if(type == SocialLoginManager.TYPE_GOOGLE) {
            map.put("plat", "google");
            requestType = Constants.RESULT_CODE_1015;
        }else if(type == SocialLoginManager.TYPE_FACEBOOK) {
            map.put("plat", "facebook");
            requestType = Constants.RESULT_CODE_1016;
        }
        // The session id is read with a null context, unlike the other shared reads in this class.
        map.put("sid",BeeCommonUtils.getSharedString(null,BeeCommonUtils.KEY_SESSION_ID));
        WebTask task = new WebTask(this,this,requestType);
        try {
            task.setParams(map);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The request is started even when setParams throws; the exception is only printed.
        task.start(BeeCommonUtils.getInstance().getGuestBindUrl());
    }

    /**
     * Handles the guest-bind reply; requestType tells which platform was bound.
     */
    @Override
    public void onWebTaskFinish(int requestType, String retStr, int errorCode){
        BeeCommonUtils.hideLoadingDialog();
        // Cleared before any early return, so a new bind can start after a timeout, a server error
        // or an unparsable reply.
        isBinding = false;
        // This error code shows the network-timeout tip on the current activity and skips parsing.
        if(errorCode == -3322){
            BeeCommonUtils.showToast(BeeCommonUtils.currentActivity, BeeCommonUtils.currentActivity.getString(ResourceUtil.getStringId(BeeCommonUtils.currentActivity,"tip_network_timeout")));
            return;
        }
        BeeSdkLog.d("BeeUserCenterActivity", "bind three ret == " + retStr);
        try {
            JSONObject json = new JSONObject(retStr);
            int ret = json.getInt("ret");
            // A non-zero ret is passed to the shared error-tip lookup, and no bind state changes.
            if (ret != 0) {
                BeeCommonUtils.showErrorTip(this, ret);//错误代码提示
            } else {
                JSONObject obj = json.getJSONObject("data");
                // The flag and the id returned under data are stored first, so the
                // refreshBindViews call that follows reads the new values.
                if (requestType == Constants.RESULT_CODE_1015) {
                    BeeCommonUtils.putSharedBoolean(this,BeeCommonUtils.KEY_BINDING_GP_STATUS,true);
                    String gpId = obj.getString("google");
                    BeeCommonUtils.putSharedString(this,BeeCommonUtils.KEY_GP_UID,gpId);
                    refreshBindViews();
                } else if (requestType == Constants.RESULT_CODE_1016) {
                    BeeCommonUtils.putSharedBoolean(this,BeeCommonUtils.KEY_BINDING_FB_STATUS,true);
                    String fbId = obj.getString("facebook");
                    BeeCommonUtils.putSharedString(this,BeeCommonUtils.KEY_FB_UID,fbId);
                    refreshBindViews();
                }
            }
        } catch (JSONException e) {
            // On malformed JSON or a missing field nothing is stored; the flag was already cleared
            // above.
            e.printStackTrace();
        }
    }
}
