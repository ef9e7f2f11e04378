// Stand-in for anjlab's BillingProcessor (billing service, not rebuilt). It answers unpaid: its product
// list is filled, and the next purchase paid, only by a test's own call; else a purchase is cancelled.
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class BillingProcessor {
    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);
        void onPurchaseHistoryRestored();
        void onBillingError(int errorCode, Throwable error);
        void onBillingInitialized();
    }

    private static final int USER_CANCELED = 1;
    private static final int ITEM_ALREADY_OWNED = 7;

    private static final Map<String, SkuDetails> products = new HashMap<>();
    private static final Set<String> owned = new HashSet<>();
    private static boolean nextPurchasePaid;
    private static int orders;

    private IBillingHandler handler;

    /**
     * The context and license key are ignored and onBillingInitialized is never called, whereas
     * anjlab's processor binds to Google Play and calls it once connected.
     */
    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        this.handler = handler;
    }

    /** A test's own call: the store lists this product. */
    public static void addProduct(SkuDetails details) {
        products.put(details.productId, details);
    }

    /** A test's own call: the next purchase is paid. */
    public static void payNextPurchase() {
        nextPurchasePaid = true;
    }

    /**
     * Listings come only from addProduct, where anjlab's processor queries Google Play.
     */
    public SkuDetails getPurchaseListingDetails(String productId) {
        return listing(productId, false);
    }

    public List<SkuDetails> getPurchaseListingDetails(ArrayList<String> productIds) {
        List<SkuDetails> list = new ArrayList<>();
        for (String productId : productIds) {
            SkuDetails details = listing(productId, false);
            if (details != null) list.add(details);
        }
        return list;
    }

    public SkuDetails getSubscriptionListingDetails(String productId) {
        return listing(productId, true);
    }

    private static SkuDetails listing(String productId, boolean subscription) {
        SkuDetails details = products.get(productId);
        return details != null && details.isSubscription == subscription ? details : null;
    }

    public void purchase(Activity activity, String productId) {
        buy(productId);
    }

    public void subscribe(Activity activity, String productId) {
        buy(productId);
    }

    /**
     * Answers within the call, where anjlab's processor opens the Play purchase screen and answers
     * later through handleActivityResult.
     */
    private void buy(String productId) {
        if (handler == null) return;
        boolean paid = nextPurchasePaid;
        nextPurchasePaid = false;
        if (owned.contains(productId)) {
            handler.onBillingError(ITEM_ALREADY_OWNED, null);
        } else if (!paid) {
            handler.onBillingError(USER_CANCELED, null);
        } else {
            owned.add(productId);
            handler.onProductPurchased(productId,
                new TransactionDetails(productId, "GPA.0000-" + ++orders, UUID.randomUUID().toString()));
        }
    }

    public void consumePurchase(String productId) {
        owned.remove(productId);
    }

    // the stand-in answers a purchase at once, so no activity result is its own
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
        handler = null;
    }
}
