/*
 * Fans each SDK event out to two sinks: ThirdPartyEventSink, which forwards to AttributionTracker,
 * and AirbridgeTracker, which drops the call with an error log if Airbridge is not initialised.
 * Sign-up and sign-in optionally copy the user id to both sinks, attach email and phone to the
 * Airbridge user and send the matching standard event. Purchases become a purchase_success event
 * with product, order, currency and price attributes. EventKey supplies the fixed event names used
 * by the login and payment flows.
 */
package com.zalnorex.beesdk.BeeThirdManager;

import android.app.Activity;

import co.ab180.airbridge.Airbridge;
import co.ab180.airbridge.event.Event;
import co.ab180.airbridge.event.StandardEventCategory;

import com.zalnorex.beesdk.platform.BeeInitData;
import com.zalnorex.beesdk.utils.BeeAccountStorage;
import com.zalnorex.beesdk.utils.BeeSdkLog;

import java.util.HashMap;
import java.util.Map;

public class BeeEventLogic {
    /**
     * The uid goes to both sinks only when BeeInitData's isAutoAppsFlyerCustomId flag is on. Email
     * and phone are set directly on Airbridge's current user whatever the flag, then SIGN_UP is
     * tracked.
     */
    public static void logSignUp(Activity activity, BeeAccountStorage.LoginResult loginResult) {

        if (BeeInitData.getInstance().isAutoAppsFlyerCustomId()) {
            BeeSdkLog.d("EventLogic", "registerEvent:AutoAppflyerCustomId");
            ThirdPartyEventSink.setUserId(loginResult.uid);
            AirbridgeTracker.setCustomerUserId(loginResult.uid);
        }

        Airbridge.getCurrentUser().setEmail(loginResult.email);
        Airbridge.getCurrentUser().setPhone(loginResult.phone);
        AirbridgeTracker.trackStandardEvent(StandardEventCategory.SIGN_UP);
    }

    public static void logEventKey(Activity activity, EventKey eventKey) {
        logEvent(activity, eventKey.getKey());
    }

    /**
     * The attribution sink receives null attributes, and Airbridge gets the bare event name
     * through trackInAppEvent.
     */
    public static void logEvent(Activity activity, String event) {
        ThirdPartyEventSink.logEventWithAttributes(activity, event, null);
        AirbridgeTracker.trackInAppEvent(event);
    }

    public static void logEventWithAttributes(Activity activity, String event, Map<String, Object> eventValues) {
        ThirdPartyEventSink.logEventWithAttributes(activity, event, eventValues);
        // The same name and map are wrapped in an Airbridge Event as custom attributes, so both
        // sinks see identical values.
        Event abEvent = new Event(event);
        abEvent.setCustomAttributes(eventValues);
        AirbridgeTracker.trackEvent(abEvent);
    }

    public static void logSignIn(Activity activity, BeeAccountStorage.LoginResult loginResult) {
        if (BeeInitData.getInstance().isAutoAppsFlyerCustomId()){
            BeeSdkLog.d("EventLogic", "AutoAppflyerCustomId");
            ThirdPartyEventSink.setUserId(loginResult.uid);
            AirbridgeTracker.setCustomerUserId(loginResult.uid);
        }
        Airbridge.getCurrentUser().setEmail(loginResult.email);
        Airbridge.getCurrentUser().setPhone(loginResult.phone);
        AirbridgeTracker.trackStandardEvent(StandardEventCategory.SIGN_IN);
    }

    /**
     * SIGN_OUT is tracked before expireUser, so the event is recorded while the signed-in user is
     * still attached.
     */
    public static void logSignOut(Activity activity) {
        AirbridgeTracker.trackStandardEvent(StandardEventCategory.SIGN_OUT);
        Airbridge.expireUser();
    }

    /**
     * Builds the attribute map with keys product_id, order_id, currency and price (the float is
     * boxed as a Float) and sends it under purchaseSuccess, that is "purchase_success".
     */
    public static void logPurchase(Activity activity, String productId, String orderId, String currency,float price, String token) {
        Map<String, Object> values = new HashMap<>();
        values.put("product_id", productId);
        values.put("order_id", orderId);
        values.put("currency", currency);
        values.put("price", price);
        logEventWithAttributes(activity, EventKey.purchaseSuccess.getKey(), values);
    }

    /**
     * Each constant carries the exact event name string sent to both sinks; getKey returns it, and
     * logEventKey uses it as the event name.
     */
    public enum EventKey {
        purchaseBeeOrderFail("pay_err_bee_order_fail"),
        purchaseDisconnect("pay_err_billing_disconnect"),
        purchaseLaunchFlow("pay_err_launch_flow"),
        purchaseQueryFail("pay_err_query_fail"),
        purchaseUserCancel("pay_err_user_cancel"),
        purchasePayFail("pay_err_pay_fail"),
        purchaseServerVerifyFail("pay_err_server_verify_fail"),
        purchaseConsumeFail("pay_err_consume_fail"),
        purchaseConnectGoogleServerFail("pay_err_connect_google_server_fail"),
        purchaseQueryPayLocalNotFound("query_pay_orderId_not_found"),
        purchaseQueryPayRepairSuccess("query_pay_repair_success"),
        purchaseQueryPayServerRepairSuccess("query_pay_server_repair_success"),
        clickPurchase("click_purchase"),
        purchaseFail("purchase_failure"),
        purchaseSuccess("purchase_success"),
        purchaseSuccessNoDetail("purchase_success_no_detail"),
        loginGoogleClick("uni_click_gp_login"),
        loginGoogleSdkSuccess("uni_gp_sdk_login_success"),
        loginGoogleSuccess("uni_gp_login_success"),
        loginFacebookClick("uni_click_fb_login"),
        loginFacebookSdkSuccess("uni_fb_sdk_login_success"),
        loginFacebookSuccess("uni_fb_login_success"),
        loginGuestClick("uni_click_guest"),
        loginGuestSuccess("uni_guest_success");

        private String eventKey;


        EventKey(String key) {
            eventKey = key;
        }

        public String getKey() {
            return eventKey;
        }
    }
}
