/*
 * Callback that receives one purchase's product id, quantity, price, receipt, signature and
 * currency.
 */
package com.lorsarix.extensions;

public interface InappListener {
    void onPurchased(String productId, int quantity, Double price, String receipt, String signature, String currency);
}
