// Stand-in for Google Play Billing (com.android.billingclient): only the members the SDK calls.
// There is no Play Store here: the client connects at once, knows every in-app product it is
// asked for, and a billing flow ends with USER_CANCELED (nothing is paid) unless a test has
// called setTestPurchase(true); then the flow buys the product and hands back a purchase whose
// token is "gp.<obfuscatedAccountId>.<random>", owned until it is consumed.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class BillingClient {
    private static boolean testPurchase;
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Purchase> owned = new ArrayList<>();
    private boolean connected;

    /** Only a test's own call makes the next billing flows buy; the default is unpaid. */
    public static void setTestPurchase(boolean buy) {
        testPurchase = buy;
    }

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    private static BillingResult result(int code) {
        return new BillingResult(code, code == 0 ? "" : "code " + code);
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        connected = true;
        main.post(() -> stateListener.onBillingSetupFinished(result(0)));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
        final List<ProductDetails> list = new ArrayList<>();
        if (connected) {
            for (QueryProductDetailsParams.Product p : params.products) {
                list.add(new ProductDetails(p.productId, p.productType));
            }
        }
        main.post(() -> l.onProductDetailsResponse(result(connected ? 0 : -1), list));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!connected) {
            return result(-1);
        }
        if (!testPurchase) {
            main.post(() -> listener.onPurchasesUpdated(result(1), null));
            return result(0);
        }
        String accountId = params.obfuscatedAccountId;
        String token = "gp." + accountId + "." + UUID.randomUUID().toString().replace("-", "");
        final Purchase purchase = new Purchase("GPA." + UUID.randomUUID(),
                Collections.singletonList(params.products.get(0).productDetails.getProductId()), token,
                new AccountIdentifiers(accountId, params.obfuscatedProfileId));
        owned.add(purchase);
        main.post(() -> listener.onPurchasesUpdated(result(0), Collections.singletonList(purchase)));
        return result(0);
    }

    public void queryPurchasesAsync(String productType, PurchasesResponseListener l) {
        final List<Purchase> list = new ArrayList<>(owned);
        main.post(() -> l.onQueryPurchasesResponse(result(connected ? 0 : -1), list));
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener l) {
        boolean found = false;
        for (Purchase p : owned) {
            if (p.getPurchaseToken().equals(params.purchaseToken)) {
                found = owned.remove(p);
                break;
            }
        }
        final int code = !connected ? -1 : found ? 0 : 8;
        main.post(() -> l.onConsumeResponse(result(code), params.purchaseToken));
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
