/*
 * Bridges AppLovin MAX interstitial and rewarded ads to native code. The constructor stores the
 * activity and both ad unit ids in static fields and starts the SDK. Only when initialization
 * completes does it create and load both ads, with this instance as their listener. Static methods
 * let native callers check readiness and show ads. The listener callbacks report load, display and
 * reward events through the native methods and reload an ad after it is hidden or fails. The
 * static methods read ad fields that exist only after SDK initialization, so they depend on the
 * constructor having run first.
 */
package com.lorsarix.appodeal;

import android.app.Activity;
import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.facebook.ads.AdSettings;

import java.util.concurrent.TimeUnit;

public class AdsPlugin implements MaxAdListener, MaxRewardedAdListener {
    /**
     * Shared by the static methods and the callbacks, since native callers reach this class
     * without holding an instance.
     */
    private static Activity app;
    private static MaxInterstitialAd interstitialAd;
    private static MaxRewardedAd rewardedAd;

    /**
     * Compared against the ad unit id in onAdLoadFailed to decide which ad failed and which one to
     * retry.
     */
    private static String interstitialAdUnit;
    private static String rewardedAdUnit;

    public AdsPlugin(Activity context, String interstitialAdUnit, String rewardedAdUnit) {
        app = context;
        this.interstitialAdUnit = interstitialAdUnit;
        this.rewardedAdUnit = rewardedAdUnit;

        AdSettings.addTestDevice("c9773a58-e684-4510-b6fa-38b9935a35a2");

        // The mediation provider is set on the SDK instance before initializeSdk starts, so
        // initialization runs with it in place.
        AppLovinSdk.getInstance(context).setMediationProvider("max");
        AppLovinSdk.initializeSdk(context, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
                // Creating the ads inside this callback means no load request is made before the
                // SDK reports it is ready.
                createInterstitialAd();
                createRewardedAd();
            }
        });
    }

    public static void debugView() {
        AppLovinSdk.getInstance(app).showMediationDebugger();
    }

    public static native void nativeOnInterstitialLoaded(boolean status);

    public static native void nativeOnRewardedVideoLoaded(boolean status);

    public static native void nativeStartVideo(boolean status);

    public static native void nativeStartInterstital();

    public static native void nativeFinishedVideo(boolean status);

    public static boolean isInterstitialAvailabled() {
        return interstitialAd.isReady();
    }

    public static boolean isVideoAvailabled() {
        return rewardedAd.isReady();
    }

    public static void playAd() {
        // The show call is posted to the UI thread, and readiness is checked there, so an ad that
        // is not ready is skipped without any callback.
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rewardedAd.isReady()) {
                    rewardedAd.showAd();
                }
            }
        });
    }

    public static void showInterstitial() {
        if (interstitialAd.isReady()) {
            interstitialAd.showAd();
        }
    }

    void createInterstitialAd()
    {
        interstitialAd = new MaxInterstitialAd(interstitialAdUnit, app );
        interstitialAd.setListener( this );

        interstitialAd.loadAd();
    }

    void createRewardedAd()
    {
        // The rewarded ad comes from the SDK's getInstance for this unit, while the interstitial
        // is constructed directly.
        rewardedAd = MaxRewardedAd.getInstance( rewardedAdUnit, app );
        rewardedAd.setListener( this );

        rewardedAd.loadAd();
    }

    // MAX Ad Listener
    @Override
    public void onAdLoaded(final MaxAd maxAd)
    {

        // Only load success is reported here; load failures go through onAdLoadFailed with false.
        if (maxAd.getFormat().equals(MaxAdFormat.REWARDED)) {
            nativeOnRewardedVideoLoaded(true);
        }

        if (maxAd.getFormat() == MaxAdFormat.INTERSTITIAL) {
            nativeOnInterstitialLoaded(true);
        }
    }

    /**
     * First reports false to the native callback for the failing unit, then reloads after 2
     * seconds (2000 ms). Any id other than the rewarded unit is reported as interstitial. The
     * retry instead branches on the interstitial unit, so any other id reloads the rewarded ad.
     */
    @Override
    public void onAdLoadFailed(final String adUnitId, int errorCode)
    {
        // Ad failed to load; retry after 2 seconds.
        if (adUnitId.equals(rewardedAdUnit)) {
            nativeOnRewardedVideoLoaded(false);
        } else {
            nativeOnInterstitialLoaded(false);
        }
        long delayMillis = TimeUnit.SECONDS.toMillis(2);

        if (adUnitId.equals(interstitialAdUnit))
        {
            // A Handler built with no arguments posts to the looper of the thread delivering this
            // callback.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    interstitialAd.loadAd();
                }
            }, delayMillis);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    rewardedAd.loadAd();
                }
            }, delayMillis);
        }
    }

    @Override
    public void onAdDisplayFailed(final MaxAd ad, final int errorCode)
    {
        // Only a rewarded display failure is reported to native code; an interstitial that fails
        // to show is just reloaded.
        if (ad.getFormat() == MaxAdFormat.REWARDED) {
            nativeStartVideo(false);
        }

        // Ad failed to display; load the next ad
        if (ad.getFormat() == MaxAdFormat.INTERSTITIAL) {
            interstitialAd.loadAd();
        } else {
            rewardedAd.loadAd();
        }
    }

    @Override
    public void onAdDisplayed(final MaxAd ad)
    {
        if (ad.getFormat() == MaxAdFormat.INTERSTITIAL) {
            nativeStartInterstital();
        }
    }

    @Override
    public void onAdClicked(final MaxAd ad)
    {
    }

    /**
     * Reloading on hide keeps a fresh ad queued. Any format other than interstitial reloads the
     * rewarded ad.
     */
    @Override
    public void onAdHidden(final MaxAd ad)
    {
        if (ad.getFormat() == MaxAdFormat.INTERSTITIAL) {
            interstitialAd.loadAd();
        } else {
            rewardedAd.loadAd();
        }
    }

    // MAX Reward Ad Listener
    @Override
    public void onRewardedVideoStarted(MaxAd ad) {
        // Signals native code that a rewarded video has started; completion without a reward sends
        // nothing, because onRewardedVideoCompleted is empty.
        nativeStartVideo(true);
    }

    @Override
    public void onRewardedVideoCompleted(MaxAd ad) {

    }

    @Override
    public void onUserRewarded(final MaxAd ad, final MaxReward reward) {
        // The only signal of a successful rewarded view is this reward callback.
        nativeFinishedVideo(true);
    }
}
