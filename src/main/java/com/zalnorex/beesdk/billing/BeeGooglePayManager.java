package com.zalnorex.beesdk.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.melvetro.unisdk.utils.UniSdkLog;
import com.zalnorex.beesdk.network.WebTask;
import com.zalnorex.beesdk.network.WebTaskListener;
import com.zalnorex.beesdk.network.SdkConstants;
import com.zalnorex.beesdk.platform.BeeSdkBasePlatform;
import com.zalnorex.beesdk.utils.BeeCommonUtils;
import com.zalnorex.beesdk.utils.BeeSdkLog;
import com.zalnorex.beesdk.utils.ResourceUtil;

import f.a.a.a.a_2;
import f.a.a.a.b0;
import f.a.a.a.b_2;
import f.a.a.a.c0;
import f.a.a.a.c_2;
import f.a.a.a.d0;
import f.a.a.a.d_2;
import f.a.a.a.e0;
import f.a.a.a.e_2;
import f.a.a.a.f0;
import f.a.a.a.f_2;
import f.a.a.a.g0;
import f.a.a.a.g_2;
import f.a.a.a.h_2;
import f.a.a.a.j;
import f.a.a.a.k;
import f.a.a.a.l;
import f.a.a.a.m;
import f.a.a.a.n;
import f.a.a.a.o;
import f.a.a.a.p;
import f.a.a.a.w;
import f.a.a.a.x;
import f.f.a.d.f.g.i;
import f.f.a.d.f.g.s;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs Play billing for the SDK: connects, queries products, launches purchases, verifies them
 * with the SDK server and consumes them. It is passed to the client at construction as its update
 * receiver.
 */
public class BeeGooglePayManager implements l {
    private Activity activity;
    private String logTag = "BeeGooglePayBillingManager";
    private final GooglePayListener listener;
    private b_2 billingClient;
    private boolean connected = false;
    private long lastQueryTime = 0;
    private boolean pendingAcknowledge = false;

