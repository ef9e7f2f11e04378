/*
 * Contract for checking a purchase: the request carries product, token, price and currency, and
 * Handler answers per product id with validated (with an isTest value), validated but ignored, or
 * failed.
 */
package com.lorsarix.extensions;

public interface ValidatePurchase {
    void requestValidatePurchase(Handler handler, String productId, String token, double price, String currency);

    interface Handler {
        void onValidate(String productId, int isTest);
        void onValidatedAndIgnore(String productId);
        void onFailed(String productId);
    }
}
