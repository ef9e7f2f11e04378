/*
 * Wraps the anjlab BillingProcessor for native callers. The constructor stores the activity, key
 * and processor statically and records itself in me, and every static entry point returns early
 * while me is null. purchase records the pending product and starts the billing flow. The result
 * comes back through onProductPurchased or onBillingError and reaches native code as a
 * comma-separated key:value string through nativeResultPurchase. When validatePurchase is set, the
 * purchase is first sent for validation, and the ValidatePurchase.Handler callbacks send the final
 * string. requestDetails turns the products queued by addProduct into one native callback per
 * product.
 */
package com.lorsarix.extensions;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;

import java.util.ArrayList;
import java.util.List;

public class InApps implements BillingProcessor.IBillingHandler, ValidatePurchase.Handler
{
    private static InApps me = null;
    private static Activity app;
    private static BillingProcessor billingProcessor;
    private static String licenseKey;
    /**
     * Queue filled by addProduct and emptied after every requestDetails, whether it succeeds or
     * throws.
     */
    private static ArrayList<String> products = new ArrayList<String>();

    /**
     * Set by purchase and cleared by onBillingError or sendResultPurchaseToNative. onBillingError
     * ignores errors while it is false, so errors outside a purchase are not reported.
     */
    private boolean waitPurchaseResult = false;
    /**
     * Reset by purchase and filled on success, so that the result string carries the current
     * transaction.
     */
    private String purchaseToken = "";
    private String orderId = "";
    private String productId;

    public InApps(Activity context, String billingKey)
    {
        app = context;
        licenseKey = billingKey;
        billingProcessor = new BillingProcessor(app, billingKey, this);
        me = this;
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details)
    {
        if(me == null) return;

        // Stored before validation starts, because the later sendResultPurchaseToNative reads
        // these fields to build its string.
        purchaseToken = details.purchaseToken;
        orderId = details.orderId;

        // Looks the product up as a one-time item first and as a subscription second, to get its
        // price and currency.
        SkuDetails skuDetails = billingProcessor.getPurchaseListingDetails(productId);
        if (skuDetails == null) {
            skuDetails = billingProcessor.getSubscriptionListingDetails(productId);
        }
        // With a validator, the result is deferred to its callbacks. Without one, it is sent now
        // as result:ok, valid:no, is_test:not_validated_or_failed.
        if (validatePurchase != null) {
            validatePurchase.requestValidatePurchase(this, details.productId, details.purchaseToken,
                skuDetails.priceValue, skuDetails.currency);

        } else {
            sendResultPurchaseToNative(productId, true, false, -1);
        }
        // The listener receives the raw receipt and signature from the purchase info, with a fixed
        // quantity of 1.
        if (inappListener != null && details.purchaseInfo != null) {
            String receipt = details.purchaseInfo.responseData;
            String signature = details.purchaseInfo.signature;
            inappListener.onPurchased(productId, 1, skuDetails.priceValue, receipt, signature, skuDetails.currency);
        }
    }

    @Override
    public void onPurchaseHistoryRestored()
    {
    }

    @Override
    public void onBillingError(int errorCode, Throwable error)
    {
        if (me == null || !waitPurchaseResult) return;

        waitPurchaseResult = false;
        // 7: item already owned
        if (errorCode == 7) {
            if (!me.productId.equals("")) {
                // Consuming the already-owned item lets the next purchase of it go through.
                consume(me.productId);
            }
        }
        // Example: error 3 on product gem with no throwable gives
        // "result:fail,errorcode:3,id:gem".
        String reason = "";
        reason += "result:fail";
        reason += ",errorcode:" + errorCode;
        reason += ",id:" + me.productId;
        if (error != null ) {
            reason += ",errormsg:" + error.getMessage();
        }
        nativeResultPurchase(reason);
    }

    @Override
    public void onBillingInitialized() { }

    private static List<SkuDetails> _requestDetails(ArrayList<String> skuList)
    {
        // More than 20 ids throws; requestDetails batches in twenties and catches any exception.
        if (skuList.size() > 20) {
            throw new RuntimeException();
        }
        return billingProcessor.getPurchaseListingDetails(skuList);
    }

    public static void addProduct(String productId)
    {
        products.add(productId);
    }

    public static void consume(final String productId)
    {
        if (me == null) return;
        if (billingProcessor != null) {
            billingProcessor.consumePurchase(productId);
        }
    }

