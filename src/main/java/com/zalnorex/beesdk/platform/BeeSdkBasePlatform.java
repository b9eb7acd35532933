/*
 * Serves as the SDK's single entry point for a game: it handles init, login, logout, payment and
 * the float button, and it receives replies from network tasks and the Google billing manager.
 * init stores the config, registers lifecycle callbacks and builds the social login, billing and
 * attribution helpers. Most public calls refuse to run until that step has set isInit. Login,
 * logout and order requests go out as WebTask calls tagged with a request code, and
 * onWebTaskFinish routes each reply by that code. State is shared through static BeeCommonUtils
 * fields, the stored flags KEY_IS_LOGIN and KEY_LOGIN_STATUS, and lunchQuickLogin.
 */
package com.zalnorex.beesdk.platform;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import billing.ProductDetailsInfo;

import cn.thinkingdata.android.utils.PermissionRequester;

import com.android.billingclient.api.Purchase;
import com.melvetro.unisdk.channel.beeimpl.BeeSdk;
import com.melvetro.unisdk.utils.UniSdkLog;
import com.zalnorex.beesdk.BeeThirdManager.AirbridgeTracker;
import com.zalnorex.beesdk.BeeThirdManager.BeeEventLogic;
import com.zalnorex.beesdk.BeeThirdManager.BeeGooglePayBillingManager;
import com.zalnorex.beesdk.BeeThirdManager.SocialLoginManager;
import com.zalnorex.beesdk.BeeThirdManager.ThirdPartyEventSink;
import com.zalnorex.beesdk.activities.BeeChooseLoginActivity;
import com.zalnorex.beesdk.activities.BeeGuestUpdateActivity;
import com.zalnorex.beesdk.activities.BeeH5PaySelectActivity;
import com.zalnorex.beesdk.activities.BeeRazerPayWebView;
import com.zalnorex.beesdk.activities.BeeUserCenterActivity;
import com.zalnorex.beesdk.net.Constants;
import com.zalnorex.beesdk.net.WebTask;
import com.zalnorex.beesdk.net.WebTaskListener;
import com.zalnorex.beesdk.floatbar.BeeFloatBarWindowManager;
import com.zalnorex.beesdk.listeners.BeeInitListener;
import com.zalnorex.beesdk.listeners.BeeListenerManager;
import com.zalnorex.beesdk.listeners.BeeLoginListener;
import com.zalnorex.beesdk.listeners.BeeLogoutListener;
import com.zalnorex.beesdk.listeners.BeePayListener;
import com.zalnorex.beesdk.utils.BeeAccountStorage;
import com.zalnorex.beesdk.utils.BeeCommonUtils;
import com.zalnorex.beesdk.utils.BeeSdkLog;
import com.zalnorex.beesdk.utils.ResourceUtil;

import app.permission.PermissionCallback;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK平台的全局操作类。
 */
public class BeeSdkBasePlatform implements BeeGooglePayBillingManager.BillingListener, WebTaskListener {

    /**
     * Created on the first getInstance call. The private constructor keeps this the only instance,
     * so the lifecycle callbacks and listeners all act on the same state.
     */
    private static BeeSdkBasePlatform instance;
    private String TAG = "BeeSdkBasePlatform";
    /**
     * Set to true only at the end of init. It blocks a second init and gates most public calls,
     * the purchase query on resume and orientation handling.
     */
    private boolean isInit = false;
    private SocialLoginManager mBeeThirdLoginManager = null;
    /**
     * Built in init and passed this as its BillingListener, so billing results return to
     * onPaySuccess, onGooglePayFail and the other listener methods below.
     */
    BeeGooglePayBillingManager mBeeGooglePayBillingManager = null;//谷歌支付相关方法类
    private String gameId = "";
    /**
     * Copied from the init data and only exposed through getLoginTag. Nothing in this class
     * branches on it.
     */
    private int loginTag = 0;

