/*
 * Runs Google One Tap and Facebook sign-in, then exchanges the resulting third-party token with
 * the SDK's login server, reporting each stage to a single LoginListener. The constructor
 * configures the Facebook SDK, and init must run afterwards because it creates the SignInClient,
 * the sign-in request and the Facebook CallbackManager that the login methods use. Google results
 * come back only when the host Activity forwards onActivityResult here, which routes
 * REQUEST_CODE_GOOGLE_SIGN_IN to handleSignInResult; Facebook results arrive through this class's
 * FacebookCallback methods. Both paths end in sendLoginSuccess, which posts the token in a WebTask
 * whose reply reaches onWebTaskFinish. The listener and token callbacks are single fields, so a
 * new login call replaces those of an earlier one.
 */
package com.zalnorex.beesdk.BeeThirdManager;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.identity.BeginSignInRequest;
import com.google.android.gms.auth.api.identity.BeginSignInResult;
import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.auth.api.identity.SignInClient;
import com.google.android.gms.auth.api.identity.SignInCredential;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.zalnorex.beesdk.net.Constants;
import com.zalnorex.beesdk.net.WebTask;
import com.zalnorex.beesdk.net.WebTaskListener;
import com.zalnorex.beesdk.platform.BeeInitData;
import com.zalnorex.beesdk.platform.BeeSdkBasePlatform;
import com.zalnorex.beesdk.utils.BeeAccountStorage;
import com.zalnorex.beesdk.utils.BeeCommonUtils;
import com.zalnorex.beesdk.utils.BeeSdkLog;
import com.zalnorex.beesdk.utils.ResourceUtil;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;

