/*
 * Robolectric shadows that replace the native methods of AdsPlugin, InApps and FirebaseImpl. Each
 * replaced method appends a readable string to one static list instead of calling into the game,
 * so tests can compare the exact order of callbacks the Java side made. Tests clear the list in
 * their setup and again before the step they check.
 */
package com.lorsarix;

import com.lorsarix.appodeal.AdsPlugin;
import com.lorsarix.extensions.InApps;

import org.cocos2dx.cpp.FirebaseImpl;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/** Plays the game's C++ side: records each native callback, in order. */
public class Natives {
    /**
     * Shared by every shadow and every test; entries are appended in call order and nothing here
     * ever clears it, so a test that forgets to clear sees startup callbacks too.
     */
    public static final List<String> calls = new ArrayList<>();

    @Implements(AdsPlugin.class)
    public static class Ads {
        @Implementation
        protected static void nativeOnInterstitialLoaded(boolean status) {
            calls.add("interstitialLoaded " + status);
        }

        @Implementation
        protected static void nativeOnRewardedVideoLoaded(boolean status) {
            calls.add("videoLoaded " + status);
        }

        @Implementation
        protected static void nativeStartVideo(boolean status) {
            calls.add("startVideo " + status);
        }

        @Implementation
        protected static void nativeStartInterstital() {
            calls.add("startInterstitial");
        }

        @Implementation
        protected static void nativeFinishedVideo(boolean status) {
            calls.add("finishedVideo " + status);
        }
    }

    @Implements(InApps.class)
    public static class Purchases {
        @Implementation
        protected static void nativeResultPurchase(String data) {
            // The purchase result is stored exactly as passed, so tests match the raw string, for
            // example result:fail,errorcode:1,id:unpaid.
            calls.add(data);
        }

        @Implementation
        protected static void nativeResultDetails(boolean status, float priceValue, String priceText, String productId,
                                                  String description, String title, String currency) {
            // Fields are joined in a different order from the parameters. The InAppsTest listing
            // gives "true gem20 Coins A bag 1.5 $1.50 USD", and an unknown product gives "false
            // 0.0  ", which shows that the text fields arrive as empty strings, not null.
            calls.add(status + " " + productId + " " + title + " " + description + " " + priceValue + " " + priceText + " " + currency);
        }
    }

    @Implements(FirebaseImpl.class)
    public static class Firebase {
        @Implementation
        protected static void firebaseSetValue(String key, String value) {
            // Recorded as key=value, so a remote config line bonus=50 appears unchanged.
            calls.add(key + "=" + value);
        }

        @Implementation
        protected static void firebaseRemoteConfigFinished() {
            calls.add("configFinished");
        }

        @Implementation
        protected static void firebaseRemoteConfigFailed() {
            calls.add("configFailed");
        }
    }
}
