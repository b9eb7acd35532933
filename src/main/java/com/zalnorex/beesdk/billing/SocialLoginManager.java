/*
 * Runs Google and Facebook sign-in for an activity and turns the token it gets into a login
 * request to the game's server. The constructor configures the Facebook SDK. initialize must then
 * run with the activity so that the Facebook callback, the Google client and the sign-in request
 * exist. googleLogin submits a sign-in task, and on success launches the returned intent with
 * REQUEST_CODE_ONE_TAP. loginWithFacebook either reuses a current access token or launches
 * FacebookActivity. The host activity must forward results to onActivityResult2, which completes
 * both flows. Every path ends in sendLoginToServer, which records loginType for logout, and the
 * server reply is handled in onWebTaskFinish.
 */
package com.zalnorex.beesdk.billing;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.FacebookActivity;
import com.zalnorex.beesdk.network.SdkConstants;
import com.zalnorex.beesdk.network.WebTask;
import com.zalnorex.beesdk.network.WebTaskListener;
import com.zalnorex.beesdk.platform.BeeSdkBasePlatform;
import com.zalnorex.beesdk.utils.BeeAccountInfoUtils;
import com.zalnorex.beesdk.utils.BeeCommonUtils;
import com.zalnorex.beesdk.utils.BeeSdkLog;
import com.zalnorex.beesdk.utils.ResourceUtil;

import f.d.c0;
import f.d.c1;
import f.d.e0;
import f.d.f1.r0;
import f.d.f1.t;
import f.d.g1.a0;
import f.d.g1.b0;
import f.d.g1.f0;
import f.d.g1.g0;
import f.d.g1.i0;
import f.d.g1.j0;
import f.d.g1.l0;
import f.d.g1.n;
import f.d.g1.p;
import f.d.g1.s;
import f.d.k0;
import f.d.u0;
import f.d.x;
import f.f.a.d.b.a.d.j;
import f.f.a.d.c.l.d_2;
import f.f.a.d.c.l.k.f_2;
import f.f.a.d.c.l.k.o;
import f.f.a.d.c.m.m;
import f.f.a.d.f.b.h_2;
import f.f.a.d.f.b.k;
import f.f.a.d.i.e_2;
import f.f.a.d.i.h0;
import f.f.a.d.i.i;
import f.f.a.d.i.v;
import f.f.a.d.i.z;

