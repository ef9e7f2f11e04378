// Stand-in for anjlab's TransactionDetails (billing library, not rebuilt): one purchase.
package com.anjlab.android.iab.v3;

public class TransactionDetails {
    public final String productId;
    public final String orderId;
    public final String purchaseToken;
    public final PurchaseInfo purchaseInfo;

    /**
     * The ids and token are given directly, where anjlab's class reads them from the purchase info
     * Google Play returned.
     */
    TransactionDetails(String productId, String orderId, String purchaseToken) {
        this.productId = productId;
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        // the stand-in store signs nothing
        this.purchaseInfo = new PurchaseInfo("{\"productId\":\"" + productId + "\",\"orderId\":\"" + orderId
            + "\",\"purchaseToken\":\"" + purchaseToken + "\"}", "");
    }
}
