// Stand-in for Google Play Billing (com.android.billingclient): only the members the SDK calls.
package com.android.billingclient.api;

public final class ProductDetails {
    private final String productId;
    private final String productType;
    private final OneTimePurchaseOfferDetails offer = new OneTimePurchaseOfferDetails();

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }

    public String getProductId() { return productId; }

    public String getProductType() { return productType; }

    /** The stand-in has no store listing, so the product is named by its id. */
    public String getName() { return productId; }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() { return offer; }

    /** The stand-in has no price list: no amount and no currency. */
    public static final class OneTimePurchaseOfferDetails {
        public long getPriceAmountMicros() { return 0; }

        public String getPriceCurrencyCode() { return ""; }
    }
}