    /**
     * The activity hosts purchase flows and serves as the client context. Setup starts at once,
     * and onBillingClientSetupFinished fires only if it succeeds.
     */
    public BeeGooglePayManager(Activity activity, GooglePayListener listener) {
        BeeSdkLog.d(logTag, "Creating Billing client.");
        this.activity = activity;
        this.listener = listener;
        if (activity == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        this.billingClient = new c_2(true, activity, this);
        BeeSdkLog.d(logTag, "Starting setup.");
        startSetup(new Runnable() {
            @Override
            public void run() {
                listener.onBillingClientSetupFinished();
                BeeSdkLog.d(logTag, "Setup successful.");
            }

        },true);

    }

    /**
     * Consumes a verified purchase. The purchase token must be non-null.
     */
    private void consumePurchase(final Purchase purchase, final String orderId, final int retry ,final boolean syncServer) {
        String purchaseToken = purchase.b();
        if(purchaseToken == null){
            throw new IllegalArgumentException("Purchase token must be set");
        }
        g_2 consumeParams = new g_2();
        consumeParams.a = purchaseToken;
        final h_2 consumeListener = new h_2() {
            @Override
            public void onConsumeResponse(f_2 billingResult, String outToken) {
                if (billingResult.a == 0) {
                    BeeSdkLog.i(logTag, "pay Consume ");
                    clearPending();
                    HashMap<String,String> param = new HashMap<>();
                    param.put("order_id",orderId);
                    if(purchase.a().size()>0){
                        param.put("product_id",purchase.a().get(0));
                    }
                    BeeSdkLog.i("consumeAsync",purchase.a);
                    // The success payload is JSON with order_id and, when the purchase has one,
                    // the first product_id.
                    listener.onPaySuccess(BeeCommonUtils.getInstance().toJsonString("",param));
                    if (syncServer) {
                        // Sync results without an order id are tracked under a separate event name
                        // from those with one.
                        if ("".equals(orderId)) {
                            AttributionTracker.logEvent2(BeeCommonUtils.currentActivity, "query_pay_server_repair_success", null);
                        } else {
                            AttributionTracker.logEvent2(BeeCommonUtils.currentActivity, "query_pay_repair_success", null);
                        }
                    }
                } else {
                    // Each failed attempt recurses with one less retry. Starting from 2, that is
                    // at most three attempts before onConsumeFail, and every end path clears the
                    // pending flag.
                    if(retry > 0){
                        consumePurchase(purchase,orderId,retry-1,syncServer);
                    }else {
                        clearPending();
                        listener.onConsumeFail();
                    }
                    BeeSdkLog.e(logTag, "pay Consume: " + billingResult.a + "  ," + "msg:" + billingResult.b);
                }
            }
        };

        b_2 client = this.billingClient;
        c_2 clientImpl = (c_2) client;
        f_2 result;
        if (!clientImpl.a()) {
            result = x.h;
        } else {
            // A non-null return leaves the response to the task built with consumeListener.
            // Otherwise the listener is called directly below, so each path ends in
            // onConsumeResponse.
            if (clientImpl.f(new f0(clientImpl, consumeParams, consumeListener), 30000L,
                    new g0(consumeListener, consumeParams), clientImpl.b()) != null) {
                return;
            }
            result = clientImpl.d();
        }
        consumeListener.onConsumeResponse(result, consumeParams.a);
    }


    /**
     * Sends the purchase token to the SDK server; the response decides whether to consume.
     */
    private void verifyWithServer(final Purchase purchase, final String orderId, final int retry, final boolean syncServer){
        BeeSdkLog.d(logTag ,purchase.c.optString("orderId")+"," +orderId);
        String serverId = BeeSdkBasePlatform.getInstance().getBeeInitData().getServerId();
        // Stops early when the purchase has no product id, or when there is neither a server id
        // nor an order id. Every request therefore carries at least one of the two.
        if(purchase.a().size()<1 || ("".equals(serverId)&&"".equals(orderId))){
            clearPending();
            listener.onBeeServerVerifyFail();
            return;
        }

        HashMap<String ,String> param = new HashMap<>();
        param.put("token",purchase.b());
        param.put("order_id",orderId);
        param.put("game_id",BeeSdkBasePlatform.getInstance().getGameId());
        if(!"".equals(serverId)){
            param.put("server_id",serverId);
        }
        // Only the first product id is sent, so a multi-product purchase is verified by that one
        // id.
        param.put("product_id",purchase.a().get(0));
        param.put("sid", BeeCommonUtils.getStringPref(BeeCommonUtils.currentActivity,BeeCommonUtils.sessionIdKey));

        WebTask payVerify = new WebTask(BeeCommonUtils.currentActivity, new WebTaskListener() {
            @Override
            public void onWebTaskFinish(int code, String resp, int errorCode) {
                BeeCommonUtils.dismissLoadingDialog();
                // network timeout: retry the verification while retries are left
                if (errorCode == -3322) {
                    if (retry > 0) {
                        verifyWithServer(purchase, orderId, retry - 1, syncServer);
                    } else {
                        BeeSdkLog.e(logTag, "net work timeout ");
                        clearPending();
                        listener.onBeeServerVerifyFail();
                        String tip = BeeCommonUtils.currentActivity.getString(ResourceUtil.getStringId(BeeCommonUtils.currentActivity, "tip_network_timeout"));
                        BeeCommonUtils.showAlertDialog(tip, (DialogInterface.OnClickListener) null);
                    }
                    return;
                }
                // Only responses with this code are parsed.
                if(code == SdkConstants.code1012) {
                    BeeSdkLog.d(logTag,"pay verify ret == " + resp);
                    try {
                        JSONObject jsonObject = new JSONObject(resp);
                        int ret = jsonObject.getInt("ret");
                        if (BeeCommonUtils.showErrorCodeTip(BeeCommonUtils.currentActivity, ret) == false) {
                            BeeSdkLog.e(logTag,"server confirm fail code:"+ret);
                            // These codes trigger a fresh quick login and end the flow without
                            // retrying, even when retries remain.
                            if(ret ==4||ret ==5||ret ==6){
                                BeeSdkBasePlatform.getInstance().quickLogin(BeeCommonUtils.currentActivity);
                                clearPending();
                                listener.onBeeServerVerifyFail();
                                return;
                            }
                            // Retries are counted per call. handlePurchase passes 2, so up to
                            // three requests are made before onBeeServerVerifyFail.
                            if(retry > 0){
                                verifyWithServer(purchase, orderId,retry -1,syncServer);
                            }else {
                                clearPending();
                                listener.onBeeServerVerifyFail();
                            }
                        } else {
                            // A true return from showErrorCodeTip is the path that consumes the
                            // purchase. Consumption gets its own budget of 2 retries.
                            consumePurchase(purchase, orderId,2,syncServer);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        },SdkConstants.code1012);
        try {
            payVerify.setParams(param);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        payVerify.startRequest(BeeCommonUtils.getInstance().getGooglePayUrl());
    }
    @Override
    public void onPurchasesUpdated(f_2 billingResult, List<Purchase> list) {
        int responseCode = billingResult.a;
        // The listener gets the whole list before any purchase is handled. Live updates are
        // handled with syncServer false.
        if (responseCode == 0 && list != null) {
            listener.onPurchasesUpdated(list);
            BeeSdkLog.i(logTag, "onPurchasesUpdated total num:" + list.size());
            for (Purchase purchase : list) {
                handlePurchase(purchase,false);
            }
        } else if (responseCode == 1) {
            GooglePayFailure googlePayBack = new GooglePayFailure();
            // a=2 marks result code 1, which the log below names a user cancel.
            googlePayBack.b = billingResult.a;
            googlePayBack.a = 2;
            listener.onGooglePayFail(googlePayBack);
            BeeSdkLog.i(logTag, "onPurchasesUpdated() - user cancelled the purchase");
        } else {
            BeeSdkLog.e(logTag, "onPurchasesUpdated() got unknown resultCode: " + billingResult.a);
            // This code starts a purchase query so existing purchases get processed. The failure
            // is still reported below.
            if (billingResult.a == 7) {
                queryPurchases();
            }
            GooglePayFailure googlePayBack = new GooglePayFailure();
            googlePayBack.b = billingResult.a;
            googlePayBack.a = 3;
            listener.onGooglePayFail(googlePayBack);
        }
    }

    /**
     * Only unacknowledged purchases are verified and consumed. syncServer is true when the
     * purchase came from queryPurchases.
     */
    private void handlePurchase(Purchase purchase,boolean syncServer) {
        // A missing purchaseState defaults to 1 and takes the normal path. Only 4 is routed to the
        // failure branch.
        int purchaseState = purchase.c.optInt("purchaseState", 1);
        int state;
        if (purchaseState != 4)
            state = 1;
        else
            state = 2;
        if (state == 1) {
            // A missing acknowledged field counts as acknowledged, so such a purchase is neither
            // verified nor consumed here.
            if (!purchase.c.optBoolean("acknowledged", true)) {
                markPending();
                // optString returns "" for a missing key, never null. The empty-id branch below
                // therefore covers purchases without an account id. Verification still runs, and
                // it stops early there only if the server id is empty too.
                String accountId = purchase.c.optString("obfuscatedAccountId");
                String profileId = purchase.c.optString("obfuscatedProfileId");
                a_2 externalId;
                if (accountId != null || profileId != null) {
                    externalId = new a_2(accountId, profileId);
                } else {
                    externalId = null;
                }
                String beeOrderId ;
                if (externalId != null){
                    beeOrderId = externalId.a;
                }else {
                    beeOrderId = "";
                }
                if ("".equals(beeOrderId)) {
                    String tip = syncServer ? "query_pay_orderId_not_found_query" : "query_pay_orderId_not_found";
                    AttributionTracker.logEvent2(BeeCommonUtils.currentActivity, tip, null);
                    BeeSdkLog.e(logTag, "get beeOrderId error");
                }
                verifyWithServer(purchase, beeOrderId, 2, syncServer);
            }
        } else {
            // During a sync query, purchases in this state are skipped silently. Only live updates
            // report a failure, with a=4 and b=6.
            if(!syncServer) {
                GooglePayFailure googlePayBack = new GooglePayFailure();
                googlePayBack.b = 6;
                googlePayBack.a = 4;
                listener.onGooglePayFail(googlePayBack);
            }
        }
    }

    private void runWhenReady(final Runnable executeWhenReady) {
        if (connected) {
            // When not connected, the action runs only after a successful setup. If setup fails,
            // the action is dropped.
            executeWhenReady.run();
        } else {
            startSetup(executeWhenReady, false);
        }
    }
    /**
     * isInitSetup only changes the event name logged on failure.
     */
    private void startSetup(final Runnable executeOnSuccess, boolean isInitSetup) {
        d_2 listener1 = new d_2() {

            @Override
            public void onBillingSetupFinished(f_2 billingReponse) {
                BeeSdkLog.d(logTag, "Setup finished. Response code: " + billingReponse.a);
                UniSdkLog.d(logTag, "onBillingSetupFinished");
                // connected is set only here and cleared on disconnect. runWhenReady relies on
                // this flag rather than asking the client.
                if (billingReponse.a == 0) {
                    connected = true;
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                } else {
                    // Example: a failed non-initial setup with code 3 logs
                    // "pay_err_connect_google_server_fail_3". On failure the pending action is not
                    // run.
                    String eventName = isInitSetup ? "pay_err_connect_google_server_fail_init" : "pay_err_connect_google_server_fail";
                    eventName += "_" + billingReponse.a;
                    AttributionTracker.logEvent2(BeeCommonUtils.currentActivity, eventName, null);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                UniSdkLog.d(logTag, "onBillingServiceDisconnected");
                connected = false;

                AttributionTracker.logEvent2(BeeCommonUtils.currentActivity, "pay_err_billing_disconnect", null);

            }
        };
        c_2 client = (c_2) billingClient;
        f_2 result;
        if (client.a()) {
            i.e("BillingClient", "Service connection is valid. No need to re-initialize.");
            result = x.g;
        } else if (client.a == 1) {
            i.f("BillingClient", "Client is already in the process of connecting to billing service.");
            result = x.c;
        } else if (client.a == 3) {
            i.f("BillingClient", "Client was already closed and can't be reused. Please create another instance.");
            result = x.h;
        } else {
            // Field a is set to 1 before binding, so the branch above rejects a second setup while
            // this one is under way. It goes back to 0 below if binding cannot start, so setup can
            // be tried again.
            client.a = 1;
            c0 broadcastManager = client.d;
            Objects.requireNonNull(broadcastManager);
            IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
            filter.addAction("com.android.vending.billing.ALTERNATIVE_BILLING");
            b0 receiver = broadcastManager.b;
            Context context = broadcastManager.a;
            // The flag keeps the broadcast receiver from being registered twice across repeated
            // setups.
            if (!receiver.c) {
                context.registerReceiver(receiver.d.b, filter);
                receiver.c = true;
            }
            i.e("BillingClient", "Starting in-app billing setup.");
            // listener1 is stored in the connection passed to bindService. When binding starts,
            // the setup result comes from there instead of from the call at the end.
            client.g = new w(client, listener1);
            // bind to the Play Store billing service
            Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            intent.setPackage("com.android.vending");
            List<ResolveInfo> services = client.e.getPackageManager().queryIntentServices(intent, 0);
            if (services != null && !services.isEmpty()) {
                ServiceInfo serviceInfo = services.get(0).serviceInfo;
                if (serviceInfo != null) {
                    String packageName = serviceInfo.packageName;
                    String className = serviceInfo.name;
                    String message;
                    // Only the Play Store package is bound, using the first matching service. Any
                    // other package counts as unavailable.
                    if ("com.android.vending".equals(packageName) && className != null) {
                        ComponentName component = new ComponentName(packageName, className);
                        Intent bindIntent = new Intent(intent);
                        bindIntent.setComponent(component);
                        bindIntent.putExtra("playBillingLibraryVersion", client.b);
                        // The flag value 1 is Context.BIND_AUTO_CREATE.
                        if (client.e.bindService(bindIntent, client.g, 1)) {
                            i.e("BillingClient", "Service was bonded successfully.");
                            return;
                        }
                        message = "Connection to Billing service is blocked.";
                    } else {
                        message = "The device doesn't have valid Play Store.";
                    }
                    i.f("BillingClient", message);
                }
            }
            client.a = 0;
            i.e("BillingClient", "Billing service unavailable on device.");
            result = x.b;
        }
        listener1.onBillingSetupFinished(result);
    }
    public void refreshPurchases() {
        // Clearing the flag first makes the query below run even inside the 20 s window.
        pendingAcknowledge = false;
        queryPurchases();
    }

    /**
     * Builds the purchase request for one product and launches it once the client is connected.
     */
    public void launchBillingFlow(final f.a.a.a.i productDetail) {
            runWhenReady(new Runnable() {
                @Override
                public void run() {
                    ArrayList<e_2.a_2> productDetailsParamsList = new ArrayList<>();
                    e_2.a_2.a_3 newBuilder = new e_2.a_2.a_3();
                    newBuilder.a = productDetail;
                    // The offer token comes from productDetail.a(). When that is null,
                    // newBuilder.b stays null and the check below throws inside the runnable, not
                    // to the caller.
                    if (productDetail.a() != null) {
                        Objects.requireNonNull(productDetail.a());
                        newBuilder.b = productDetail.a().c;
                    }
                    Objects.requireNonNull(newBuilder.a, "ProductDetails is required for constructing ProductDetailsParams.");
                    Objects.requireNonNull(newBuilder.b, "offerToken is required for constructing ProductDetailsParams.");
                    productDetailsParamsList.add(new e_2.a_2(newBuilder));
                    e_2.b_2.a_2 newBuilder2 = new e_2.b_2.a_2();
                    newBuilder2.a = true;


                    List<e_2.a_2> productDetailsParamsList1 = new ArrayList<>(productDetailsParamsList);
                    String obfuscatedAccountId = BeeCommonUtils.getInstance().getOrderInfo().getOrderId();
                    String obfuscatedProfileId = BeeCommonUtils.getStringPref(BeeCommonUtils.currentActivity, BeeCommonUtils.uidKey);
                    boolean hasProductDetails = !productDetailsParamsList1.isEmpty();
                    if (!hasProductDetails) {
                        throw new IllegalArgumentException("Details of the products must be provided.");
                    }
                    e_2.a_2 productDetailsParams0 = productDetailsParamsList1.get(0);
                    for (int i = 0; i < productDetailsParamsList1.size(); i++) {
                        final e_2.a_2 productDetailsParams = productDetailsParamsList1.get(i);
                        if (productDetailsParams == null) {
                            throw new IllegalArgumentException("ProductDetailsParams cannot be null.");
                        }
                        // Every product must share the first one's type, except play_pass_subs
                        // entries.
                        if (i != 0
                                && !productDetailsParams.a.d.equals(productDetailsParams0.a.d)
                                && !productDetailsParams.a.d.equals("play_pass_subs")) {
                            throw new IllegalArgumentException(
                                    "All products should have same ProductType.");
                        }
                    }
                    String productDetailsParams0PackageName0 = productDetailsParams0.a.b();
                    for (e_2.a_2 productDetailsParams : productDetailsParamsList1) {
                        if (!productDetailsParams0.a.d.equals("play_pass_subs")
                                && !productDetailsParams.a.d.equals("play_pass_subs")
                                && !productDetailsParams0PackageName0.equals(productDetailsParams.a.b())) {
                            throw new IllegalArgumentException(
                                    "All products must have the same package name.");
                        }
                    }
                    e_2 mBuilder = new e_2();

                    // Set to true whenever the first product's b() string is non-empty.
                    mBuilder.a = hasProductDetails && !productDetailsParamsList1.get(0).a.b().isEmpty();
                    mBuilder.b = obfuscatedAccountId;
                    mBuilder.c = obfuscatedProfileId;

                    Objects.requireNonNull(newBuilder2);
                    // TextUtils.isEmpty(null) is true, so both flags are always false. The check
                    // below passes only because newBuilder2.a was set to true above.
                    boolean hasOldPurchaseInfo = !TextUtils.isEmpty(null) || !TextUtils.isEmpty(null);
                    boolean hasExternalTransactionId = !TextUtils.isEmpty(null);
                    if (hasOldPurchaseInfo && hasExternalTransactionId) {
                        throw new IllegalArgumentException(
                                "Please provide Old SKU purchase information(" +
                                        "token/id) or original external transaction id, not both.");
                    }
                    if (!newBuilder2.a
                            && !hasOldPurchaseInfo
                            && !hasExternalTransactionId) {
                        throw new IllegalArgumentException(
                                "Old SKU purchase information(token/id) or original external " +
                                        "transaction id must be provided.");
                    }
                    e_2.b_2 subscriptionUpdateParams = new e_2.b_2();
                    subscriptionUpdateParams.a = null;
                    subscriptionUpdateParams.b = 0;
                    mBuilder.d = subscriptionUpdateParams;



                    mBuilder.f = new ArrayList<>();
                    mBuilder.g = false;
                    mBuilder.e = s.q(productDetailsParamsList1);


                    b_2 billingClient1 = BeeGooglePayManager.this.billingClient;

                    Activity activity1 = BeeGooglePayManager.this.activity;
                    e_2 params = mBuilder;
                    c_2 client = (c_2) billingClient1;
                    f_2 billingResult;
                    // break launch skips the remaining steps with billingResult already set, so
                    // the tail still logs it.
                    launch:
                    if (!client.a()) {
                        billingResult = x.h;
                        client.c(billingResult);
                    } else {

                        List<SkuDetails> skuDetailsList = new ArrayList<>();
                        // params.f is always a new empty list here. So skuDetails stays null and
                        // only the product-details branch runs. The SkuDetails branches that throw
                        // are never reached from this method.
                        skuDetailsList.addAll(params.f);

                        s productDetailsParamsList5 = params.e;

                        Iterator skuIterator = skuDetailsList.iterator();
                        SkuDetails skuDetails = skuIterator.hasNext() ? (SkuDetails) skuIterator.next() : null;


                        Iterator productIterator = productDetailsParamsList5.iterator();
                        e_2.a_2 productDetailsParams = productIterator.hasNext() ? (e_2.a_2) productIterator.next() : null;
                        if (skuDetails != null) {
                            throw new NullPointerException();
                        } else {
                            f.a.a.a.i productDetails = productDetailsParams.a;
                            String productId = productDetails.c;
                            String productType = productDetails.d;
                            if (productType.equals("subs") && !client.h) {
                                i.f("BillingClient", "Current client doesn't support subscriptions.");
                                billingResult = x.j;
                                client.c(billingResult);
                            } else {
                                // Any non-null account or profile id makes this true, so a client
                                // with j false ends with an error result.
                                boolean hasExtraParams = params.b != null
                                        || params.c != null
                                        || params.d.b != 0
                                        || params.a
                                        || params.g;

                                boolean hasSkuPackageName = false;
                                if (hasExtraParams) {
                                    if (!client.j) {
                                        i.f("BillingClient", "Current client doesn't support extra params for buy intent.");
                                        billingResult = x.e;
                                        client.c(billingResult);
                                        break launch;
                                    }
                                }
                                if (skuDetailsList.size() > 1) {
                                    if (!client.n) {
                                        i.f("BillingClient", "Current client doesn't support multi-item purchases.");
                                        billingResult = x.k;
                                        client.c(billingResult);
                                        break launch;
                                    }
                                }
                                if (!productDetailsParamsList5.isEmpty() && !client.o) {
                                    i.f("BillingClient", "Current client doesn't support purchases with ProductDetails.");
                                    billingResult = x.m;
                                    client.c(billingResult);
                                    break launch;
                                }

                                boolean forceRefresh;
                                boolean ephemeralActivity;
                                boolean validateDynamicToken;
                                String playBillingLibraryVersion;
                                Callable buyIntentTask;
                                if (client.j) {
                                    ephemeralActivity = client.k;
                                    forceRefresh = client.p;
                                    validateDynamicToken = client.q;
                                    playBillingLibraryVersion = client.b;
                                    Bundle extraParams = new Bundle();
                                    extraParams.putString("playBillingLibraryVersion", playBillingLibraryVersion);
                                    if (params.d.b != 0) {
                                        extraParams.putInt("prorationMode", params.d.b);
                                    }
                                    if (!TextUtils.isEmpty(params.b)) {
                                        extraParams.putString("accountId", params.b);
                                    }
                                    if (!TextUtils.isEmpty(params.c)) {
                                        extraParams.putString("obfuscatedProfileId", params.c);
                                    }
                                    if (params.g) {
                                        extraParams.putBoolean("isOfferPersonalizedByDeveloper", true);
                                    }
                                    if (!TextUtils.isEmpty(null)) {
                                        extraParams.putStringArrayList("skusToReplace", new ArrayList<>(Arrays.asList(new String[]{null})));
                                    }
                                    if (!TextUtils.isEmpty(params.d.a)) {
                                        extraParams.putString("oldSkuPurchaseToken", params.d.a);
                                    }
                                    if (!TextUtils.isEmpty(null)) {
                                        extraParams.putString("oldSkuPurchaseId", null);
                                    }
                                    if (!TextUtils.isEmpty(null)) {
                                        extraParams.putString("originalExternalTransactionId", null);
                                    }
                                    if (!TextUtils.isEmpty(null)) {
                                        extraParams.putString("paymentsPurchaseParams", null);
                                    }
                                    if (ephemeralActivity && forceRefresh) {
                                        extraParams.putBoolean("enablePendingPurchases", true);
                                    }
                                    if (validateDynamicToken) {
                                        extraParams.putBoolean("enableAlternativeBilling", true);
                                    }
                                    if (!skuDetailsList.isEmpty()) {
                                        final ArrayList<String> skuDetailsTokens = new ArrayList<>();

                                        Iterator skuTokenIterator = skuDetailsList.iterator();
                                        if (skuTokenIterator.hasNext()) {
                                            Objects.requireNonNull((SkuDetails) skuTokenIterator.next());
                                            throw new NullPointerException();
                                        }

                                        if (!skuDetailsTokens.isEmpty()) {
                                            extraParams.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                                        }

                                        if (skuDetailsList.size() > 1) {
                                            ArrayList<String> additionalSkuList1 = new ArrayList<>(skuDetailsList.size() - 1);
                                            ArrayList<String> additionalSkuTypeList1 = new ArrayList<>(skuDetailsList.size() - 1);

                                            if (1 < skuDetailsList.size()) {
                                                Objects.requireNonNull(skuDetailsList.get(1));
                                                throw new NullPointerException();
                                            }

                                            extraParams.putStringArrayList("additionalSkus", additionalSkuList1);
                                            extraParams.putStringArrayList("additionalSkuTypes", additionalSkuTypeList1);
                                        }
                                    } else {
                                        // Only products after the first go into additionalSkus.
                                        // With one product, both lists stay empty and are left out
                                        // of the bundle.
                                        ArrayList<String> additionalSkuList1 = new ArrayList<>(productDetailsParamsList5.size() - 1);
                                        ArrayList<String> skuTypeList = new ArrayList<>(productDetailsParamsList5.size() - 1);
                                        ArrayList<String> responseIdList = new ArrayList<>();
                                        ArrayList<String> SKU_OFFER_ID_TOKEN_LIST = new ArrayList<>();

                                        for (int index = 0; index < productDetailsParamsList5.size(); ++index) {
                                            e_2.a_2 param = (e_2.a_2) productDetailsParamsList5.get(index);
                                            f.a.a.a.i details = param.a;
                                            if (!details.f_3.isEmpty()) {
                                                responseIdList.add(details.f_3);
                                            }

                                            SKU_OFFER_ID_TOKEN_LIST.add(param.b);
                                            if (index > 0) {
                                                additionalSkuList1.add(
                                                        ((e_2.a_2) productDetailsParamsList5.get(index)).a.c);
                                                skuTypeList.add(
                                                        ((e_2.a_2) productDetailsParamsList5.get(index)).a.d);
                                            }
                                        }

                                        extraParams.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", SKU_OFFER_ID_TOKEN_LIST);
                                        if (!responseIdList.isEmpty()) {
                                            extraParams.putStringArrayList("skuDetailsTokens", responseIdList);
                                        }
                                        if (!additionalSkuList1.isEmpty()) {
                                            extraParams.putStringArrayList("additionalSkus", additionalSkuList1);
                                            extraParams.putStringArrayList("additionalSkuTypes", skuTypeList);
                                        }
                                    }

                                    // The product-details branch always adds
                                    // SKU_OFFER_ID_TOKEN_LIST. A client with l false therefore
                                    // always ends here with an error result.
                                    if (extraParams.containsKey("SKU_OFFER_ID_TOKEN_LIST") && !client.l) {
                                        billingResult = x.l;
                                        client.c(billingResult);
                                        break launch;
                                    }
                                    if (skuDetails != null) {
                                        throw new NullPointerException();
                                    }

                                    if (!TextUtils.isEmpty(productDetailsParams.a.b())) {
                                        extraParams.putString("skuPackageName", productDetailsParams.a.b());
                                        hasSkuPackageName = true;
                                    }

                                    if (!TextUtils.isEmpty(null)) {
                                        extraParams.putString("accountName", null);
                                    }

                                    // Worked example: with client.o true and one product,
                                    // versionCode is 17. If client.o is false or the list is
                                    // empty, it is 15 when client.m is true and a package name was
                                    // set, else 9 when client.k is true, else 6.
                                    int versionCode = !client.o || productDetailsParamsList5.isEmpty()
                                            ? (client.m && hasSkuPackageName ? 15 : (client.k ? 9 : 6))
                                            : 17;

                                    // The proxy package is read from the calling activity's own
                                    // launch intent. A missing intent is only logged.
                                    Intent intent = activity1.getIntent();
                                    if (intent == null) {
                                        i.f("BillingClient", "Activity's intent is null.");
                                    } else if (!TextUtils.isEmpty(intent.getStringExtra("PROXY_PACKAGE"))) {
                                        String proxyPackageName = intent.getStringExtra("PROXY_PACKAGE");
                                        extraParams.putString("proxyPackage", proxyPackageName);

                                        try {
                                            extraParams.putString(
                                                    "proxyPackageVersion",
                                                    client.e.getPackageManager()
                                                            .getPackageInfo(proxyPackageName, 0)
                                                            .versionName
                                            );
                                        } catch (PackageManager.NameNotFoundException e) {
                                            extraParams.putString("proxyPackageVersion", "package not found");
                                        }
                                    }

                                    buyIntentTask = new n(client,
                                            versionCode,  productId,  productType, params,extraParams);
                                } else {
                                    buyIntentTask = new o(client, productId, productType);
                                }

                                // The buy intent is waited on for up to 5000 ms. A timeout or
                                // cancel gives x.i and any other exception gives x.h; both end the
                                // launch.
                                Future futurex = client.f(buyIntentTask,
                                        5000L, null, client.c);

                                Bundle buyIntentBundle;
                                int responseCode;
                                try {
                                    buyIntentBundle = (Bundle)futurex.get(5000L, TimeUnit.MILLISECONDS);
                                    responseCode = i.a(buyIntentBundle, "BillingClient");
                                    String debugMessage = i.d(buyIntentBundle, "BillingClient");
                                    if (responseCode != 0) {
                                        i.f("BillingClient", "Unable to buy item, Error response code: " + responseCode);
                                        billingResult = new f_2();
                                        billingResult.a = responseCode;
                                        billingResult.b = debugMessage;
                                        client.c(billingResult);
                                        break launch;
                                    }

                                    // The PendingIntent is passed under BUY_INTENT to the billing
                                    // library's ProxyBillingActivity, which is started from the
                                    // host activity.
                                    Intent intent1 = new Intent(activity1, ProxyBillingActivity.class);
                                    intent1.putExtra("BUY_INTENT", (PendingIntent)buyIntentBundle.getParcelable("BUY_INTENT"));
                                    activity1.startActivity(intent1);
                                } catch (TimeoutException | CancellationException e) {
                                    i.g("BillingClient", "Time out while launching billing flow. Try to reconnect", e);
                                    billingResult = x.i;
                                    client.c(billingResult);
                                    break launch;
                                } catch (Exception e) {
                                    i.g("BillingClient", "Exception while launching billing flow. Try to reconnect", e);
                                    billingResult = x.h;
                                    client.c(billingResult);
                                    break launch;
                                }

                                billingResult = x.g;
                            }
                        }
                    }

                    if (billingResult.a != 0) {
                        BeeSdkLog.e(logTag,"launchBillingFlow Code:"+billingResult.a);
                        // Example: a result code 6 logs "pay_err_launch_flow_6".
                        String tip = "pay_err_launch_flow_"+billingResult.a;
                        AttributionTracker.logEvent2(BeeCommonUtils.currentActivity,tip,null );
                    }
                    // Code 7 starts a purchase query, as in onPurchasesUpdated.
                    if (billingResult.a == 7) {
                        queryPurchases();
                    }
                }
            });
        }

    public void queryProductDetails(final String productId) {
        queryProductDetailsAsync(productId, "inapp", new j() {
            @Override
            public void onProductDetailsResponse(f_2 billingResult, List<f.a.a.a.i> skuDetailsList) {
                // Only the first product is used. An empty list reports failure with a=1 and the
                // result code.
                if (skuDetailsList.size() > 0) {
                    f.a.a.a.i skuDetails = skuDetailsList.get(0);
                    launchBillingFlow(skuDetails);
                }else {
                    BeeSdkLog.e(logTag,"fail query product");
                    GooglePayFailure googlePayBack = new GooglePayFailure();
                    googlePayBack.b = billingResult.a;
                    googlePayBack.a = 1;
                    listener.onGooglePayFail(googlePayBack);
                }
            }
        });

    }

    public void querySkuDetails(final String productId,final ProductQueryListener listener ) {
        queryProductDetailsAsync(productId, "inapp", new j() {
            @Override
            public void onProductDetailsResponse(f_2 billingResult, List<f.a.a.a.i> skuDetailsList) {
                if (skuDetailsList.size() > 0) {
                    f.a.a.a.i skuDetails = skuDetailsList.get(0);
                    listener.onBillingClientSetupFinished(skuDetails);
                }else {
                    listener.queryFail();
                    BeeSdkLog.e(logTag, "querySkuDetails fail query product");
                }
            }
        });
    }

    public void queryProductDetailsAsync(final String productId,final String productType,final j listener ) {
        runWhenReady(new Runnable() {

            @Override
            public void run() {
                List<m.b_2> productList = new ArrayList<>();
                m.b_2.a_2 newBuilder = new m.b_2.a_2();
                newBuilder.a = productId;
                newBuilder.b = productType;
                // productId is checked after it is stored. A null throws inside the runnable, not
                // to the caller.
                if (productId == null) {
                    throw new IllegalArgumentException("Product id must be provided.");
                }
                if (productType == null) {
                    throw new IllegalArgumentException("Product type must be provided.");
                }
                productList.add(new m.b_2(newBuilder));
                m.a_2 paramsBuilder = new m.a_2();
                // With exactly one product these checks cannot fail; they only matter if more
                // products are added to the list.
                if (productList.isEmpty()) {
                    throw new IllegalArgumentException("Product list cannot be empty.");
                }
                boolean hasInapp = false;
                boolean hasSubs = false;
                for (m.b_2 product : productList) {
                    hasInapp |= product.b.equals("inapp");
                    hasSubs |= product.b.equals("subs");
                }
                if (hasInapp && hasSubs) {
                    throw new IllegalArgumentException("All products should be of the same product type.");
                }
                paramsBuilder.a = s.q(productList);
                m queryProductDetailsParams = new m(paramsBuilder);


                b_2 billingClient1 = billingClient;
                j responseListener = new j() {
                    @Override
                    public void onProductDetailsResponse(f_2 billingResult, List<f.a.a.a.i> productDetailsList) {
                        listener.onProductDetailsResponse(billingResult, productDetailsList);
                    }
                };
                c_2 client = (c_2) billingClient1;
                f_2 result;
                ArrayList<f.a.a.a.i> productDetailsList;
                if (!client.a()) {
                    result = x.h;
                    productDetailsList = new ArrayList<>();
                } else if (!client.o) {
                    i.f("BillingClient", "Querying product details is not supported.");
                    result = x.m;
                    productDetailsList = new ArrayList<>();
                } else {
                    // A non-null return leaves the answer to the task built with responseListener.
                    // Otherwise the listener is called below with an empty list.
                    if (client.f(new d0(client, queryProductDetailsParams, responseListener),
                            30000L,
                            new e0(responseListener), client.b()) != null) {
                        return;
                    }
                    result = client.d();
                    productDetailsList = new ArrayList<>();
                }
                responseListener.onProductDetailsResponse(result, productDetailsList);
            }
        });
    }

    public void queryPurchases() {
        // While a purchase is awaiting verification, repeat queries within 20 s of markPending
        // return without querying. Example: markPending at 100000 ms, then a call at 115000 ms is
        // skipped (15000 < 20000), and a call at 121000 ms runs. With nothing pending, queries
        // always run.
        if (System.currentTimeMillis() - lastQueryTime < 20 * 1000 && pendingAcknowledge) {
        }else {
            BeeSdkLog.i(logTag,"query db data:");
            runWhenReady(new Runnable() {
                @Override
                public void run() {
                    b_2 client = billingClient;
                    final k listener1 = new k() {
                        @Override
                        public void onQueryPurchasesResponse(f_2 billingResult, List<Purchase> purchaseList) {
                            if (billingResult.a == 0) {
                                for (Purchase purchase : purchaseList) {
                                    // Sync results pass syncServer true. This changes the tracking
                                    // event names and suppresses failure callbacks for purchases
                                    // in state 4.
                                    handlePurchase(purchase,true);
                                }
                            } else {
                                BeeSdkLog.w(logTag, "queryPurchases() got an error response code: " + billingResult.a);
                            }
                        }


                    };
                    final String type = "inapp";
                    c_2 client1 = (c_2) client;
                    Objects.requireNonNull(client1);
                    f_2 result;
                    if (!client1.a()) {
                        result = x.h;
                    } else {
                        if (TextUtils.isEmpty(type)) {
                            i.f("BillingClient", "Please provide a valid product type.");
                            result = x.d;
                        } else {
                            if (client1.f(new f.a.a.a.s(client1, type, listener1), 30000L, new p(listener1), client1.b()) != null) {
                                return;
                            }
                            result = client1.d();
                        }
                    }
                    listener1.onQueryPurchasesResponse(result, f.f.a.d.f.g.b_2.c);
                }
            });
        }
    }


    /**
     * Every terminal path of verification and consumption clears the flag, which ends the
     * throttle.
     */
    private void clearPending() {
        pendingAcknowledge = false;
    }

    /**
     * Set when an unacknowledged purchase starts verification. The timestamp starts the 20 s query
     * throttle.
     */
    private void markPending() {
        pendingAcknowledge = true;
        lastQueryTime = System.currentTimeMillis();
    }

    /**
     * a is a category: 1 for a failed product query, 2 for result code 1, 3 for other errors (the
     * default), 4 for a purchase in state 4. b carries the result code, or 6 in the state-4 case.
     */
    public static class GooglePayFailure {
        public int a = 3;
        public int b = 0;
    }



    public interface GooglePayListener {
        void onBillingClientSetupFinished();

        void onGooglePayFail(GooglePayFailure GooglePayFailure);

        void onConsumeFail();

        void onPaySuccess(String result);

        void onPurchasesUpdated(List<Purchase> purchases);

        void  onBeeServerVerifyFail();
    }

    public interface ProductQueryListener{
        void queryFail();

        void onBillingClientSetupFinished(f.a.a.a.i productDetails);
    }
}
