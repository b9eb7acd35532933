// Stand-in for Google Play Billing (com.android.billingclient): only the members the SDK calls.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    private final String orderId;
    private final List<String> products;
    private final String purchaseToken;
    private final AccountIdentifiers accountIdentifiers;

    Purchase(String orderId, List<String> products, String purchaseToken, AccountIdentifiers accountIdentifiers) {
        this.orderId = orderId;
        this.products = products;
        this.purchaseToken = purchaseToken;
        this.accountIdentifiers = accountIdentifiers;
    }

    public String getOrderId() { return orderId; }

    public List<String> getProducts() { return products; }

    public String getPurchaseToken() { return purchaseToken; }

    /** The stand-in's purchases are paid at once: none is pending. */
    public int getPurchaseState() { return PurchaseState.PURCHASED; }

    /** Purchases stay unacknowledged until consumed. */
    public boolean isAcknowledged() { return false; }

    public AccountIdentifiers getAccountIdentifiers() { return accountIdentifiers; }

    public @interface PurchaseState {
        int PURCHASED = 1;
        int PENDING = 2;
    }
}