    private static native void nativeResultPurchase(final String data);

    public static void purchase(final String productId)
    {
        if (me == null) return;

        // Pending state is set before the flow starts, so the callbacks can match their result to
        // this product.
        me.waitPurchaseResult = true;
        me.productId = productId;
        me.purchaseToken = "";
        me.orderId = "";

        SkuDetails skuDetails = billingProcessor.getPurchaseListingDetails(productId);
        if (skuDetails == null) {
            skuDetails = billingProcessor.getSubscriptionListingDetails(productId);
        }

        // If no listing is found as either a product or a subscription, no billing flow starts.
        if (skuDetails != null && billingProcessor != null) {
            if (skuDetails.isSubscription) {
                billingProcessor.subscribe(app, productId);
            } else {
                billingProcessor.purchase(app, productId);
            }
        }
    }

    private static native void nativeResultDetails(boolean status, float priceValue, String priceText, String productId,
                                        String description, String title, String currency);

    public static void requestDetails()
    {
        if (me == null) return;

        try {
            ArrayList<String> skuList = new ArrayList<String>();
            List<SkuDetails> listDetails = new ArrayList<SkuDetails>();

            // Batches the queue in groups of 20. For example, 45 products are sent as 20 and 20
            // inside the loop and the last 5 after it.
            for(String sku : products) {
                skuList.add(sku);
                if (skuList.size() == 20) {
                    // Request 20 products and Add to results
                    listDetails.addAll(_requestDetails(skuList));
                    skuList.clear();
                }
            }
            if (skuList.size() > 0) {
                listDetails.addAll(_requestDetails(skuList));
                skuList.clear();
            }
            for(SkuDetails sku : listDetails)
            {
                // Null entries are skipped. If no details come back at all, one failure callback
                // with zero and empty strings is sent instead.
                if (sku != null)
                    nativeResultDetails(true, sku.priceValue.floatValue(), sku.priceText, sku.productId, sku.description, sku.title, sku.currency);
            }
            if (listDetails.size() == 0) {
                nativeResultDetails(false, 0.0f, "", "", "", "", "");
            }
            products.clear();
        } catch (Exception e) {
            Log.d("InApps", e.toString());
            products.clear();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(me == null) return;
        if(billingProcessor != null) {
            billingProcessor.handleActivityResult(requestCode, resultCode, data);
        }
    }

    public void onDestroy()
    {
        if(me == null) return;
        if (billingProcessor != null) {
            billingProcessor.release();
        }
    }

    /**
     * Builds the result string and clears the pending flag. is_test 0 maps to yes, -1 to
     * not_validated_or_failed, and any other value to no. Example: onValidate("gem", 1) yields
     * "purchaseToken:…,orderId:…,is_test:no,result:ok,id:gem,valid:yes".
     */
    private void sendResultPurchaseToNative(final String productId, boolean isPurchased, boolean needValidate, int is_test)
    {
        me.waitPurchaseResult = false;

        String param = "";
        param += "purchaseToken:" + purchaseToken;
        param += ",orderId:" + orderId;
        if (is_test == 0) {
            param += ",is_test:yes";
        } else if (is_test == -1) {
            param += ",is_test:not_validated_or_failed";
        } else {
            param += ",is_test:no";
        }

        if (isPurchased && (productId != null)) {
            param += ",result:ok";
            param += ",id:" + productId;
        } else {
            param += ",result:fail";
            param += ",id:" + productId;
            param += ",errormsg:not_validated";
        }
        if (needValidate) {
            param += ",valid:yes";
        } else {
            param += ",valid:no";
        }
        nativeResultPurchase(param);
    }

    /**
     * Optional hooks assigned by the owner after construction; both are checked for null before
     * use.
     */
    public InappListener inappListener = null;
    public ValidatePurchase validatePurchase;

    @Override
    public void onValidate(final String _productId, int isTest)
    {
        // Validation succeeded: result:ok and valid:yes, with the test flag passed through.
        sendResultPurchaseToNative(_productId, true, true, isTest);
    }

    @Override
    public void onValidatedAndIgnore(final String _productId)
    {
        sendResultPurchaseToNative(_productId, true, false, -1);
    }

    @Override
    public void onFailed(final String _productId)
    {
        // Validation failed: result:fail with errormsg:not_validated.
        sendResultPurchaseToNative(_productId, false, false, -1);
    }
}
