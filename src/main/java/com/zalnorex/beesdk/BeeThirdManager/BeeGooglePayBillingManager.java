/*
 * Runs Google Play Billing for one-time in-app products. It connects a BillingClient, looks up a
 * product, starts the purchase flow, and then, for each unacknowledged purchase, asks the game
 * server to verify it and consumes it once the server confirms. Purchases come in through
 * onPurchasesUpdated (live) or queryPurchases2 (sync query), pass through handlePurchase and
 * verifyWithServer, and end in consumePurchase, with outcomes reported through BillingListener.
 * Billing calls go through runWhenReady, which uses the shared connected flag. The
 * pendingAcknowledge flag and lastQueryTime, set by markPending and reset by clearPending, hold
 * back queryPurchases2 while a verification is in progress.
 */
package com.zalnorex.beesdk.BeeThirdManager;

import android.app.Activity;

import billing.ProductDetailsInfo;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.melvetro.unisdk.utils.UniSdkLog;
import com.zalnorex.beesdk.net.Constants;
import com.zalnorex.beesdk.net.WebTask;
import com.zalnorex.beesdk.net.WebTaskListener;
import com.zalnorex.beesdk.platform.BeeInitData;
import com.zalnorex.beesdk.platform.BeeSdkBasePlatform;
import com.zalnorex.beesdk.utils.BeeCommonUtils;
import com.zalnorex.beesdk.utils.BeeSdkLog;
import com.zalnorex.beesdk.utils.ResourceUtil;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BeeGooglePayBillingManager implements PurchasesUpdatedListener {
    /**
     * Used only to build the client and to launch the purchase flow; server requests, dialogs and
     * events use BeeCommonUtils.currentActivity instead.
     */
    private Activity activity;
    private String logTag = "BeeGooglePayBillingManager";
    private final BillingListener listener;
    private BillingClient billingClient;
    /**
     * Set true only when a setup reports code 0 and set false on disconnect; runWhenReady reads it
     * to choose between running a task now and connecting first.
     */
    private boolean connected = false;
    private long lastQueryTime = 0;
    private boolean pendingAcknowledge = false;

    public BeeGooglePayBillingManager(Activity activity, BillingListener listener) {
        BeeSdkLog.d(logTag, "Creating Billing client.");
        this.activity = activity;
        this.listener = listener;
        // The check comes before the builder call because BillingClient.newBuilder needs the
        // activity as its context.
        if (activity == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        // Registering this object as the listener sends every purchase result to
        // onPurchasesUpdated; enablePendingPurchases lets PENDING purchases arrive there too, and
        // handlePurchase treats them apart.
        this.billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        BeeSdkLog.d(logTag, "Starting setup.");
        // onBillingClientSetupFinished is called only when this first setup succeeds; a failed
        // first setup only logs an event whose name ends in "_init" and the code.
        startSetup(new Runnable() {
            @Override
            public void run() {
                listener.onBillingClientSetupFinished();
                BeeSdkLog.d(logTag, "Setup successful.");
            }

        },true);

    }

    /**
     * Consumes a verified purchase.
     */
    private void consumePurchase(final Purchase purchase, final String orderId, final int retry ,final boolean syncServer) {
        String purchaseToken = purchase.getPurchaseToken();
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
        final ConsumeResponseListener consumeListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String outToken) {
                // Code 0 is the Billing library's OK; any other code counts as a failed attempt.
                if (billingResult.getResponseCode() == 0) {
                    BeeSdkLog.i(logTag, "pay Consume ");
                    // The pending flag is cleared before the success callback so the next
                    // queryPurchases2 is not held back by the 20-second window.
                    clearPending();
                    HashMap<String,String> param = new HashMap<>();
                    param.put("order_id",orderId);
                    if(purchase.getProducts().size()>0){
                        param.put("product_id",purchase.getProducts().get(0));
                    }
                    BeeSdkLog.i("consumeAsync",purchase.getPurchaseToken());
                    listener.onPaySuccess(BeeCommonUtils.getInstance().buildCallbackJson("",param));
                    // Repair events are logged only for purchases found by the sync query; an
                    // empty order id selects the server-repair event, any other id the plain
                    // repair event.
                    if (syncServer) {
                        if ("".equals(orderId)) {
                            BeeEventLogic.logEventKey(BeeCommonUtils.currentActivity, BeeEventLogic.EventKey.purchaseQueryPayServerRepairSuccess);
                        } else {
                            BeeEventLogic.logEventKey(BeeCommonUtils.currentActivity, BeeEventLogic.EventKey.purchaseQueryPayRepairSuccess);
                        }
                    }
                } else {
                    // The budget counts extra attempts: a first call with retry 2 gives up to
                    // three consume calls. Only the last failure clears the flag and calls
                    // onConsumeFail, while every failed attempt is logged.
                    if(retry > 0){
                        consumePurchase(purchase,orderId,retry-1,syncServer);
                    }else {
                        clearPending();
                        listener.onConsumeFail();
                    }
                    BeeSdkLog.e(logTag, "pay Consume: " + billingResult.getResponseCode() + "  ," + "msg:" + billingResult.getDebugMessage());
                }
            }
        };

        billingClient.consumeAsync(consumeParams, consumeListener);
    }


    private void verifyWithServer(final Purchase purchase, final String orderId, final int retry, final boolean syncServer){
        BeeSdkLog.d(logTag ,purchase.getOrderId()+"," +orderId);
        String serverId = BeeInitData.getInstance().getServerId();
        // Verification stops before any request when the purchase lists no product, or when the
        // server id and the order id are both empty. An empty order id with a known server id
        // still goes to the server.
        if(purchase.getProducts().size()<1 || ("".equals(serverId)&&"".equals(orderId))){
            clearPending();
            listener.onBeeServerVerifyFail();
            return;
        }

        HashMap<String ,String> param = new HashMap<>();
        param.put("token",purchase.getPurchaseToken());
        param.put("order_id",orderId);
        param.put("game_id",BeeSdkBasePlatform.getInstance().getGameId());
        // order_id is always sent, even when empty; server_id is added only when one is known.
        if(!"".equals(serverId)){
            param.put("server_id",serverId);
        }
        param.put("product_id",purchase.getProducts().get(0));
        param.put("sid", BeeCommonUtils.getSharedString(BeeCommonUtils.currentActivity,BeeCommonUtils.KEY_SESSION_ID));

        // The request code passed to the task is also the code that triggers parsing below;
        // responses with any other code and no timeout error lead to no callback here.
        WebTask payVerify = new WebTask(BeeCommonUtils.currentActivity, new WebTaskListener() {
            @Override
            public void onWebTaskFinish(int code, String resp, int errorCode) {
                // The loading dialog is hidden first, whatever the response turns out to be.
                BeeCommonUtils.hideLoadingDialog();
                // network timeout: retry the verification while retries are left
                if (errorCode == -3322) {
                    if (retry > 0) {
                        verifyWithServer(purchase, orderId, retry - 1, syncServer);
                    } else {
                        BeeSdkLog.e(logTag, "net work timeout ");
                        clearPending();
                        listener.onBeeServerVerifyFail();
                        String tip = BeeCommonUtils.currentActivity.getString(ResourceUtil.getStringId(BeeCommonUtils.currentActivity, "tip_network_timeout"));
                        BeeCommonUtils.showConfirmDialog(tip, null);
                    }
                    return;
                }
                if(code == Constants.RESULT_CODE_1012) {
                    BeeSdkLog.d(logTag,"pay verify ret == " + resp);
                    try {
                        JSONObject jsonObject = new JSONObject(resp);
                        int ret = jsonObject.getInt("ret");
                        // When showErrorTip returns false for ret, the server did not confirm and
                        // the branch below handles it; a true return moves on to consumption.
                        if (BeeCommonUtils.showErrorTip(BeeCommonUtils.currentActivity, ret) == false) {
                            BeeSdkLog.e(logTag,"server confirm fail code:"+ret);
                            // These three ret values start a session re-login through
                            // quickSidLogin and fail straight away, without using the retry
                            // budget.
                            if(ret ==4||ret ==5||ret ==6){
                                BeeSdkBasePlatform.getInstance().quickSidLogin(BeeCommonUtils.currentActivity);
                                clearPending();
                                listener.onBeeServerVerifyFail();
                                return;
                            }
                            // Other failing ret values retry with the same budget as a timeout.
                            // For example, retry 2 allows three server calls, and only the third
                            // failure reports onBeeServerVerifyFail.
                            if(retry > 0){
                                verifyWithServer(purchase, orderId,retry -1,syncServer);
                            }else {
                                clearPending();
                                listener.onBeeServerVerifyFail();
                            }
                        } else {
                            // A true return from showErrorTip is the path that consumes the
                            // purchase. Consumption gets its own budget of 2 retries.
                            consumePurchase(purchase, orderId,2,syncServer);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        },Constants.RESULT_CODE_1012);
        try {
            payVerify.setParams(param);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The parameters set above are posted to the Google Pay verification URL from
        // BeeCommonUtils.
        payVerify.start(BeeCommonUtils.getInstance().getGooglePayUrl());
    }
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        int responseCode = billingResult.getResponseCode();
        // On OK with a list, the listener first gets the raw list, then each purchase is handled
        // as a live update (syncServer false).
        if (responseCode == 0 && list != null) {
            listener.onPurchasesUpdated(list);
            BeeSdkLog.i(logTag, "onPurchasesUpdated total num:" + list.size());
            for (Purchase purchase : list) {
                handlePurchase(purchase,false);
            }
        } else if (responseCode == 1) {
            PayFailInfo googlePayBack = new PayFailInfo();
            // failType 2 marks result code 1, which the log below names a user cancel.
            googlePayBack.responseCode = billingResult.getResponseCode();
            googlePayBack.failType = 2;
            listener.onGooglePayFail(googlePayBack);
            BeeSdkLog.i(logTag, "onPurchasesUpdated() - user cancelled the purchase");
        } else {
            BeeSdkLog.e(logTag, "onPurchasesUpdated() got unknown resultCode: " + billingResult.getResponseCode());
            // Code 7 is ITEM_ALREADY_OWNED in the Billing library, so a sync query runs to verify
            // and consume the owned purchase. The failure with failType 3 is still reported.
            if (billingResult.getResponseCode() == 7) {
                queryPurchases2();
            }
            PayFailInfo googlePayBack = new PayFailInfo();
            googlePayBack.responseCode = billingResult.getResponseCode();
            googlePayBack.failType = 3;
            listener.onGooglePayFail(googlePayBack);
        }
    }

    /**
     * Only unacknowledged purchases are verified and consumed. syncServer is true when the
     * purchase came from queryPurchases2.
     */
    private void handlePurchase(Purchase purchase,boolean syncServer) {
        // Only a pending purchase is routed to the failure branch.
        int purchaseState = purchase.getPurchaseState();
        // state 1 covers every non-pending state, purchased or unspecified; state 2 is PENDING
        // only.
        int state;
        if (purchaseState != Purchase.PurchaseState.PENDING)
            state = 1;
        else
            state = 2;
        if (state == 1) {
            // An acknowledged purchase is neither verified nor consumed here.
            if (!purchase.isAcknowledged()) {
                // The flag is set and the clock restarted before verification, which opens the
                // 20-second window in which queryPurchases2 starts no new query.
                markPending();
                // A purchase without an account id gets an empty order id. Verification still
                // runs, and it stops early there only if the server id is empty too.
                AccountIdentifiers externalId = purchase.getAccountIdentifiers();
                String beeOrderId ;
                // This id is the one launchBillingFlow passed as the account id, taken from the
                // current order's bee order id; it comes back here as the order id to verify.
                if (externalId != null && externalId.getObfuscatedAccountId() != null){
                    beeOrderId = externalId.getObfuscatedAccountId();
                }else {
                    beeOrderId = "";
                }
                if ("".equals(beeOrderId)) {
                    String tip = syncServer ? "query_pay_orderId_not_found_query" : "query_pay_orderId_not_found";
                    BeeEventLogic.logEvent(BeeCommonUtils.currentActivity, tip);
                    BeeSdkLog.e(logTag, "get beeOrderId error");
                }
                // Verification starts with 2 retries, so up to three server calls for this
                // purchase.
                verifyWithServer(purchase, beeOrderId, 2, syncServer);
            }
        } else {
            // During a sync query, pending purchases are skipped silently. Only live updates
            // report a failure, with failType 4 and responseCode 6.
            if(!syncServer) {
                PayFailInfo googlePayBack = new PayFailInfo();
                googlePayBack.responseCode = 6;
                googlePayBack.failType = 4;
                listener.onGooglePayFail(googlePayBack);
            }
        }
    }

    /**
     * When not connected, the task is handed to a new connection attempt. It runs only if that
     * setup returns 0; otherwise it is dropped and only a failure event is logged.
     */
    private void runWhenReady(final Runnable executeWhenReady) {
        if (connected) {
            executeWhenReady.run();
        } else {
            startSetup(executeWhenReady, false);
        }
    }
    private void startSetup(final Runnable executeOnSuccess, boolean isInitSetup) {
        BillingClientStateListener listener1 = new BillingClientStateListener() {

            @Override
            public void onBillingSetupFinished(BillingResult billingReponse) {
                BeeSdkLog.d(logTag, "Setup finished. Response code: " + billingReponse.getResponseCode());
                UniSdkLog.d(logTag, "onBillingSetupFinished");
                if (billingReponse.getResponseCode() == 0) {
                    // connected is set before the task runs, so any runWhenReady call made inside
                    // the task runs at once instead of starting another connection.
                    connected = true;
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                } else {
                    // The event name joins the setup kind with the code; for example, a failed
                    // reconnect with code 3 logs "pay_err_connect_google_server_fail_3".
                    String eventName = isInitSetup ? "pay_err_connect_google_server_fail_init" : "pay_err_connect_google_server_fail";
                    eventName += "_" + billingReponse.getResponseCode();
                    BeeEventLogic.logEvent(BeeCommonUtils.currentActivity, eventName);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                UniSdkLog.d(logTag, "onBillingServiceDisconnected");
                // Nothing reconnects here; the next runWhenReady call starts a new connection
                // because this flag is false.
                connected = false;

                BeeEventLogic.logEventKey(BeeCommonUtils.currentActivity, BeeEventLogic.EventKey.purchaseDisconnect);

            }
        };
        billingClient.startConnection(listener1);
    }
    public void forceQueryPurchases() {
        // Clearing the flag first lifts the 20-second hold, so this query always starts.
        pendingAcknowledge = false;
        queryPurchases2();
    }

    /**
     * Purchases still waiting on the server are looked up again after a login.
     */
    public void onLogin() {
        queryPurchases2();
    }

    public void launchBillingFlow(final ProductDetails productDetail) {
            runWhenReady(new Runnable() {
                @Override
                public void run() {
                    List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = Collections.singletonList(
                            BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetail).build());
                    // The account id carries the bee order id so it returns with the purchase and
                    // can be sent for verification; the profile id is the stored user uid.
                    String obfuscatedAccountId = BeeCommonUtils.getInstance().getOrderInfo().getBeeOrderId();
                    String obfuscatedProfileId = BeeCommonUtils.getSharedString(BeeCommonUtils.currentActivity, BeeCommonUtils.KEY_UID);
                    BillingFlowParams params = BillingFlowParams.newBuilder()
                            .setProductDetailsParamsList(productDetailsParamsList)
                            .setObfuscatedAccountId(obfuscatedAccountId)
                            .setObfuscatedProfileId(obfuscatedProfileId)
                            .build();
                    // This result only says whether the flow started; the purchase itself is
                    // reported later to onPurchasesUpdated.
                    BillingResult billingResult = billingClient.launchBillingFlow(activity, params);

                    if (billingResult.getResponseCode() != 0) {
                        BeeSdkLog.e(logTag,"launchBillingFlow Code:"+billingResult.getResponseCode());
                        String tip = "pay_err_launch_flow_"+billingResult.getResponseCode();
                        BeeEventLogic.logEvent(BeeCommonUtils.currentActivity,tip);
                    }
                    // Code 7 (item already owned) starts a sync query so the owned purchase can be
                    // verified and consumed; the failure event above is logged first.
                    if (billingResult.getResponseCode() == 7) {
                        queryPurchases2();
                    }
                }
            });
        }

    /**
     * Looks up one in-app product and, when found, launches its purchase flow at once.
     */
    public void queryProductDetails(final String productId) {
        queryProductDetailsAsync(productId, "inapp", new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> skuDetailsList) {
                // Only the first product is used. An empty list reports failure with failType 1
                // and the result code.
                if (skuDetailsList.size() > 0) {
                    ProductDetails skuDetails = skuDetailsList.get(0);
                    launchBillingFlow(skuDetails);
                }else {
                    BeeSdkLog.e(logTag,"fail query product");
                    PayFailInfo googlePayBack = new PayFailInfo();
                    googlePayBack.responseCode = billingResult.getResponseCode();
                    googlePayBack.failType = 1;
                    listener.onGooglePayFail(googlePayBack);
                }
            }
        });

    }

    /**
     * Looks up one in-app product without buying it and passes the first result, wrapped in
     * ProductDetailsInfo, to the callback. The parameter listener hides the field of the same name
     * in this method.
     */
    public void querySkuDetails(final String productId,final ProductDetailsCallback listener ) {
        queryProductDetailsAsync(productId, "inapp", new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> skuDetailsList) {
                if (skuDetailsList.size() > 0) {
                    ProductDetails skuDetails = skuDetailsList.get(0);
                    listener.onProductDetailsReceived(new ProductDetailsInfo(skuDetails));
                }else {
                    listener.queryFail();
                    BeeSdkLog.e(logTag, "querySkuDetails fail query product");
                }
            }
        });
    }

    /**
     * The lookup waits for a connection through runWhenReady; callers in this class always pass
     * "inapp" as the type.
     */
    public void queryProductDetailsAsync(final String productId,final String productType,final ProductDetailsResponseListener listener ) {
        runWhenReady(new Runnable() {

            @Override
            public void run() {
                QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId).setProductType(productType).build();
                QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                        .setProductList(Collections.singletonList(product)).build();
                billingClient.queryProductDetailsAsync(queryProductDetailsParams, listener);
            }
        });
    }

    public void queryPurchases2() {
        // A query is skipped only when both conditions hold. For example, after markPending at t=0
        // with the flag still set, a call at t=5s does nothing, while a call at t=25s runs.
        if (System.currentTimeMillis() - lastQueryTime < 20 * 1000 && pendingAcknowledge) {
        }else {
            BeeSdkLog.i(logTag,"query db data:");
            runWhenReady(new Runnable() {
                @Override
                public void run() {
                    final PurchasesResponseListener listener1 = new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchaseList) {
                            if (billingResult.getResponseCode() == 0) {
                                // Each purchase the query returns is handled as a sync result;
                                // already acknowledged ones are skipped in handlePurchase.
                                for (Purchase purchase : purchaseList) {
                                    // Sync results pass syncServer true. This changes the tracking
                                    // event names and suppresses failure callbacks for pending
                                    // purchases.
                                    handlePurchase(purchase,true);
                                }
                            } else {
                                BeeSdkLog.w(logTag, "queryPurchases() got an error response code: " + billingResult.getResponseCode());
                            }
                        }


                    };
                    billingClient.queryPurchasesAsync("inapp", listener1);
                }
            });
        }
    }


    /**
     * Called at every end of a consume attempt series and at each verification failure, so a later
     * queryPurchases2 is no longer held back.
     */
    private void clearPending() {
        pendingAcknowledge = false;
    }

    private void markPending() {
        pendingAcknowledge = true;
        lastQueryTime = System.currentTimeMillis();
    }

    /**
     * failType is a category: 1 for a failed product query, 2 for result code 1, 3 for other
     * errors (the default), 4 for a pending purchase. responseCode carries the result code, or 6 in
     * the pending case.
     */
    public static class PayFailInfo {
        /**
         * 3 is the default, so a new PayFailInfo counts as an other-error failure unless failType
         * is changed.
         */
        public int failType = 3;
        public int responseCode = 0;
    }



    public interface BillingListener {
        void onBillingClientSetupFinished();

        void onGooglePayFail(PayFailInfo payFailInfo);

        void onConsumeFail();

        void onPaySuccess(String result);

        void onPurchasesUpdated(List<Purchase> purchases);

        void  onBeeServerVerifyFail();
    }

    public interface ProductDetailsCallback{
        void queryFail();

        void onProductDetailsReceived(ProductDetailsInfo productDetails);
    }
}