    /* Activity生命周期回调实现 */
    @SuppressLint("NewApi")
    private Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityPaused(Activity activity) {
            BeeSdkLog.d(TAG, "onActivityPaused" + activity);
            // When the paused activity has the same class as the recorded current activity, the
            // reference moves to this instance, so a recreated game activity replaces the old one.
            // The float bar is hidden for every pause, whatever the class.
            if (activity.getClass() == BeeCommonUtils.currentActivity.getClass()) {
                BeeCommonUtils.currentActivity = activity;
            }
            getInstance().hideFloatBtn(activity);
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            BeeSdkLog.d(TAG, "onActivityResumed" + activity);
            // The float bar manager is given every resumed activity, including the SDK's own
            // screens, while the manager itself is looked up with the recorded current activity.
            BeeFloatBarWindowManager.getInstance(BeeCommonUtils.currentActivity).updateActivity(activity);
            // Reads the flag that init resets to false and that a successful logout clears again.
            // It is true only after a login in this run.
            boolean isLogin = BeeCommonUtils.getSharedBoolean(BeeCommonUtils.currentActivity, BeeCommonUtils.KEY_IS_LOGIN);
            if (activity.getClass() == BeeCommonUtils.currentActivity.getClass()) {
                BeeCommonUtils.currentActivity = activity;
                BeeSdk.activity = activity;
                // Pending purchases are queried only when the resumed activity is the game's own
                // class, init has finished and the user is logged in. Returning from an SDK screen
                // does not trigger a query.
                if (getInstance().getGooglePayManager() != null && isInit && isLogin) {
                    getInstance().getGooglePayManager().queryPurchases2();
                }
            }
            // This runs for any resumed class. showFloatBtn checks login and the float-bar setting
            // again before it shows anything.
            if (isLogin) {
                getInstance().showFloatBtn(activity);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    /**
     * 初始化接口
     *
     * @param activity
     * @param data
     * @param initListener
     */
    @SuppressLint("NewApi")
    public void init(final Activity activity, BeeInitData data, BeeInitListener initListener, BeeLogoutListener beeLogoutListener) {

        // A repeated init returns at once. The new data and the new init and logout listeners are
        // ignored, and no second init callback is sent.
        if (isInit) {
            return;
        }

        // 初始化参数
        BeeInitData.UpdateBeePlatformData(data);
        // 记录Activity, 上下文
        BeeCommonUtils.setActivity(activity);
        // 注册Activity生命周期变化回调
        BeeCommonUtils.currentActivity.getApplication().registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
        //6.0的要设置权限
        checkPermission();
        // 初始化回调
        BeeListenerManager.getInstance().setInitListener(initListener);
        //退出登录的回调
        BeeListenerManager.getInstance().setLogoutListener(beeLogoutListener);
        // Kept on this instance for getGameId and getLoginTag. The rest of the init data is kept
        // by BeeInitData.
        gameId = data.getGameId();
        loginTag = data.getLoginTag();
        // 屏幕尺寸相关设置
        WindowManager wm = activity.getWindowManager();
        // The default display is measured in pixels and stored in static BeeCommonUtils fields for
        // other SDK code to read.
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        BeeCommonUtils.screenWidth = metrics.widthPixels;
        BeeCommonUtils.screenHeight = metrics.heightPixels;
        // Only the in-run login flag is reset here. KEY_LOGIN_STATUS survives restarts, which lets
        // login() try a saved-session refresh. Meanwhile pay and the float button stay blocked
        // until that refresh or another login succeeds.
        BeeCommonUtils.putSharedBoolean(activity, BeeCommonUtils.KEY_IS_LOGIN, false);

        // The attribution tracker is set up before the billing manager, because order requests
        // later add its device JSON.
        AirbridgeTracker.init(activity, data.getAbAppName(), data.getAbAppSdkToken());
        //第三方登陆
        mBeeThirdLoginManager = new SocialLoginManager(data.getServerClientId(), data.getFacebookAppid(), data.getFacebookClientToken());
        //google支付
        if (mBeeGooglePayBillingManager == null) {
            // The null check keeps an existing billing manager. Because isInit returns early on
            // any later call, this runs once per process.
            mBeeGooglePayBillingManager = new BeeGooglePayBillingManager(activity,this);
        }
        //事件数据上报初始化
        com.zalnorex.beesdk.billing.AttributionTracker.initAttribution(activity, data.getAfDevKey());

        // isInit turns true before the callback, so SDK calls made from inside the init listener
        // are accepted.
        isInit = true;
        // Code 0 with "init success" is the only init result this method reports. No path here
        // reports an init failure.
        BeeListenerManager.getInstance().callInitCallback(0, "init success");
    }

    //获取google支付相关方法类
    public BeeGooglePayBillingManager getGooglePayManager() {
        // Returns null until init has run. setServerId and the resume callback check for that
        // before they use it.
        return mBeeGooglePayBillingManager;
    }

    //获取第三方登录相关方法类
    public SocialLoginManager getBeeThirdLoginManager() {
        // Returns null until init has run. The logout reply checks it before calling logout on it.
        return mBeeThirdLoginManager;
    }

    public String getGameId() {
        return gameId;
    }

    public int getLoginTag() {
        return loginTag;
    }

    /**
     * Builds the instance lazily on first use. Every callback and listener method in this class
     * goes through this accessor.
     */
    public static BeeSdkBasePlatform getInstance() {
        if (instance == null) {
            instance = new BeeSdkBasePlatform();
        }
        return instance;
    }

    private BeeSdkBasePlatform() {
    }

    /**
     * 登录接口
     */
    public void login(Context context, BeeLoginListener beeUserListener) {
        // Before init the login listener is not stored. The caller only sees a toast and gets no
        // callback.
        if (!isInit) {
            BeeCommonUtils.showToast(context, context.getString(ResourceUtil.getStringId(context, "tip_sdk_not_init")));
            return;
        }

        // A rapid second tap returns before the listener is replaced, so the first call's listener
        // stays in effect.
        if (BeeCommonUtils.isDoubleClick()) {
            return;
        }

        // The listener is stored before any request, so onWebTaskFinish can reach it even on a
        // timeout.
        BeeListenerManager.getInstance().setLoginListener(beeUserListener);

        // KEY_LOGIN_STATUS chooses between a session refresh and startLoginActivity. It is cleared
        // when logout succeeds and when a quick refresh is refused.
        boolean loginStatus = BeeCommonUtils.getSharedBoolean(context, BeeCommonUtils.KEY_LOGIN_STATUS);
        if (loginStatus) {
            quickSidLogin(context);
        } else {
            startLoginActivity(context);
        }
    }

    /**
     * Reads the app's target SDK level and asks for storage and phone-state permissions. This
     * happens only when both the device and the target are at Android 6 (API 23) or above and the
     * device is below Android 10 (API 29).
     */
    public void checkPermission() {
        Activity activity = BeeCommonUtils.currentActivity;
        PackageInfo packageInfo = null;
        try {
            // If the package lookup fails, targetSdkVersion stays 0, the version test fails and
            // nothing is requested.
            packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        int targetSdkVersion = 0;
        if (packageInfo != null) {
            targetSdkVersion = packageInfo.applicationInfo.targetSdkVersion;
        }
        int sdkVersion = Build.VERSION.SDK_INT;

        // Example: a device on API 28 with target 30 gets the request. A device on API 30, or any
        // app targeting API 22, does not.
        if (sdkVersion >= Build.VERSION_CODES.M && targetSdkVersion >= Build.VERSION_CODES.M) {
            // Android 6
            if (sdkVersion < Build.VERSION_CODES.Q) {
                // Android 10
                PermissionRequester permissionHelper = new PermissionRequester(activity);
                permissionHelper.add("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE");
                // Both callbacks are empty. init continues right away and reports success whether
                // or not the user grants anything.
                permissionHelper.request(new PermissionCallback() {
                    @Override
                    public void hasPermission(List<String> granted, boolean all) {

                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                    }
                });
            }
        }
    }

    /**
     * quick登录接口
     */
    public void quickSidLogin(Context context) {
        // Both the session id and the login type must be stored. If either is empty, the flow
        // falls back to startLoginActivity, which picks a silent login or the chooser.
        String sid = BeeCommonUtils.getSharedString(BeeCommonUtils.currentActivity, BeeCommonUtils.KEY_SESSION_ID);
        String  loginType = BeeCommonUtils.getSharedString(BeeCommonUtils.currentActivity, BeeCommonUtils.KEY_LOGIN_TYPE);
        if (TextUtils.isEmpty(sid) || TextUtils.isEmpty(loginType)) {
            startLoginActivity(context);
        } else {

            // Request code 1014 sends the reply to the quick-login branch of onWebTaskFinish. That
            // branch is kept out of the session-expiry re-login there.
            WebTask webTask = new WebTask(BeeCommonUtils.currentActivity, this, Constants.RESULT_CODE_1014);

            HashMap<String, String> loginParams = new HashMap<String, String>();
            loginParams.put("device", BeeCommonUtils.getDeviceFingerprint(BeeCommonUtils.currentActivity));
            loginParams.put("os", "android");
            // Reads the same stored session id again, so it equals sid checked above.
            loginParams.put("sid", BeeCommonUtils.getSharedString(BeeCommonUtils.currentActivity, BeeCommonUtils.KEY_SESSION_ID));
            loginParams.put("login_type", loginType);
            loginParams.put("uni_tag", BeeInitData.getInstance().getUniTag());
            loginParams.put("uni_game_id", BeeInitData.getInstance().getUniGameId());
            loginParams.put("uni_channel_id", BeeInitData.getInstance().getUniChannelId());
            try {
                webTask.setParams(loginParams);
            } catch (UnsupportedEncodingException e) {
                BeeSdkLog.e(TAG, "verifyLogin：", e);
            }
            // The loading dialog stays up until onWebTaskFinish hides it, which happens first for
            // every reply.
            BeeCommonUtils.showLoadingDialog(BeeCommonUtils.currentActivity, "用户", BeeCommonUtils.currentActivity.getString(ResourceUtil
                    .getStringId(BeeCommonUtils.currentActivity, "tip_login")));
            webTask.execute(BeeCommonUtils.getInstance().getRefreshUrl());
        }
    }

    /**
     * 登出接口
     */
    public void logout(Context context) {
        // Before init there is no request and no logout callback, only a toast.
        if (!isInit) {
            BeeCommonUtils.showToast(context, context.getString(ResourceUtil.getStringId(context, "tip_sdk_not_init")));
            return;
        }

        // Logout checks the stored KEY_LOGIN_STATUS, while pay checks KEY_IS_LOGIN. After a
        // restart, logout works before a new login.
        boolean loginStatus = BeeCommonUtils.getSharedBoolean(context, BeeCommonUtils.KEY_LOGIN_STATUS);
        if (!loginStatus) {
            BeeCommonUtils.showToast(context, context.getString(ResourceUtil.getStringId(context, "tip_mean_content_login")));
            return;
        }

        // Code 1004 routes the reply to the logout branch. On a timeout it yields a logout
        // callback with code 1.
        WebTask webTask = new WebTask(context, this, Constants.RESULT_CODE_1004);
        HashMap<String, String> sidMap = new HashMap<String, String>();
        String sid = BeeCommonUtils.getSharedString(context, BeeCommonUtils.KEY_SESSION_ID);
        // Only whether a session id exists is logged, never its value.
        BeeSdkLog.d(TAG, "sid == " + (TextUtils.isEmpty(sid) ? "" : "***"));
        sidMap.put("sid", sid);
        try {
            webTask.setParams(sidMap);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        BeeCommonUtils.showLoadingDialog(BeeCommonUtils.currentActivity, BeeCommonUtils.getSharedString(context, BeeCommonUtils.KEY_ACCOUNT),
                context.getString(ResourceUtil.getStringId(context, "tip_sdk_logout")));
        webTask.start(BeeCommonUtils.getInstance().getLogoutUrl());
    }

    /**
     * 下单接口
     */
    public void getOrder(Context context, BeeOrderInfo orderInfo) {
        // A null order shows a toast and makes no callback. This method has no init or login check
        // of its own, since pay does those before calling it.
        if (orderInfo != null) {
            // The order is stored in BeeCommonUtils because the reply handler writes the server
            // order id into it and reads its pay type from it.
            BeeCommonUtils.getInstance().setOrderInfo(orderInfo);
            WebTask webTask = new WebTask(context, this, Constants.RESULT_CODE_1008);
            HashMap<String, String> orderMap = new HashMap<String, String>();
            orderMap.put("sid", BeeCommonUtils.getSharedString(null, BeeCommonUtils.KEY_SESSION_ID));
            orderMap.put("game_id", orderInfo.getGameId());
            orderMap.put("game_role_id", orderInfo.getGameRoldId());
            orderMap.put("server_id", orderInfo.getServerId());
            String amount = orderInfo.getAmount() + "";
            BeeSdkLog.d(TAG, "amount = " + amount);
            orderMap.put("amount", amount);
            orderMap.put("product_id", orderInfo.getProductId());
            orderMap.put("product_name", orderInfo.getProductName());
            orderMap.put("cp_order_id", orderInfo.getUniOrderId());
            orderMap.put("currency_code", orderInfo.getCurrencyCode());
            // airbridge事件设备参数
            orderMap.put("ab_device_info", AirbridgeTracker.buildDeviceJson());
            try {
                webTask.setParams(orderMap);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            BeeCommonUtils.showLoadingDialog(BeeCommonUtils.currentActivity, BeeCommonUtils.getSharedString(null, BeeCommonUtils.KEY_ACCOUNT),
                    context.getString(ResourceUtil.getStringId(context, "tip_sdk_pay")));
            // Code 1008 routes the reply to the order branch. An empty reply there logs
            // purchaseBeeOrderFail and calls no listener.
            webTask.start(BeeCommonUtils.getInstance().getPayOrderUrl());
        } else {
            BeeCommonUtils.showToast(context, context.getString(ResourceUtil.getStringId(context, "tip_sdk_order_empty")));
        }
    }

    /**
     * 支付接口
     */
    public void pay(final Context ctx, final BeeOrderInfo orderInfo) {
        // Before init the order is dropped with a toast, and the pay listener gets no failure
        // call.
        if (!isInit) {
            BeeCommonUtils.showToast(ctx, ctx.getString(ResourceUtil.getStringId(ctx, "tip_sdk_not_init")));
            return;
        }

        // Requires a login made during this run, because init resets KEY_IS_LOGIN to false.
        boolean loginStatus = BeeCommonUtils.getSharedBoolean(ctx, BeeCommonUtils.KEY_IS_LOGIN);
        if (!loginStatus) {
            BeeCommonUtils.showToast(ctx, ctx.getString(ResourceUtil.getStringId(ctx, "tip_mean_content_login")));
            return;
        }

        String account = BeeCommonUtils.getSharedString(BeeCommonUtils.currentActivity, BeeCommonUtils.KEY_ACCOUNT);
        // Accounts whose name starts with "guest" see the guest upgrade screen first. The order is
        // placed only through that screen's onSkip.
        if (!TextUtils.isEmpty(account) && account.startsWith("guest")) {
            // The listener is replaced on each pay call, so only the latest order is placed if the
            // user skips.
            BeeListenerManager.getInstance().setGuestUpdateListener(new BeeGuestUpdateActivity.GuestUpdateListener() {
                @Override
                public void onSkip() {
                    getOrder(ctx, orderInfo);
                }
            });

            // 启动账号升级Activity
            Intent guestUpdateIntent = new Intent(BeeCommonUtils.currentActivity, BeeGuestUpdateActivity.class);
            BeeCommonUtils.currentActivity.startActivity(guestUpdateIntent);
        } else {
            getOrder(ctx, orderInfo);
        }
    }

    /**
     * 设置用户Id
     */
    public void setUniUserId(String uniUserId) {
        // Stored on BeeInitData with no init check, so it can be set before init.
        BeeInitData.getInstance().setUniUserId(uniUserId);
    }

    /**
     * 开启账号绑定页面
     */
    public void bindings(Context ctx) {
        // Before init the user center is not opened and only a toast is shown.
        if (!isInit) {
            BeeCommonUtils.showToast(ctx, ctx.getString(ResourceUtil.getStringId(ctx, "tip_sdk_not_init")));
            return;
        }

        startSecurityActivity(ctx);
    }

    /**
     * 设置支付回调接口
     */
    public void setPayListener(Context ctx, BeePayListener listener) {
        // A listener set before init is discarded, and later pay results then find no pay
        // listener.
        if (!isInit) {
            BeeCommonUtils.showToast(ctx, ctx.getString(ResourceUtil.getStringId(ctx, "tip_sdk_not_init")));
            return;
        }

        BeeListenerManager.getInstance().setPayListener(listener);
    }

    /**
     * 显示充值浮动按钮
     */
    public void showFloatBtn(final Activity activity) {
        // Three gates must pass: init finished, logged in this run, and the float bar enabled in
        // the init data. The activity argument is only used for the toast.
        if (!isInit) {
            BeeCommonUtils.showToast(activity, activity.getString(ResourceUtil.getStringId(activity, "tip_sdk_not_init")));
            return;
        }

        if (!BeeCommonUtils.getSharedBoolean(BeeCommonUtils.currentActivity, BeeCommonUtils.KEY_IS_LOGIN)) {
            return;
        }

        if (!BeeInitData.getInstance().isFloatBarShow()) {
            return;
        }

        // The manager is looked up with the recorded current activity, not the activity passed in.
        BeeFloatBarWindowManager.getInstance(BeeCommonUtils.currentActivity).showFloatBar();
    }

    /**
     * 隐藏充值浮动按钮
     */
    public void hideFloatBtn(Activity activity) {
        // Hiding needs only init, with no login check, so it also runs after logout.
        if (!isInit) {
            BeeCommonUtils.showToast(activity, activity.getString(ResourceUtil.getStringId(activity, "tip_sdk_not_init")));
            return;
        }

        BeeFloatBarWindowManager.getInstance(BeeCommonUtils.currentActivity).hideFloatBar();
    }

    /**
     * A manual counterpart of the resume callback. It shows the float button when logged in but
     * does not query purchases.
     */
    public void onResume(Activity activity) {
        boolean isLogin = BeeCommonUtils.getSharedBoolean(activity, BeeCommonUtils.KEY_IS_LOGIN);
        if (isLogin) {
            getInstance().showFloatBtn(activity);
        }
    }

    /**
     * Hides the float button through hideFloatBtn, which only checks init.
     */
    public void onPause(Activity activity) {
        getInstance().hideFloatBtn(activity);
    }

    /**
     * 检查设备方向改变，设计浮动按钮的位置
     */
    public void onConfigurationChanged(Configuration newConfig) {
        // Before init, orientation changes are ignored.
        if (!isInit) {
            return;
        }

        // Every orientation value, undefined or not, leads to swapScreenSize on the manager for
        // the current activity.
        if (newConfig.orientation == Configuration.ORIENTATION_UNDEFINED) {
            BeeFloatBarWindowManager.getInstance(BeeCommonUtils.currentActivity).swapScreenSize();
        } else {
            BeeFloatBarWindowManager.getInstance(BeeCommonUtils.currentActivity).swapScreenSize();
        }
    }

    /**
     * 设定浮标控制的融合游戏列表
     */
    public void setMeanList(List<Integer> list) {
        // No init check. The manager is fetched with the current activity, which only init sets
        // inside this class.
        BeeFloatBarWindowManager.getInstance(BeeCommonUtils.currentActivity).setMeanList(list);
    }

    /**
     * 浮标高度设置
     */
    public void setHeightRate(double heightRate) {
        // Passed straight to the float bar manager. This class does no range checking on the rate.
        BeeFloatBarWindowManager.getInstance(BeeCommonUtils.currentActivity).setHeightRate(heightRate);
    }

    // 设置请求基础地址
    public void setBaseHost(String host) {
        // Writes the static Constants.BASE_URL with no init check.
        Constants.BASE_URL = host;
    }

    public void setServerId(String id) {
        // Applies only once init has built the billing manager and the stored server id is still
        // the empty string. Example: the first call with "s1" stores it and forces a purchase
        // query, and a later call with "s2" is ignored.
        if (getInstance().getGooglePayManager() != null && "".equals(BeeInitData.getInstance().getServerId())) {
            BeeInitData.getInstance().setServerId(id);
            getInstance().getGooglePayManager().forceQueryPurchases();
        }
    }

    /**
     * Silent login with the saved account. The stored password is sent unchanged as "pass" and is
     * masked in the log, and the account type comes from account storage.
     */
    private void quickAccountLogin(Context context, BeeAccountInfo info) {
        WebTask webTask = new WebTask(context, this, Constants.RESULT_CODE_1002);
        HashMap<String, String> loginParams = new HashMap<String, String>();
        loginParams.put("account", info.getAccount());
        String md5pwd = info.getPassword();
        //密码md5
        BeeSdkLog.d("md5pwd", "md5pwd == " + (TextUtils.isEmpty(md5pwd) ? "" : "***"));
        loginParams.put("pass", md5pwd);
        loginParams.put("device", BeeCommonUtils.getDeviceFingerprint(context));
        loginParams.put("os", "android");
        loginParams.put("account_type", BeeAccountStorage.getAccountType(info.getAccount()));
        loginParams.put("uni_tag", BeeInitData.getInstance().getUniTag());
        loginParams.put("uni_game_id", BeeInitData.getInstance().getUniGameId());
        loginParams.put("uni_channel_id", BeeInitData.getInstance().getUniChannelId());
        try {
            webTask.setParams(loginParams);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        BeeCommonUtils.showLoadingDialog(BeeCommonUtils.currentActivity, info.getAccount(),
                context.getString(ResourceUtil.getStringId(context, "tip_login")));
        // Code 1002 routes the reply to the account branch, which sets lunchQuickLogin and opens
        // the chooser if the server refuses.
        webTask.start(BeeCommonUtils.getInstance().getLoginUrl());
    }

    /**
     * Starts false and is set to true by the first login reply or by any timeout. No code in this
     * class sets it back to false.
     */
    private boolean lunchQuickLogin = false;

    private void startLoginActivity(Context context) {
        // Example: on a fresh run, a saved account with a password gets quickAccountLogin, and no
        // saved password gets a guest login. After any login reply or timeout, the chooser opens
        // instead.
        if (!lunchQuickLogin) {
            BeeAccountInfo info = BeeAccountStorage.getCurrentAccount();
            if (info != null && !TextUtils.isEmpty(info.getPassword())) {
                quickAccountLogin(context, info);
            } else {
                quickGuestLogin(context);
            }
        } else {
            context.startActivity(new Intent(context, BeeChooseLoginActivity.class));
        }
    }

    /**
     * Silent guest login with the guest account from storage. Code 1003 routes the reply to the
     * guest branch.
     */
    private void quickGuestLogin(Context context) {
        Log.d(TAG, "onGuestLogin");
        String account = BeeAccountStorage.getGuestAccount(context);

        WebTask webTask = new WebTask(context, this, Constants.RESULT_CODE_1003);

        HashMap<String, String> loginParams = new HashMap<String, String>();
        loginParams.put("guest", account);
        loginParams.put("device", BeeCommonUtils.getDeviceFingerprint(context));
        loginParams.put("os", "android");
        loginParams.put("uni_tag", BeeInitData.getInstance().getUniTag());
        loginParams.put("uni_game_id", BeeInitData.getInstance().getUniGameId());
        loginParams.put("uni_channel_id", BeeInitData.getInstance().getUniChannelId());
        try {
            webTask.setParams(loginParams);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        BeeCommonUtils.showLoadingDialog(BeeCommonUtils.currentActivity, account,
                context.getString(ResourceUtil.getStringId(context, "tip_login")));
        webTask.start(BeeCommonUtils.getInstance().getGuestUrl());
    }

    //打开安全界面
    private void startSecurityActivity(Context context) {
        // Used by bindings, which opens the user center screen after its init check.
        context.startActivity(new Intent(context, BeeUserCenterActivity.class));
    }

    /**
     * Empty: this class takes no action when billing setup finishes.
     */
    @Override
    public void onBillingClientSetupFinished() {

    }

    /**
     * 支付验签失败
     */
    @Override
    public void onBeeServerVerifyFail() {

        // A failed server check logs its own event plus the summary purchaseFail, then tells the
        // game the payment failed.
        UniSdkLog.e(TAG, "onBeeServerVerifyFail");
        // 打点：支付验签失败
        BeeEventLogic.logEventKey(BeeCommonUtils.currentActivity, BeeEventLogic.EventKey.purchaseServerVerifyFail);
        // 打点：谷歌支付失败 summary
        BeeEventLogic.logEventKey(BeeCommonUtils.currentActivity, BeeEventLogic.EventKey.purchaseFail);
        if (BeeListenerManager.getInstance().getPayListener() != null) {
            BeeListenerManager.getInstance().getPayListener().onPayFail();
        }

    }

    /**
     * 消耗失败
     */
    public void onConsumeFail() {

        // Logs the consume-failure event and the summary purchaseFail, then reports onPayFail to
        // the game.
        UniSdkLog.e(TAG, "onConsumeFail");
        // 打点：商品消耗失败
        BeeEventLogic.logEventKey(BeeCommonUtils.currentActivity, BeeEventLogic.EventKey.purchaseConsumeFail);
        // 打点：谷歌支付失败 summary
        BeeEventLogic.logEventKey(BeeCommonUtils.currentActivity, BeeEventLogic.EventKey.purchaseFail);
        if (BeeListenerManager.getInstance().getPayListener() != null) {
            BeeListenerManager.getInstance().getPayListener().onPayFail();
        }

    }

    /**
     * 支付失败
     */
    @Override
    public void onGooglePayFail(BeeGooglePayBillingManager.PayFailInfo info) {
        // For every failType the summary event and onPayFail run first. Values other than 1, 2 or
        // 3 get nothing more.
        UniSdkLog.e(TAG, "onGooglePayFail");
        // 打点：谷歌支付失败 summary
        BeeEventLogic.logEventKey(BeeCommonUtils.currentActivity, BeeEventLogic.EventKey.purchaseFail);
        // 通知游戏侧支付失败
        if (BeeListenerManager.getInstance().getPayListener() != null) {
            BeeListenerManager.getInstance().getPayListener().onPayFail();
        }
        // Type 1 is a failed product query. Its event name ends with the response code, for
        // example "_3" when the code is 3.
        if (info.failType == 1) {
            Activity activity = BeeCommonUtils.currentActivity;
            BeeCommonUtils.showToast(BeeCommonUtils.currentActivity, activity.getString(ResourceUtil.getStringId(activity, "tip_product_query_fail")));
            BeeSdkLog.e(TAG, "onGooglePayFail query :" + info.responseCode);
            // 打点：谷歌支付查询失败响应码
            String responseCodeKey = BeeEventLogic.EventKey.purchaseQueryFail.getKey() + "_" + info.responseCode;
            BeeEventLogic.logEvent(BeeCommonUtils.currentActivity, responseCodeKey);
        } else if (info.failType == 2) {
            Activity activity = BeeCommonUtils.currentActivity;
            BeeCommonUtils.showToast(BeeCommonUtils.currentActivity, activity.getString(ResourceUtil.getStringId(activity, "tip_order_cancel")));
            // 打点：谷歌支付用户取消
            BeeEventLogic.logEventKey(BeeCommonUtils.currentActivity, BeeEventLogic.EventKey.purchaseUserCancel);
        } else if (info.failType == 3) {
            // 打点：谷歌支付失败
            String responseCodeKey = BeeEventLogic.EventKey.purchasePayFail.getKey() + "_" + info.responseCode;
            // Type 3 logs a pay-fail event suffixed with the response code.
            BeeEventLogic.logEvent(BeeCommonUtils.currentActivity, responseCodeKey);
            Activity activity = BeeCommonUtils.currentActivity;
            // The toast text is the pay-fail string, a colon, then the code. Example: code 6 gives
            // "<text>:6".
            String msg = activity.getString(ResourceUtil.getStringId(activity, "tip_pay_fail")) + ":" + info.responseCode;
            BeeCommonUtils.showToast(BeeCommonUtils.currentActivity, msg);
        }
    }

    @Override
    public void onPaySuccess(String payResult) {
        try {
            // payResult must be JSON with a product_id. If it is not, only a
            // purchaseSuccessNoDetail event is logged, and the success callback below still fires.
            JSONObject jsonObject = new JSONObject(payResult);
            String proId = jsonObject.getString("product_id");
            // optString returns an empty string when order_id is missing, so the purchase is still
            // logged without it.
            final String orderId = jsonObject.optString("order_id");
            // The success listener call below runs whether or not this lookup has answered yet.
            getGooglePayManager().querySkuDetails (proId, new BeeGooglePayBillingManager.ProductDetailsCallback() {
                @Override
                public void onProductDetailsReceived(ProductDetailsInfo skuDetails) {
                    // 打点：谷歌支付成功，添加商品价格等信息
                    BeeSdkLog.i(TAG,"onPaySuccess:"+ skuDetails.getPriceInfo().priceAmountMicros / 1000000d +","+skuDetails.getPriceInfo().currencyCode);

                    // The price is reported as a float here, while the log line above uses a
                    // double. The order id comes from the purchase, so a purchase restored before
                    // any order of this run is logged too.
                    BeeEventLogic.logPurchase(BeeCommonUtils.currentActivity,proId,orderId,skuDetails.getPriceInfo().currencyCode,skuDetails.getPriceInfo().priceAmountMicros / 1000000f,null);
                }

                @Override
                public void queryFail() {
                    BeeEventLogic.logEventKey(BeeCommonUtils.currentActivity, BeeEventLogic.EventKey.purchaseSuccessNoDetail);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
            BeeEventLogic.logEventKey(BeeCommonUtils.currentActivity, BeeEventLogic.EventKey.purchaseSuccessNoDetail);

        }

        // The game receives the raw payResult string on every path, parsed or not.
        if (BeeListenerManager.getInstance().getPayListener() != null) {
            BeeListenerManager.getInstance().getPayListener().onPaySuccess(payResult);
        }
    }

    /**
     * Empty: purchase updates lead to no action here.
     */
    @Override
    public void onPurchasesUpdated(List<Purchase> purchases) {

    }

    @Override
    public void onWebTaskFinish(int requestCode, String result, int errorCode) {
        // The full reply body is written to the debug log.
        BeeSdkLog.d(TAG, "onWebTaskFinish" + requestCode + ":" + result);
        // Hidden first for every reply, so timeouts and empty bodies also close the dialog.
        BeeCommonUtils.hideLoadingDialog();

        int retCode = 0;
        // The value -3322 is handled as a network timeout. It returns before any parsing; a login
        // or logout request reports the failure to its listener. It also sets lunchQuickLogin, so
        // the next login shows the chooser instead of retrying the silent login.
        if (errorCode == -3322) {
            BeeCommonUtils.showToast(BeeCommonUtils.currentActivity,
                    BeeCommonUtils.currentActivity.getString(ResourceUtil.getStringId(BeeCommonUtils.currentActivity, "tip_network_timeout")));
            lunchQuickLogin = true;
            if (requestCode == Constants.RESULT_CODE_1004) {
                BeeListenerManager.getInstance().callLogoutCallback(1, "");
            } else if (requestCode == Constants.RESULT_CODE_1002 || requestCode == Constants.RESULT_CODE_1003 || requestCode == Constants.RESULT_CODE_1014) {
                BeeListenerManager.getInstance().callLoginCallback(errorCode, "");
            }
            return;
        }

        // An empty body makes no listener call at all. Only an order request logs the
        // purchaseBeeOrderFail event.
        if (result == null || "".equals(result)) {
            if (requestCode == Constants.RESULT_CODE_1008) {
                BeeEventLogic.logEventKey(BeeCommonUtils.currentActivity, BeeEventLogic.EventKey.purchaseBeeOrderFail);
            }
            return;
        }

        JSONObject json = null;
        try {
            json = new JSONObject(result);
            // A present ret of 0 means success, and any positive value is a failure in the
            // branches below.
            retCode = json.getInt("ret");
        } catch (JSONException e) {
            e.printStackTrace();
            // A body that is not JSON, or has no ret, counts as a system error (ret 1), not as success.
            retCode = 1;
        }

        //可能失败导航网站处理；会话失效时重新进行quick登录
        if (!BeeCommonUtils.showErrorTip(BeeCommonUtils.currentActivity, retCode)
                && (retCode == 4 || retCode == 5 || retCode == 6)
                && (requestCode != Constants.RESULT_CODE_1004 && requestCode != Constants.RESULT_CODE_1014)) {
            // Runs when showErrorTip returns false for ret 4, 5 or 6 and the request is neither
            // logout nor quick login. Leaving out 1014 keeps a refused refresh from starting
            // another one. The current reply is then dropped.
            quickSidLogin(BeeCommonUtils.currentActivity);
            return;
        }
        if (requestCode == Constants.RESULT_CODE_1004) {//退出登录
            BeeSdkLog.d(TAG, "logout result == " + result);

            // A negative ret matches neither branch, so no logout callback is made.
            if (retCode > 0) {//登出失败
                BeeListenerManager.getInstance().callLogoutCallback(1, result);

            } else if (retCode == 0) {//登出成功

                // Clearing both flags blocks pay and the float button and sends the next login()
                // to startLoginActivity instead of the session refresh.
                BeeCommonUtils.putSharedBoolean(null, BeeCommonUtils.KEY_LOGIN_STATUS, false);
                BeeCommonUtils.putSharedBoolean(null, BeeCommonUtils.KEY_IS_LOGIN, false);
                BeeListenerManager.getInstance().callLogoutCallback(0, result);
                hideFloatBtn(BeeCommonUtils.currentActivity);
                if (mBeeThirdLoginManager != null) {
                    // The social provider sessions are signed out only after the server logout
                    // succeeds.
                    mBeeThirdLoginManager.logout(BeeCommonUtils.currentActivity);
                }

                // 打点：Bee登出
                BeeEventLogic.logSignOut(BeeCommonUtils.currentActivity);
            }

        } else if (requestCode == Constants.RESULT_CODE_1003) {//游客登录
            // Guest and account logins both mark the silent login as done, so later login attempts
            // show the chooser. A refused silent login opens the chooser at once.
            lunchQuickLogin = true;
            // Account storage parses the reply, using "*" here and "" for account logins. Because
            // lunchQuickLogin is already true, a refusal opens the chooser.
            if (BeeAccountStorage.login(result, "*").retCode > 0) {
                startLoginActivity(BeeCommonUtils.currentActivity);
            }
        } else if (requestCode == Constants.RESULT_CODE_1002) {//账号登陆
            lunchQuickLogin = true;
            // Same handling as the guest reply. A positive retCode from storage opens the chooser.
            if (BeeAccountStorage.login(result, "").retCode > 0) {
                startLoginActivity(BeeCommonUtils.currentActivity);
            }
        } else if (requestCode == Constants.RESULT_CODE_1014) {//quick登陆
            // A refused refresh clears KEY_LOGIN_STATUS. If lunchQuickLogin is still false, as on
            // a fresh run, startLoginActivity tries a silent account or guest login rather than
            // the chooser.
            if (retCode > 0) {
                BeeCommonUtils.putSharedBoolean(BeeCommonUtils.currentActivity,
                        BeeCommonUtils.KEY_LOGIN_STATUS, false);
                startLoginActivity(BeeCommonUtils.currentActivity);
            } else {
                // On success the reply is stored as a normal login, with "" as the second
                // argument, just as for account logins.
                BeeAccountStorage.login(result, "");
            }
            // Set after the branch, so a later login shows the chooser.
            lunchQuickLogin = true;
        } else if (requestCode == Constants.RESULT_CODE_1008) {//用户下单

            BeeSdkLog.d(TAG, "result == " + result);

            HashMap<String, String> orderRetMap = new HashMap<String, String>();
            if (retCode > 0) {//下单失败
                // The server's positive ret is passed to the pay callback unchanged.
                BeeListenerManager.getInstance().callPayCallback(retCode, "");

                // 打点： 获取Bee订单失败
                BeeEventLogic.logEventKey(BeeCommonUtils.currentActivity, BeeEventLogic.EventKey.purchaseBeeOrderFail);
            } else if (retCode == 0) {//下单成功
                JSONObject jsonData;

                // A missing field stops filling the map, and the callback below still runs with
                // only the keys read so far. In that case order_id may be null.
                try {
                    jsonData = json.getJSONObject("data");
                    BeeSdkLog.d(TAG, jsonData.toString());
                    orderRetMap.put("order_id", jsonData.getString("order_id"));
                    // The server order id is saved into the stored order info for later payment
                    // steps.
                    BeeCommonUtils.getInstance().getOrderInfo().setBeeOrderId(jsonData.getString("order_id"));
                    orderRetMap.put("game_id", jsonData.getString("game_id"));
                    orderRetMap.put("game_role_id", jsonData.getString("game_role_id"));
                    orderRetMap.put("server_id", jsonData.getString("server_id"));
                    orderRetMap.put("amount", jsonData.getString("amount"));
                    orderRetMap.put("product_id", jsonData.getString("product_id"));
                    orderRetMap.put("product_name", jsonData.getString("product_name"));
                    orderRetMap.put("pay_status", jsonData.getString("pay_status"));
                    orderRetMap.put("currency_code", jsonData.getString("currency_code"));
                    BeeSdkLog.d(TAG, "orderRetMap size = " + orderRetMap.size());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The order callback gets ret 0, the JSON built from the map, and the order id.
                BeeListenerManager.getInstance().callGetOrderCallback(retCode, BeeCommonUtils.getInstance().buildCallbackJson(
                        "", orderRetMap), orderRetMap.get("order_id"));

                // Pay type 2 takes the web payment path. Any other value goes to Google Play.
                if (BeeCommonUtils.getInstance().getOrderInfo().getPayType() == 2) {

                    // H5支付：选择支付渠道页面
                    if (BeeInitData.getInstance().isFlyPay()) {
                        Intent intent = new Intent();
                        intent.setClass(BeeCommonUtils.currentActivity, BeeRazerPayWebView.class);
                        // With isFlyPay the web view opens a URL built from the order id.
                        // Otherwise the selection screen receives the order id.
                        intent.putExtra("url", BeeCommonUtils.getInstance().getPayUrlFlat(orderRetMap.get("order_id")));
                        BeeCommonUtils.currentActivity.startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(BeeCommonUtils.currentActivity, BeeH5PaySelectActivity.class);
                        intent.putExtra("orderId", orderRetMap.get("order_id"));
                        BeeCommonUtils.currentActivity.startActivity(intent);
                    }

                } else {
                    // 打点：支付
                    BeeEventLogic.logEventKey(BeeCommonUtils.currentActivity, BeeEventLogic.EventKey.clickPurchase);
                    // Queries the product id returned by the server, not the caller's id. The
                    // outcome comes back through the BillingListener methods above.
                    mBeeGooglePayBillingManager.queryProductDetails(orderRetMap.get("product_id"));
                }
            }
        }
    }
}
