/*
 * Drives InApps through the BillingProcessor stub and a FirebaseFunctions stub whose
 * "verifyproduct" answer each test sets, then reads the result string InApps sends through
 * Natives. A result is a comma-separated list of key:value pairs; the server status decides
 * result, valid and is_test, and the stub's paid and owned state decides whether the purchase
 * fails with a billing error code. Because the stub answers a purchase before InApps.purchase
 * returns, the result is always the first entry recorded after a clear.
 */
package com.lorsarix.extensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.google.firebase.functions.FirebaseFunctions;
import com.lorsarix.Natives;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.FirebaseImpl;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InAppsTest {
    @Before
    public void start() {
        // Building the activity creates the InApps that the static purchase, consume and details
        // calls use.
        Robolectric.buildActivity(AppActivity.class).setup();
        Natives.calls.clear();
    }

    private static void list(String productId, boolean subscription) {
        // Every listing has the same title, description, USD currency, 1.5 price and "$1.50" text,
        // which the expected details and analytics strings repeat.
        BillingProcessor.addProduct(new SkuDetails(productId, "Coins", "A bag", subscription, "USD", 1.5, "$1.50"));
    }

    /** Buys a listed product, paid, while the validation server answers {@code status} (null: no answer). */
    private static String buy(String productId, Integer status) {
        HashMap<String, Object> answer = null;
        if (status != null) {
            answer = new HashMap<>();
            answer.put("status", status);
            answer.put("purchase_type", 1);
        }
        // Set before the purchase, since validation is requested during InApps.purchase itself.
        FirebaseFunctions.answer("verifyproduct", answer);
        list(productId, false);
        BillingProcessor.payNextPurchase();
        // Clears startup and listing calls so entry 0 is this purchase's result.
        Natives.calls.clear();
        InApps.purchase(productId);
        return Natives.calls.get(0);
    }

    @Test
    public void detailsComeForEachProductInBatchesOfTwenty() {
        // Twenty-one products is one more than a batch of twenty, so gem20 comes from a second
        // batch and must still be reported, as entry 20.
        for (int i = 0; i < 21; i++) {
            list("gem" + i, false);
            InApps.addProduct("gem" + i);
        }
        InApps.requestDetails();
        assertEquals(21, Natives.calls.size());
        assertEquals("true gem20 Coins A bag 1.5 $1.50 USD", Natives.calls.get(20));
    }

    @Test
    public void noDetailsGiveOneFalse() {
        InApps.addProduct("unknown");
        InApps.requestDetails();
        // An unknown product still yields one entry, with status false, empty text fields and a
        // 0.0 price.
        assertEquals(Arrays.asList("false    0.0  "), Natives.calls);
    }

    @Test
    public void validatedPurchaseIsOkAndReachesTheListener() {
        String result = buy("coins", 200);
        // The token is the stub's 36-character random UUID and the order id its counter; status
        // 200 yields is_test:no, result:ok and valid:yes.
        assertTrue(result, result.matches("purchaseToken:[-0-9a-f]{36},orderId:GPA\\.0000-\\d+,is_test:no,result:ok,id:coins,valid:yes"));
        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("FirebaseAnalytics");
        // The listener's purchase event is the newest FirebaseAnalytics entry, with quantity 1 and
        // the listed 1.5 USD price.
        assertEquals("purchase {currency=USD, item_id=coins, quantity=1, value=1.5}", events.get(events.size() - 1).msg);
    }

    @Test
    public void refusedValidationFailsOrIsIgnoredAsSet() {
        // With errors on validation, status 400 fails the purchase with errormsg:not_validated.
        assertTrue(buy("refused", 400).endsWith(",result:fail,id:refused,errormsg:not_validated,valid:no"));
        // The setting is static, so the finally block restores true for the tests that follow.
        FirebaseImpl.setErrorOnValidatePurchases(false);
        try {
            // With errors off, the same 400 is reported as ok but marked not validated or failed,
            // with valid:no.
            assertTrue(buy("ignored", 400).endsWith(",is_test:not_validated_or_failed,result:ok,id:ignored,valid:no"));
        } finally {
            FirebaseImpl.setErrorOnValidatePurchases(true);
        }
    }

    @Test
    public void noServerAnswerIsOkButNotValid() {
        // No server answer still gives result:ok, but never valid:yes.
        assertTrue(buy("offline", null).endsWith(",result:ok,id:offline,valid:no"));
    }

    @Test
    public void subscriptionIsSubscribed() {
        FirebaseFunctions.answer("verifyproduct", null);
        // Listed as a subscription, so the stub's one-product purchase listing returns null for
        // vip and only its subscription listing finds it.
        list("vip", true);
        BillingProcessor.payNextPurchase();
        InApps.purchase("vip");
        assertTrue(Natives.calls.get(0).endsWith(",result:ok,id:vip,valid:no"));
    }

    @Test
    public void unpaidPurchaseFailsWithItsCode() {
        // No payNextPurchase call, so the stub cancels with code 1 and InApps reports that code.
        list("unpaid", false);
        InApps.purchase("unpaid");
        assertEquals(Arrays.asList("result:fail,errorcode:1,id:unpaid"), Natives.calls);
    }

    @Test
    public void alreadyOwnedFailsAndIsConsumed() {
        buy("owned", 200);
        Natives.calls.clear();
        // Paid, but the stub reports code 7 because owned is checked first; the paid flag is still
        // used up.
        BillingProcessor.payNextPurchase();
        InApps.purchase("owned");
        assertEquals(Arrays.asList("result:fail,errorcode:7,id:owned"), Natives.calls);
        // The second paid buy succeeds, which shows InApps consumed the product after the code 7
        // failure.
        assertTrue(buy("owned", 200).contains(",result:ok,"));
    }

    @Test
    public void consumeFreesAProduct() {
        buy("potion", 200);
        // Removes potion from the stub's owned set, so the next buy is not refused with code 7.
        InApps.consume("potion");
        assertTrue(buy("potion", 200).contains(",result:ok,"));
    }
}
