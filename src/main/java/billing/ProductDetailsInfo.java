package billing;

import com.android.billingclient.api.ProductDetails;

/**
 * A queried in-app product as the pay-success event reads it: its name and its one-time price.
 */
public class ProductDetailsInfo {
    public String productName;
    private final PriceInfo priceInfo = new PriceInfo();

    public ProductDetailsInfo(ProductDetails details) {
        productName = details.getName();
        ProductDetails.OneTimePurchaseOfferDetails offer = details.getOneTimePurchaseOfferDetails();
        if (offer != null) {
            priceInfo.priceAmountMicros = offer.getPriceAmountMicros();
            priceInfo.currencyCode = offer.getPriceCurrencyCode();
        }
    }

    public PriceInfo getPriceInfo() {
        return priceInfo;
    }

    public static class PriceInfo {
        public long priceAmountMicros;
        public String currencyCode;
    }
}