import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialLoginManager implements WebTaskListener, e0<i0> {

    /**
     * These are mutable static ints, not constants. TYPE_NONE is the starting loginType, and the
     * Google and Facebook types pick the token and plat values in sendLoginToServer.
     */
    public static int TYPE_GOOGLE = 1;
    public static int TYPE_FACEBOOK = 2;
    public static int TYPE_NONE = 3;
    /**
     * This request code launches the Google intent, and it is the only code onActivityResult2
     * treats as a Google result.
     */
    public static int REQUEST_CODE_ONE_TAP = 9001;
    private String className = SocialLoginManager.class.getName();
    private Activity activity = null;
    /**
     * The constructor sets webClientId, and it must be non-null when initialize builds the Google
     * request. The two tokens hold the latest token from each provider, and sendLoginToServer
     * reads them.
     */
    private String webClientId = "";
    private String googleToken = "";
    private String facebookToken = "";
    /**
     * sendLoginToServer sets this, and logout reads it to choose which provider to sign out of.
     */
    private int loginType = TYPE_NONE;
    /**
     * These three stay null until initialize runs.
     */
    private f.f.a.d.b.a.d.a_2 signInRequest;
    private c0 callbackManager;
    private f.f.a.d.b.a.d.c_2 googleApi;

    /**
     * BeeCommonUtils.currentActivity must already be set, because its application context is read
     * here. fbAppId is passed to r0.b under the label "applicationId" and then stored with the
     * client token in static fields of k0, so the values apply to the whole process.
     */
    public SocialLoginManager(String clientId, String fbAppId, String fbClientToken){
        webClientId = clientId;
        k0 facebookSdk = k0.a;
        r0 validator = r0.a;
        r0.b(fbAppId, "applicationId");
        k0.d = fbAppId;
        k0.f_3 = fbClientToken;
        k0.m(BeeCommonUtils.currentActivity.getApplicationContext());
        c1 instance = c1.a;
        c1.a_2 initializeParam = c1.g;
        initializeParam.c = Boolean.FALSE;
        initializeParam.d = System.currentTimeMillis();
        // When the flag c1.c is set, the parameter object goes to f with c set to FALSE and d set
        // to the current time. Otherwise b is called and the parameter is not passed.
        if (c1.c.get()) {
            instance.f(initializeParam);
        } else {
            instance.b();
        }
    }

    /**
     * The stored activity is used later by onSuccess and by the already-logged-in path of
     * loginWithFacebook. Calling this again replaces the callback, the client and the request.
     */
    public void initialize(Activity activity){
        this.activity = activity;
        registerFacebookCallback(this.activity);
        initGoogleClient(this.activity);
    }

    /**
     * Creates a new callbackManager and maps the Login request code in its map c to a callback
     * built from g0.a() and this object. This object supplies the onSuccess, onCancel and onError
     * handlers below.
     */
    private void registerFacebookCallback(Activity activity) {
        callbackManager = new t();
        g0 instance = g0.a();
        c0 callbackManager = this.callbackManager;
        // The local variable shadows the field, and the type check guards the cast two lines
        // below.
        if (!(callbackManager instanceof t)) {
            throw new f.d.g0("Unexpected CallbackManager, please use the provided Factory.");
        }
        n facebookCallback = new n(instance,this);
        ((t) callbackManager).c.put(t.c_2.Login.a(), facebookCallback);
    }

    /**
     * Builds googleApi from the activity and a default options object. It then builds
     * signInRequest from a basic builder with false and from token options that carry webClientId
     * with their first flag true.
     */
    private void initGoogleClient(Activity activity){
        Objects.requireNonNull(activity, "null reference");
        j signInOptions = new j();
        googleApi = new h_2(activity, signInOptions);
        f.f.a.d.b.a.d.a_2.b_2 builder = new f.f.a.d.b.a.d.a_2.b_2(false);
        new f.f.a.d.b.a.d.a_2.a_3(false, null, null, true, null, null, false);
        String clientId = this.webClientId;
        m.m(clientId);
        f.f.a.d.b.a.d.a_2.a_3 tokenOptions = new f.f.a.d.b.a.d.a_2.a_3(true, clientId, null, false, null, null, false);
        this.signInRequest = new f.f.a.d.b.a.d.a_2(builder, tokenOptions, null, false, 0);
    }

    /**
     * Every result goes to callbackManager, which is skipped if initialize has not run. Only the
     * Google request code goes to handleGoogleResult: requestCode 9001 reaches it, while the
     * Facebook login code does not.
     */
    public void onActivityResult2(Activity activity, int requestCode, int resultCode, Intent data) {
        if (this.callbackManager != null)
            this.callbackManager.a(requestCode,resultCode,data);
        if (requestCode == this.REQUEST_CODE_ONE_TAP) {
            handleGoogleResult(activity, data);
        }
    }

    /**
     * Clears the "com.google.android.gms.signin" preferences on the client's context, then submits
     * a task with method key 1554 whose listener only logs on completion.
     */
    private void signOutGoogle(Activity activity){
        BeeSdkLog.d(className, "onGoogleLogin out");
        h_2 signInClient = (h_2) this.googleApi;
        signInClient.a.getSharedPreferences("com.google.android.gms.signin", 0).edit().clear().apply();
        // If d_2.b() yields any element, UnsupportedOperationException is thrown before the
        // sign-out task is built, so the method goes on only when that collection is empty.
        Iterator<d_2> clients = d_2.b().iterator();
        if (clients.hasNext()) {
            clients.next();
            throw new UnsupportedOperationException();
        }
        f_2.a();
        o.a_2 taskBuilder = new o.a_2<>();
        taskBuilder.c = new f.f.a.d.c.d_2[]{k.b};
        taskBuilder.a = new f.f.a.d.f.b.d_2(signInClient);
        taskBuilder.b = false;
        taskBuilder.d = 1554;
        i signOutTask = signInClient.b(1, taskBuilder.a());
        f.f.a.d.i.d_2 completeListener = new f.f.a.d.i.d_2<Void>() {
            @Override
            public void onComplete(i<Void> task) {
                BeeSdkLog.d(className, "logout");
            }
        };
        // The completion listener is queued on the task with executor f.f.a.d.i.k.a and registered
        // with the object that g0.j returns for the activity. Then q() is called on the task.
        h0 taskImpl = (h0) signOutTask;
        v completeEntry = new v<>(f.f.a.d.i.k.a, completeListener);
        taskImpl.b.a(completeEntry);
        f.f.a.d.i.g0.j(activity).k(completeEntry);
        taskImpl.q();
    }

    /**
     * 登出
     */
    public void logout(Activity activity){
        // Only the provider from the last sendLoginToServer call is signed out. With TYPE_NONE,
        // nothing happens.
        if (loginType == TYPE_GOOGLE) {
            signOutGoogle(activity);
        } else if (loginType == TYPE_FACEBOOK) {
            // Passes null to three static setters, then sets "express_login_allowed" to false in
            // the preferences held by the g0 instance.
            g0 loginManager = g0.a();
            f.d.t.c_2 tokenCompanion = f.d.t.a;
            f.d.t.c_2.d(null);
            x.a(null);
            u0 userCompanion = u0.a;
            u0.b(null);
            SharedPreferences.Editor editor = loginManager.e.edit();
            editor.putBoolean("express_login_allowed", false);
            editor.apply();
        }
    }

    /**
     * If a current token exists and its a() check is false, the UI is skipped and the token goes
     * to the server with the activity saved by initialize. Otherwise a public_profile request is
     * built and FacebookActivity is started from the given activity. That result comes back
     * through onActivityResult2 and onSuccess.
     */
    public void loginWithFacebook(Activity activity) {
        f.d.t.c_2 tokenCompanion = f.d.t.a;
        f.d.t accessToken = f.d.v.a.a().e;
        boolean isLoggedIn = accessToken != null && !accessToken.a();
        if (isLoggedIn) {
            BeeSdkLog.i(className, "facebook had login in");
            loginWithFacebookToken(this.activity, accessToken);
        } else {
            BeeSdkLog.i(className, "facebook  login");
            g0 loginManager = g0.a();
            Collection<String> permissions = Collections.singletonList("public_profile");
            // started turns false when no activity resolves for the intent or when starting it
            // throws ActivityNotFoundException.
            boolean started = true;
            // read permissions must not ask for publish or manage rights
            if (permissions != null) {
                for (String permission : permissions) {
                    if (permission != null && (h.m.a_2.q(permission, "publish", false, 2)
                            || h.m.a_2.q(permission, "manage", false, 2) || g0.b.contains(permission))) {
                        String message = "Cannot pass a publish or manage permission (" + permission
                                + ") to a request for read authorization";
                        throw new f.d.g0(message);
                    }
                }
            }
            // loginConfig's a, b and c are read below as the permission set, the nonce and the
            // code verifier.
            f.d.g1.c0 loginConfig = new f.d.g1.c0(permissions, null, 2);
            if (activity instanceof c.a.e.f_2) {
                Log.w(g0.c_4,
                        "You're calling logging in Facebook with an activity supports androidx activity result APIs. Please follow our document to upgrade to new APIs to avoid overriding onActivityResult().");
            }
            // S256 is tried first. If computing the challenge throws, the method falls back to
            // PLAIN and sends the verifier itself as the challenge.
            p challengeMethod = p.S256;
            String codeChallenge;
            try {
                codeChallenge = l0.a(loginConfig.c, challengeMethod);
            } catch (f.d.g0 e) {
                challengeMethod = p.PLAIN;
                codeChallenge = loginConfig.c;
            }
            a0 loginBehavior = a0.NATIVE_WITH_FALLBACK;
            Set configPermissions = loginConfig.a;
            // Copies the permissions by count. Zero gives h.f.g_2.a, one gives m.s0 of the single
            // element, and more gives a LinkedHashSet sized by m.h0. With only public_profile
            // requested here, the one-element branch runs.
            int size = configPermissions.size();
            Set requestPermissions;
            if (size != 0) {
                if (size != 1) {
                    int capacity = m.h0(configPermissions.size());
                    LinkedHashSet permissionCopy = new LinkedHashSet<>(capacity);
                    h.f.c_2.o(configPermissions, permissionCopy);
                    requestPermissions = permissionCopy;
                } else {
                    requestPermissions = m.s0(configPermissions instanceof List
                            ? ((List) configPermissions).get(0) : configPermissions.iterator().next());
                }
            } else {
                requestPermissions = h.f.g_2.a;
            }
            s audience = s.FRIENDS;
            k0 facebookSdk = k0.a;
            String applicationId = k0.b();
            // Each attempt gets a new random UUID as its auth id.
            String authId = UUID.randomUUID().toString();
            j0 targetApp = j0.FACEBOOK;
            String nonce = loginConfig.b;
            String codeVerifier = loginConfig.c;
            b0.d_2 request = new b0.d_2(loginBehavior, requestPermissions, audience, "rerequest", applicationId,
                    authId, targetApp, nonce, codeVerifier, codeChallenge, challengeMethod);
            f.d.t.c_2 tokenState = f.d.t.a;
            // f_3 comes from f.d.t.c_2.c(), and j, k, m and n are cleared. Because m is false, the
            // event logged below is fb_mobile_login_start rather than foa_mobile_login_start.
            request.f_3 = f.d.t.c_2.c();
            request.j = null;
            request.k = false;
            request.m = false;
            request.n = false;
            t.c_2 requestCodeOffset = t.c_2.Login;
            // log the start of the login attempt
            f0 loginLogger = g0.b_2.a.a(activity);
            // Logging is skipped when no logger comes back for the activity. Every bundle field
            // starts as an empty string, and 6_extras is replaced by the JSON only if building it
            // succeeds.
            if (loginLogger != null) {
                String eventName = request.m ? "foa_mobile_login_start" : "fb_mobile_login_start";
                String authLoggerId = request.e;
                Bundle bundle = new Bundle();
                bundle.putLong("1_timestamp_ms", System.currentTimeMillis());
                bundle.putString("0_auth_logger_id", authLoggerId);
                bundle.putString("3_method", "");
                bundle.putString("2_result", "");
                bundle.putString("5_error_message", "");
                bundle.putString("4_error_code", "");
                bundle.putString("6_extras", "");
                try {
                    JSONObject extras = new JSONObject();
                    extras.put("login_behavior", request.a.toString());
                    extras.put("request_code", requestCodeOffset.a());
                    extras.put("permissions", TextUtils.join(",", request.b));
                    extras.put("default_audience", request.c.toString());
                    extras.put("isReauthorize", request.f_3);
                    String facebookVersion = loginLogger.e;
                    if (facebookVersion != null) {
                        extras.put("facebookVersion", facebookVersion);
                    }
                    j0 requestTargetApp = request.l;
                    if (requestTargetApp != null) {
                        extras.put("target_app", requestTargetApp.e);
                    }
                    bundle.putString("6_extras", extras.toString());
                } catch (JSONException e) {}
                loginLogger.d.a(eventName, bundle);
            }
            t.b_2 callbackRegistry = t.a;
            int requestCode = requestCodeOffset.a();
            f.d.g1.m loginCallback = new f.d.g1.m(loginManager);
            // The static map is locked on the registry object. A callback is added for the Login
            // code only if none is present, so later attempts keep the first one registered.
            synchronized (callbackRegistry) {
                Map<Integer, t.a_2> callbacks = t.b;
                if (!callbacks.containsKey(requestCode)) {
                    callbacks.put(requestCode, loginCallback);
                }
            }
            // start FacebookActivity with the login request
            Intent intent = new Intent();
            k0 sdkForIntent = k0.a;
            intent.setClass(k0.a(), FacebookActivity.class);
            intent.setAction(request.a.toString());
            Bundle requestBundle = new Bundle();
            requestBundle.putParcelable("request", request);
            intent.putExtra("com.facebook.LoginFragment:Request", requestBundle);
            // The intent is resolved before launch. If FacebookActivity cannot be started, the
            // failure is first reported to loginManager.b as an ERROR result for this request and
            // then thrown to the caller.
            if (k0.a().getPackageManager().resolveActivity(intent, 0) != null) {
                try {
                    activity.startActivityForResult(intent, requestCodeOffset.a());
                } catch (ActivityNotFoundException e) {
                    started = false;
                }
            } else {
                started = false;
            }
            if (!started) {
                f.d.g0 error = new f.d.g0("Log in attempt failed: FacebookActivity could not be started. Please make sure you added FacebookActivity to the AndroidManifest.");
                loginManager.b(activity, b0.e_2.a_2.ERROR, null, error, false, request);
                throw error;
            }
        }
    }

    /**
     * Keeps the token's j string and sends it as a Facebook login. accessToken must be non-null.
     */
    public void loginWithFacebookToken(Activity activity, f.d.t accessToken) {
        facebookToken = accessToken.j;
        sendLoginToServer(activity,TYPE_FACEBOOK);
    }

    /**
     * Rebuilds signInRequest with the client's session id n, keeping its basic and token options,
     * flag and mode, and submits it with method key 1553. It needs initialize to have run:
     * otherwise requireNonNull throws on the missing request.
     */
    public void googleLogin(final Activity activity){
        BeeSdkLog.d(className, "onGoogleLogin");
        h_2 signInClient = (h_2) googleApi;
        f.f.a.d.b.a.d.a_2 request = this.signInRequest;
        Objects.requireNonNull(request, "null reference");
        new f.f.a.d.b.a.d.a_2.b_2(false);
        new f.f.a.d.b.a.d.a_2.a_3(false, null, null, true, null, null, false);
        f.f.a.d.b.a.d.a_2.a_3 tokenOptions = request.b;
        Objects.requireNonNull(tokenOptions, "null reference");
        f.f.a.d.b.a.d.a_2.b_2 basicOptions = request.a;
        Objects.requireNonNull(basicOptions, "null reference");
        boolean requestFlag = request.d;
        int requestMode = request.e;
        String clientSessionId = signInClient.n;
        f.f.a.d.b.a.d.a_2 sessionRequest = new f.f.a.d.b.a.d.a_2(basicOptions, tokenOptions, clientSessionId, requestFlag, requestMode);
        o.a_2 taskBuilder = new o.a_2<>();
        taskBuilder.c = new f.f.a.d.c.d_2[]{k.a};
        taskBuilder.a = new f.f.a.d.f.b.c_2(signInClient, sessionRequest);
        taskBuilder.b = false;
        taskBuilder.d = 1553;
        i signInTask = signInClient.b(0, taskBuilder.a());
        // On success, the result's intent sender is started with REQUEST_CODE_ONE_TAP, so the
        // outcome arrives in onActivityResult2. A SendIntentException is only logged.
        f.f.a.d.i.f_2 successListener = new f.f.a.d.i.f_2<f.f.a.d.b.a.d.b_2>() {
            public void onSuccess(f.f.a.d.b.a.d.b_2 result) {
                try {
                    activity.startIntentSenderForResult(
                            result.a.getIntentSender(), REQUEST_CODE_ONE_TAP,
                            null, 0, 0, 0);
                } catch (IntentSender.SendIntentException e) {
                    BeeSdkLog.e(className, "Couldn't start One Tap UI: " + e.getLocalizedMessage());
                }
            }
        };
        // Each listener is queued on the task, registered with the object that g0.j returns for
        // the activity, and followed by q(), the same steps used for sign-out.
        h0 taskImpl = (h0) signInTask;
        Executor executor = f.f.a.d.i.k.a;
        z successEntry = new z<>(executor, successListener);
        taskImpl.b.a(successEntry);
        f.f.a.d.i.g0.j(activity).k(successEntry);
        taskImpl.q();
        // Failures are only logged at debug level, and the caller gets no callback.
        e_2 failureListener = new e_2() {
            @Override
            public void onFailure(Exception e) {
                BeeSdkLog.d(className, e.getLocalizedMessage());
            }
        };
        f.f.a.d.i.x failureEntry = new f.f.a.d.i.x<>(executor, failureListener);
        taskImpl.b.a(failureEntry);
        f.f.a.d.i.g0.j(activity).k(failureEntry);
        taskImpl.q();
    }

    /**
     * Reached through the callback registered in initialize. result.a is passed on as the access
     * token, with the activity saved by initialize.
     */
    @Override
    public void onSuccess(i0 result) {
        BeeSdkLog.i(className, "facebook login success");
        loginWithFacebookToken(this.activity,result.a);
    }

    /**
     * Cancel and error only log. No request is sent, and loginType keeps its previous value.
     */
    @Override
    public void onCancel() {
        BeeSdkLog.i(className, "facebook login cancel");
    }

    @Override
    public void onError(f.d.g0 e) {
        BeeSdkLog.e(className, "facebook login error" + e);
    }

    /**
     * Parses the result intent through the client and takes the ID token from g. A null token is
     * ignored silently. An exception of type f.f.a.d.c.l.b_2 is logged twice, once with a fixed
     * message and once with its own message.
     */
    private void handleGoogleResult(final Activity activity, Intent data) {
        try {
            String idToken = ((h_2)googleApi).c(data).g;
            if (idToken != null) {
                this.googleToken = idToken;
                sendLoginToServer(activity,this.TYPE_GOOGLE);
            }
        } catch (f.f.a.d.c.l.b_2 exception) {
            BeeSdkLog.e(className, "未登陆");
            BeeSdkLog.e(className, exception.getLocalizedMessage());
        }
    }

    /**
     * loginType is set before the request is sent, so logout targets this provider even if the
     * server call fails. For a type that is neither Google nor Facebook, token and plat are left
     * out. If setParams throws, the stack trace is printed and the request still starts. The reply
     * reaches onWebTaskFinish with code1002.
     */
    private void sendLoginToServer(final Activity activity, int type){
        loginType = type;
        HashMap<String, String> params = new HashMap<>();
        params.put("game_id", BeeSdkBasePlatform.getInstance().getGameId());
        if (type == this.TYPE_GOOGLE){
            params.put("token", this.googleToken);
            params.put("plat", "google");
        } else if (type == this.TYPE_FACEBOOK) {
            params.put("token", this.facebookToken);
            params.put("plat", "facebook");
        }
        params.put("device", BeeCommonUtils.getDeviceUniqueId(BeeCommonUtils.currentActivity));
        params.put("os", "android");
        WebTask request = new WebTask(activity,this, SdkConstants.code1002);
        try {
            request.setParams(params);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        request.startRequest(BeeCommonUtils.getInstance().getLoginUrl());
    }

    @Override
    public void onWebTaskFinish(int requestCode, String requestResult, int status){
        BeeCommonUtils.dismissLoadingDialog();
        if (status == -3322) {
            Activity currentActivity = BeeCommonUtils.currentActivity;
            DialogInterface.OnClickListener failCallback = null;
            BeeCommonUtils.showAlertDialog(
                    currentActivity.getString(ResourceUtil.getStringId(currentActivity, "tip_network_timeout")), failCallback);
            return;
        }
        if (requestCode == SdkConstants.code1002){
            BeeAccountInfoUtils.handleLoginResponse(BeeCommonUtils.currentActivity, requestResult, true);
        }
    }
}
