// Stand-in for what AppLovin MAX's interstitial and rewarded ads share (ad service, not rebuilt):
// a load succeeds unless the ad unit id is empty; showing a loaded ad displays and hides it at once,
// and fails when the activity is finishing.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

abstract class FullscreenAd {
    private final String adUnitId;
    Activity activity;
    private final MaxAd ad;
    MaxAdListener listener;
    private boolean ready;

    FullscreenAd(String adUnitId, MaxAdFormat format, Activity activity) {
        this.adUnitId = adUnitId;
        this.activity = activity;
        this.ad = new MaxAd(format);
    }

    /**
     * Calls the listener before returning, where the SDK loads over the network and calls back
     * later.
     */
    public void loadAd() {
        ready = !adUnitId.isEmpty();
        if (ready) {
            listener.onAdLoaded(ad);
        } else {
            listener.onAdLoadFailed(adUnitId, -1);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        if (!ready) return;
        ready = false;
        if (activity.isFinishing()) {
            listener.onAdDisplayFailed(ad, -1);
            return;
        }
        listener.onAdDisplayed(ad);
        if (ad.getFormat() == MaxAdFormat.REWARDED) {
            MaxRewardedAdListener rewardedListener = (MaxRewardedAdListener) listener;
            rewardedListener.onRewardedVideoStarted(ad);
            rewardedListener.onRewardedVideoCompleted(ad);
            rewardedListener.onUserRewarded(ad, new MaxReward());
        }
        listener.onAdHidden(ad);
    }
}
