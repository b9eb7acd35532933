/*
 * Gives the host game one entry object for the SDK. Most methods forward unchanged to the
 * BeeSdkBasePlatform singleton, while a few go straight to helpers for account storage, event
 * tracking, shared preferences, activity closing or a web page. Init, login, pay and
 * setPayListener hand their listeners and order data to the platform. Showing or hiding the
 * floating button first records the choice in BeeInitData and then delegates, whereas onDestroy
 * hides the button without touching that flag. Apart from its lazily created instance, the class
 * keeps no state of its own.
 */
package com.zalnorex.beesdk.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.zalnorex.beesdk.BeeThirdManager.AirbridgeTracker;
import com.zalnorex.beesdk.BeeThirdManager.BeeEventLogic;
import com.zalnorex.beesdk.BeeThirdManager.ThirdPartyEventSink;
import com.zalnorex.beesdk.activities.BeeWebBrowerActivity;
import com.zalnorex.beesdk.listeners.BeeInitListener;
import com.zalnorex.beesdk.listeners.BeeLoginListener;
import com.zalnorex.beesdk.listeners.BeeLogoutListener;
import com.zalnorex.beesdk.listeners.BeePayListener;
import com.zalnorex.beesdk.utils.BeeAccountStorage;
import com.zalnorex.beesdk.utils.BeeCloseActivityUtils;
import com.zalnorex.beesdk.utils.BeeCommonUtils;

import java.util.List;
import java.util.Map;

public class BeeSdkBaseTransit {

    public static Integer BEESDK_MEAN_LOGOUT = 1;
    public static Integer BEESDK_MEAN_SECURITY = 2;
    public static Integer BEESDK_MEAN_CUSTOMER_SERVICE = 3;

    /**
     * Values used for BeeOrderInfo's payType; 1 is also the default there.
     */
    public static Integer BEESDK_PAY_BY_GOOGLE = 1;
    public static Integer BEESDK_PAY_BY_RAZER = 2;

    /**
     * Creates the instance on the first call; the private constructor makes this the only way to
     * get one.
     */
    public static BeeSdkBaseTransit getInstance() {
        if (instance == null) {
            instance = new BeeSdkBaseTransit();
        }
        return instance;
    }



    private static BeeSdkBaseTransit instance = null;

    private BeeSdkBaseTransit() {
    }
    

    public void init(Activity activity,  BeeInitData beeInitData, BeeInitListener beeInitListener, BeeLogoutListener logoutListener) {
        BeeSdkBasePlatform.getInstance().init(activity, beeInitData, beeInitListener, logoutListener);
    }

    public void login(Context context, BeeLoginListener beeLoginListener) {
        BeeSdkBasePlatform.getInstance().login(context, beeLoginListener);
    }

    /**
     * Goes straight to BeeAccountStorage.openGuestUpdate instead of through the platform.
     */
    public void loginVerifySuccess() {
        BeeAccountStorage.openGuestUpdate();
    }
    

    public void logout(Context context) {
        BeeSdkBasePlatform.getInstance().logout(context);
    }

    public void pay(Context context, BeeOrderInfo beeOrderInfo) {
        BeeSdkBasePlatform.getInstance().pay(context, beeOrderInfo);
    }

    /**
     * The flag is written before the platform call, so BeeInitData.isFloatBarShow already reads
     * false while the button is being hidden.
     */
    public void hideFloatBtn(Activity activity) {
        BeeInitData.getInstance().setFloatBarShow(false);
        BeeSdkBasePlatform.getInstance().hideFloatBtn(activity);
    }

    public void showFloatBtn(Activity activity) {
        BeeInitData.getInstance().setFloatBarShow(true);
        BeeSdkBasePlatform.getInstance().showFloatBtn(activity);
    }

    /**
     * Logs the call before forwarding it.
     */
    public void onResume( Activity activity) {
        Log.d("BeeSdkBaseTransit","onResume");
        BeeSdkBasePlatform.getInstance().onResume(activity);
    }

    public void onPause( Activity activity) {
        BeeSdkBasePlatform.getInstance().onPause(activity);
    }

    /**
     * Only hides the button; unlike hideFloatBtn, it leaves BeeInitData's floatBarShow flag
     * unchanged.
     */
    public void onDestroy( Activity activity) {
        BeeSdkBasePlatform.getInstance().hideFloatBtn(activity);
    }
    

    public void setMeanList(List<Integer> meanList) {
        BeeSdkBasePlatform.getInstance().setMeanList(meanList);
    }

    public void setPayListener(Context context, BeePayListener beePayListener) {
        BeeSdkBasePlatform.getInstance().setPayListener(context, beePayListener);
    }

    /**
     * Sends the same id to ThirdPartyEventSink and AirbridgeTracker, so the two trackers share one
     * customer id.
     */
    public void setAppsFlyerCustomerUserId(String customerUserId) {
        ThirdPartyEventSink.setUserId(customerUserId);
        AirbridgeTracker.setCustomerUserId(customerUserId);
    }





    /**
     * Reads the value stored under KEY_UID through BeeCommonUtils.getSharedString with null as the
     * first argument, not through the platform; getUserName does the same with KEY_ACCOUNT.
     */
    public String getUid() {
        return BeeCommonUtils.getSharedString(null, BeeCommonUtils.KEY_UID);
    }
    public String getUserName() {
        return BeeCommonUtils.getSharedString(null, BeeCommonUtils.KEY_ACCOUNT);
    }

    public void setBaseHost(String host) {
        BeeSdkBasePlatform.getInstance().setBaseHost(host);
    }

    public void setServerId(String serverId) {
        BeeSdkBasePlatform.getInstance().setServerId(serverId);
    }
    public void setUniUserId(String uniUserId) {
        BeeSdkBasePlatform.getInstance().setUniUserId(uniUserId);
    }

    /**
     * Forwards straight to BeeEventLogic with the given activity, event name and attribute map.
     */
    public void trackInAppEvent(Activity context,String eventName, Map<String, Object> attributes) {

        BeeEventLogic.logEventWithAttributes(context, eventName, attributes);
    }

    /**
     * The context argument is not used: the intent is built and started from
     * BeeCommonUtils.currentActivity, which must be non-null or this throws NullPointerException.
     * The URL travels under the extra key "url".
     */
    public void showUrlWebView(Context context, String url) {
        Intent intent = new Intent();

        intent.setClass(BeeCommonUtils.currentActivity, BeeWebBrowerActivity.class);
        intent.putExtra("url", url);
        BeeCommonUtils.currentActivity.startActivity(intent);
    }
    

    public void setHeightRate(double heightRate) {
        BeeSdkBasePlatform.getInstance().setHeightRate(heightRate);
    }

    /**
     * Closes activities through BeeCloseActivityUtils.finishAll rather than through the platform.
     */
    public void finishActivity() {
        BeeCloseActivityUtils.getInstance().finishAll();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        BeeSdkBasePlatform.getInstance().onConfigurationChanged(newConfig);
    }
}
