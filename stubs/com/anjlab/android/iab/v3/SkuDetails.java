// Stand-in for anjlab's SkuDetails (billing library, not rebuilt): a product as the store lists it.
package com.anjlab.android.iab.v3;

public class SkuDetails {
    public final String productId;
    public final String title;
    public final String description;
    public final boolean isSubscription;
    public final String currency;
    public final Double priceValue;
    public final String priceText;

    /**
     * Built from plain values, where anjlab's SkuDetails is built from the store's JSON answer.
     */
    public SkuDetails(String productId, String title, String description, boolean isSubscription,
                      String currency, Double priceValue, String priceText) {
        this.productId = productId;
        this.title = title;
        this.description = description;
        this.isSubscription = isSubscription;
        this.currency = currency;
        this.priceValue = priceValue;
        this.priceText = priceText;
    }
}
