/*
 * Checks AdsPlugin against the AppLovin stubs, which answer loads and shows within the call. Each
 * test builds an AppActivity, whose onCreate makes an AdsPlugin that loads both ad units, and then
 * compares the native callbacks recorded in Natives.calls. Only a failed load's retry is timed, on
 * the paused main looper, so every other sequence can be asserted exactly.
 */
package com.lorsarix.appodeal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorsarix.Natives;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdsPluginTest {
    private AppActivity activity;

    @Before
    public void start() {
        Natives.calls.clear();
        // setup runs create through resume, so by now the plugin from onCreate has already loaded
        // both ads and reported them.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @Test
    public void startLoadsBothAds() {
        // containsAll rather than equality, because startup also records other natives, such as
        // the remote config result.
        assertTrue(Natives.calls.containsAll(Arrays.asList("interstitialLoaded true", "videoLoaded true")));
        assertTrue(AdsPlugin.isInterstitialAvailabled());
        assertTrue(AdsPlugin.isVideoAvailabled());
    }

    @Test
    public void failedLoadIsRetriedTwoSecondsLater() {
        // Drops the startup callbacks so only the new plugin's two loads are counted.
        Natives.calls.clear();
        // An empty interstitial unit id makes the stub's load fail at once, while "rewarded"
        // loads, giving exactly the two entries below.
        new AdsPlugin(activity, "", "rewarded");
        assertEquals(Arrays.asList("interstitialLoaded false", "videoLoaded true"), Natives.calls);
        // The availability check is static and now reads false after the startup ad read true, so
        // it follows the most recently built plugin.
        assertFalse(AdsPlugin.isInterstitialAvailabled());
        // At 1999 ms the retry has not run and the list still holds two entries; one more
        // millisecond reaches 2000 ms, and the retry fails again as a third entry.
        ShadowLooper.idleMainLooper(1999, TimeUnit.MILLISECONDS);
        assertEquals(2, Natives.calls.size());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals("interstitialLoaded false", Natives.calls.get(2));
    }

    @Test
    public void interstitialShowsAndNextLoads() {
        Natives.calls.clear();
        // The stub shows and hides the ad within the call, so the plugin's reload after the hide
        // is already recorded when this returns.
        AdsPlugin.showInterstitial();
        assertEquals(Arrays.asList("startInterstitial", "interstitialLoaded true"), Natives.calls);
    }

    @Test
    public void rewardedVideoRewardsAndNextLoads() {
        Natives.calls.clear();
        // The stub starts, completes, rewards and hides the video in one call; the plugin answers
        // with these three natives in this order, the last being the reload.
        AdsPlugin.playAd();
        assertEquals(Arrays.asList("startVideo true", "finishedVideo true", "videoLoaded true"), Natives.calls);
    }

    @Test
    public void videoDisplayFailureIsHeardAndNextLoads() {
        Natives.calls.clear();
        // Finishing the activity makes the stub report a display failure, so the plugin reports
        // startVideo false and reloads without any finishedVideo.
        activity.finish();
        AdsPlugin.playAd();
        assertEquals(Arrays.asList("startVideo false", "videoLoaded true"), Natives.calls);
    }

    @Test
    public void debugViewOpensMediationDebugger() {
        // The log line shows that the plugin set the mediation provider to max; the stub logs
        // instead of opening the debugger.
        AdsPlugin.debugView();
        assertEquals("mediation debugger: provider max", ShadowLog.getLogsForTag("AppLovinSdk").get(0).msg);
    }
}