public class SocialLoginManager implements FacebookCallback<LoginResult>, WebTaskListener{
    public static int TYPE_GOOGLE = 1;
    public static int TYPE_FACEBOOK = 2;
    public static int TYPE_NONE = 3;
    public static int REQUEST_CODE_GOOGLE_SIGN_IN = 9001;
    private String tag = SocialLoginManager.class.getName();
    /**
     * Starts as TYPE_NONE and is set by sendLoginSuccess. logout uses it to choose which SDK to
     * sign out of, so before any SDK login logout does nothing.
     */
    private int loginType = TYPE_NONE;
    private Activity activity = null;
    private LoginListener loginListener = null;
    private String googleIdToken = "";
    private GoogleTokenCallback googleCallback = null;
    private String facebookToken = "";
    private FacebookTokenCallback tokenCallback;
    private CallbackManager callbackManager;
    private SignInClient signInClient;
    private BeginSignInRequest signInRequest;
    private String serverClientId;
    /*
     * init SocialLoginManager
     */
    public SocialLoginManager(String serverClientId, String fbAppId, String fbClientToken){
        // Reads BeeCommonUtils.currentActivity, so that field must already hold an Activity when
        // this constructor runs.
        this.serverClientId = serverClientId;
        FacebookSdk.setApplicationId(fbAppId);
        FacebookSdk.setClientToken(fbClientToken);
        FacebookSdk.sdkInitialize(BeeCommonUtils.currentActivity.getApplicationContext());
        FacebookSdk.setAutoLogAppEventsEnabled(false);
        FacebookSdk.setAdvertiserIDCollectionEnabled(true);
    }
    /**
     * Must be called before requestGoogleToken, loginWithGoogle, loginWithFacebook or
     * signOutGoogle, which use the objects created here. The Activity kept here is used by the
     * Google path's sendLoginSuccess call and when an existing Facebook token is reused.
     */
    public void init(Activity activity){
        this.activity = activity;
        initFacebook(activity);
        initGoogle(this.activity);
    }
    /*
     * private method
     */
    private void initGoogle(Activity activity) {
        signInClient = Identity.getSignInClient(activity);
        signInRequest = BeginSignInRequest.builder()
                .setGoogleIdTokenRequestOptions(BeginSignInRequest.GoogleIdTokenRequestOptions.builder()
                        .setSupported(true)
                        // Your server's client ID, not your Android client ID.
                        .setServerClientId(serverClientId)
                        // Show all accounts, not only those used to sign in before.
                        .setFilterByAuthorizedAccounts(false)
                        .build())
                .build();
    }
    private void initFacebook(Activity activity) {
        callbackManager = CallbackManager.Factory.create();
        // This object is registered as the FacebookCallback, so login outcomes arrive in
        // onSuccess, onCancel and onError once the Activity forwards results to callbackManager.
        LoginManager.getInstance().registerCallback(callbackManager, this);
    }
    /**
     * Records the login type, tells the listener the SDK step succeeded and logs the matching
     * sdk-success event. It then posts form fields to the login URL: game_id, token, plat
     * ("google" or "facebook"), device, os and the three uni_* values from BeeInitData. With any
     * other type, no token or plat is sent. The request code RESULT_CODE_1002 is what
     * onWebTaskFinish checks before parsing the reply.
     */
    private void sendLoginSuccess(Activity activity, int loginType){
        this.loginType = loginType;
        HashMap<String, String> attr = new HashMap<>();
        attr.put("game_id", BeeSdkBasePlatform.getInstance().getGameId());
        if (loginType == TYPE_GOOGLE) {

            if (loginListener !=null){
                loginListener.onGoogleSdkSuccess();
            }
            attr.put("token", googleIdToken);
            attr.put("plat", "google");
            BeeEventLogic.logEventKey(BeeCommonUtils.currentActivity, BeeEventLogic.EventKey.loginGoogleSdkSuccess);
        }else if (loginType == TYPE_FACEBOOK) {
            if (loginListener!=null){
                loginListener.onFacebookSdkSuccess();
            }
            attr.put("token",facebookToken);
            attr.put("plat","facebook");
            BeeEventLogic.logEventKey(BeeCommonUtils.currentActivity, BeeEventLogic.EventKey.loginFacebookSdkSuccess);
        }
        String device_id = BeeCommonUtils.getDeviceFingerprint(BeeCommonUtils.currentActivity);
        attr.put("device",device_id);
        attr.put("os","android");
        attr.put("uni_tag", BeeInitData.getInstance().getUniTag());
        attr.put("uni_game_id", BeeInitData.getInstance().getUniGameId());
        attr.put("uni_channel_id", BeeInitData.getInstance().getUniChannelId());
        // send the third-party token to the login server
        WebTask loginTask = new WebTask(activity, this, Constants.RESULT_CODE_1002);
        // If encoding the parameters throws, the trace is printed and the request is still
        // started.
        try {
            loginTask.setParams(attr);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        loginTask.start(BeeCommonUtils.getInstance().getLoginUrl());
    }
    /*
     * public method
     */
    // call from Activity onActivityResult
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Every result is passed to the Facebook CallbackManager; the Google handler runs only for
        // REQUEST_CODE_GOOGLE_SIGN_IN.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == REQUEST_CODE_GOOGLE_SIGN_IN) {
            // Handle result of Intent start by startIntentSenderForResult
            handleSignInResult(activity, data);
        }
    }

    /**
     * Signs out only from the SDK recorded by the last sendLoginSuccess; the Google sign-out
     * completes asynchronously and only logs.
     */
    public void logout(Activity activity) {
        // Log out of third-party SDKs
        if (loginType == TYPE_GOOGLE){
            signOutGoogle(activity);
        }else if (loginType == TYPE_FACEBOOK){
            LoginManager.getInstance().logOut();
        }
    }
    /*
     * Google Option
     */
    /**
     * result callback
     */
    public interface GoogleTokenCallback{
        /**
         * onGoogleSignInStarted fires after the One Tap intent is launched. The other three are
         * final outcomes, delivered from handleSignInResult or from a failed launch.
         */
        void onGoogleTokenReceived(String token);
        void onGoogleSignInCancelled();
        void onGoogleTokenFailed();
        void onGoogleSignInStarted();
    }
    /**
     * this Method will bring up the Google Signin UI
     * @param activity
     * @param callback
     * the callback result
     */
    public void requestGoogleToken(Activity activity, GoogleTokenCallback callback) {
        // The callback is stored in a field rather than only captured, since handleSignInResult
        // delivers the result later from onActivityResult.
        this.googleCallback = callback;
        BeeSdkLog.d(tag,"getGoogleToken");
        Task<BeginSignInResult> request = signInClient.beginSignIn(signInRequest);
        // Listeners registered with the Activity are removed when it stops, so a result arriving
        // after that reports nothing.
        request.addOnSuccessListener(activity, new OnSuccessListener<BeginSignInResult>() {
            @Override
            public void onSuccess(BeginSignInResult beginSignInResult) {
                try {
                    // Launches the One Tap UI with request code REQUEST_CODE_GOOGLE_SIGN_IN;
                    // onGoogleSignInStarted is reported only if the launch did not throw.
                    activity.startIntentSenderForResult(beginSignInResult.getPendingIntent().getIntentSender(), REQUEST_CODE_GOOGLE_SIGN_IN
                            ,null, 0, 0, 0);
                    if (getGoogleCallback() != null){
                        getGoogleCallback().onGoogleSignInStarted();
                    }
                } catch (IntentSender.SendIntentException e) {
                    Toast.makeText(activity,"G+ login fail1: "+e.getLocalizedMessage(),Toast.LENGTH_SHORT).show();
                    BeeSdkLog.e(getTag(),"Couldn't start One Tap UI: "+e.getLocalizedMessage());
                    if (getGoogleCallback() != null){
                        getGoogleCallback().onGoogleTokenFailed();
                    }
                }
            }
        })
                .addOnFailureListener(activity, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // When beginSignIn itself fails, the user sees a toast and the callback
                        // gets onGoogleTokenFailed.
                        Toast.makeText(activity,"G+ login fail: "+e.getLocalizedMessage(),Toast.LENGTH_SHORT).show();
                        BeeSdkLog.d(getTag(),e.getLocalizedMessage());
                        if (getGoogleCallback() != null){
                            getGoogleCallback().onGoogleTokenFailed();
                        }
                    }
                });
    }
    private GoogleTokenCallback getGoogleCallback() {
        return googleCallback;
    }
    private String getTag(){
        return tag;
    }
    private void signOutGoogle(Activity activity) {
        BeeSdkLog.d(tag,"onGoogleLogin out");
        signInClient.signOut().addOnCompleteListener(activity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                BeeSdkLog.d(getTag(), "logout");
            }
        });
    }
    /**
     * This method will bring up the Google Signin Flow
     * @param activity
     * @param listener
     */
    public void loginWithGoogle(Activity activity, LoginListener listener) {
        // The listener gets onGoogleSignInShown once the Google UI is shown, before any token exists.
        // Cancel maps to onLoginCancelled and every failure to onLoginFailed.
        BeeSdkLog.d(tag,"onGoogleLogin");
        // Storing the listener first means every later stage, including the server reply in
        // onWebTaskFinish, reports to this listener.
        loginListener = listener;
        if (loginListener !=null){
            loginListener.onGoogleFlowStarted();
        }
        BeeEventLogic.logEventKey(BeeCommonUtils.currentActivity, BeeEventLogic.EventKey.loginGoogleClick);
        this.requestGoogleToken(activity, new GoogleTokenCallback() {
            @Override
            public void onGoogleTokenReceived(String token) {
                setGoogleToken(token);
                // The login request uses the Activity saved by init rather than the argument
                // passed to loginWithGoogle.
                sendLoginSuccess(getActivity(),TYPE_GOOGLE);
            }

            @Override
            public void onGoogleSignInCancelled() {
                if (getLoginListener() != null){
                    //user canceled the signing flow
                    getLoginListener().onLoginCancelled();
                }
            }

            @Override
            public void onGoogleSignInStarted() {
                if (getLoginListener() != null){
                    getLoginListener().onGoogleSignInShown();
                }
            }

            @Override
            public void onGoogleTokenFailed() {
                if (getLoginListener() != null){
                    getLoginListener().onLoginFailed();
                }
            }
        });

    }
    // Login callback
    // call back from onActivityResult (when requestCode is REQUEST_CODE_GOOGLE_SIGN_IN)
    private void handleSignInResult(Activity activity, Intent data) {
        String idToken = "";
        try {
            // getSignInCredentialFromIntent throws ApiException when the intent yields no
            // credential. CANCELED is reported as onGoogleSignInCancelled and every other status
            // as onGoogleTokenFailed. A credential without an ID token also counts as a failure.
            SignInCredential credential = signInClient.getSignInCredentialFromIntent(data);
            idToken = credential.getGoogleIdToken();
            if (idToken != null) {
                BeeSdkLog.d(tag,"handleSignInResult:getToken");
                if (googleCallback != null){
                    googleCallback.onGoogleTokenReceived(idToken);
                }
            }else {
                Toast.makeText(activity,"G+ login fail: "+ "not idToken",Toast.LENGTH_SHORT).show();
                if (googleCallback != null){
                    googleCallback.onGoogleTokenFailed();
                }
            }
        } catch (ApiException e) {
            BeeSdkLog.e(tag,"\u672a\u767b\u9646");
            // The toast appears for every ApiException, the cancel case included.
            Toast.makeText(activity,"G+ login fail: "+e.getLocalizedMessage(),Toast.LENGTH_SHORT).show();
            BeeSdkLog.e(tag,e.getLocalizedMessage());
            if (e.getStatusCode() == CommonStatusCodes.CANCELED){
                if (googleCallback != null){
                    googleCallback.onGoogleSignInCancelled();
                }
            }else{
                if (googleCallback != null){
                    googleCallback.onGoogleTokenFailed();
                }
            }

        }
    }
    /*
     * Facebook Option
     */
    /**
     * result callback
     */
    public interface FacebookTokenCallback{
        void onTokenReceived(String token);
        void onTokenCancelled();
        void onTokenFailed();
    }
    /**
     * This method will bring up the FB Signin Flow
     * @param activity current activity
     * @param loginListener
     */
    public void loginWithFacebook(final Activity activity, LoginListener loginListener) {
        // Unlike the Google path, a cancelled Facebook login reaches the listener as
        // onLoginFailed, not onLoginCancelled. forceLogin is false, so a still-valid Facebook
        // token is reused without showing the login UI.
        this.loginListener = loginListener;
        BeeEventLogic.logEventKey(BeeCommonUtils.currentActivity, BeeEventLogic.EventKey.loginFacebookClick);
        if (this.loginListener !=null){
            this.loginListener.onFacebookFlowStarted();
        }

        getFacebookToken(activity, new FacebookTokenCallback() {
            @Override
            public void onTokenReceived(String token) {
                setFacebookToken(token);
                sendLoginSuccess(activity,SocialLoginManager.TYPE_FACEBOOK);
            }

            @Override
            public void onTokenCancelled() {
                if (getLoginListener() != null){
                    getLoginListener().onLoginFailed();
                }
            }

            @Override
            public void onTokenFailed() {
                if (getLoginListener() != null){
                    getLoginListener().onLoginFailed();
                }
            }
        },false);
    }
    /**
     * This method will bring up the FB Signin Flow
     * @param activity
     * @param callback
     */
    public void getFacebookToken(final Activity activity, FacebookTokenCallback callback, boolean forceLogin) {
        BeeSdkLog.d(tag,"getFaceBookToken");
        tokenCallback = callback;
        // check if fb had login in.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // A token counts as usable when it exists and is not expired. With forceLogin false it is
        // sent straight to the callback; otherwise the Facebook login UI opens, asking only for
        // public_profile.
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
        if (!forceLogin && isLoggedIn) {
            BeeSdkLog.i(tag,"facebook had login in");
            sendFacebookToken(this.activity, accessToken);
        } else {
            BeeSdkLog.i(tag,"facebook  login");
            LoginManager.getInstance().logInWithReadPermissions(activity, Collections.singletonList("public_profile"));
        }

    }
    // callback
    @Override
    public void onSuccess(LoginResult loginResult) {
        BeeSdkLog.i(tag,"facebook login success");
        // The fresh token takes the same path as a reused one, through sendFacebookToken to
        // tokenCallback.
        sendFacebookToken(this.activity, loginResult.getAccessToken());
    }
    /**
     * Passes only the token string on; with no callback stored, the token is dropped.
     */
    public void sendFacebookToken(Activity activity,AccessToken token) {
        BeeSdkLog.d(tag,"onLoginFacebookResult:getToken");
        if(tokenCallback!=null){
            tokenCallback.onTokenReceived(token.getToken());
        }
    }
    @Override
    public void onCancel() {
        BeeSdkLog.i(tag,"facebook login cancel");
        if(tokenCallback!=null){
            tokenCallback.onTokenCancelled();
        }
    }
    @Override
    public void onError(FacebookException error) {
        BeeSdkLog.e(tag,"facebook login error" + error);
        if (tokenCallback!=null){
            tokenCallback.onTokenFailed();
        }
    }
    /**
     * login result for SDK
     */
    public interface LoginListener{
        /**
         * A successful Google login calls onGoogleFlowStarted, onGoogleSignInShown,
         * onGoogleSdkSuccess, then onServerLoginSuccess. Facebook calls onFacebookFlowStarted and
         * onFacebookSdkSuccess in the first and third places and has no shown step. onLoginFailed
         * can end either flow, while onLoginCancelled ends only the Google one.
         */
        void onGoogleFlowStarted();
        void onGoogleSdkSuccess();
        void onServerLoginSuccess();
        void onLoginCancelled();
        void onLoginFailed();
        void onFacebookSdkSuccess();
        void onGoogleSignInShown();
        void onFacebookFlowStarted();
    }
    private LoginListener getLoginListener() {
        return loginListener;
    }
    private Activity getActivity(){
        return activity;
    }
    private void setGoogleToken(String googleToken){
        googleIdToken=googleToken;
    }
    private void setFacebookToken(String facebookToken){
        this.facebookToken = facebookToken;
    }

    // Response result callback
    @Override
    public void onWebTaskFinish(int requestCode, String data, int errorCode) {
        // The loading dialog is hidden first, whatever the outcome.
        BeeCommonUtils.hideLoadingDialog();
        // exception
        if(errorCode == -3322){
            if (loginListener != null){
                loginListener.onLoginFailed();
            }
            Activity activity = BeeCommonUtils.currentActivity;
            BeeCommonUtils.showToast(activity, activity.getString(ResourceUtil.getStringId(activity,"tip_network_timeout")));
            return;
        }
        if (requestCode == Constants.RESULT_CODE_1002) {
            // BeeAccountStorage.login parses the reply. A retCode above 0 is a failure and 0 or
            // below counts as success: retCode 0 calls onServerLoginSuccess, and retCode 1 calls
            // onLoginFailed. Other request codes are ignored.
            BeeAccountStorage.LoginResult loginResult = BeeAccountStorage.login(data, "");
            if (loginResult.retCode > 0) {
                if (loginListener !=null){
                    loginListener.onLoginFailed();
                }
            }else{
                if (loginListener !=null){
                    loginListener.onServerLoginSuccess();
                }
                // The server's loginType picks the success event: 4 logs uni_gp_login_success, 5
                // logs uni_fb_login_success, and any other value logs nothing.
                if (loginResult.loginType ==4){
                    BeeEventLogic.logEventKey(BeeCommonUtils.currentActivity, BeeEventLogic.EventKey.loginGoogleSuccess);
                }else if (loginResult.loginType ==5){
                    BeeEventLogic.logEventKey(BeeCommonUtils.currentActivity, BeeEventLogic.EventKey.loginFacebookSuccess);
                }
            }
        }
    }
}
