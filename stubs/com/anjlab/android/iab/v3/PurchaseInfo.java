// Stand-in for anjlab's PurchaseInfo (billing library, not rebuilt): the purchase data and its signature.
package com.anjlab.android.iab.v3;

public class PurchaseInfo {
    public final String responseData;
    public final String signature;

    /**
     * Keeps only the raw data and signature; anjlab's class also parses them into a purchaseData
     * field.
     */
    PurchaseInfo(String responseData, String signature) {
        this.responseData = responseData;
        this.signature = signature;
    }
}
