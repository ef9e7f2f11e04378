/*
 * Checks Utils' static helpers against Robolectric shadows of the activity built in start, whose
 * onCreate runs Utils.init. The tests cover the device id and name, version info, connectivity,
 * opening links, vibration and the signing certificate check, each read back from the shadow the
 * helper acted on.
 */
package com.lorsarix.extensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.os.Vibrator;
import android.provider.Settings;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private AppActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @Test
    public void deviceAndAppInfo() {
        // The ANDROID_ID written to secure settings comes back unchanged.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", Utils.getDeviceId());
        // The manufacturer is capitalised before the model: samsung with SM-G970F gives "Samsung
        // SM-G970F".
        ShadowBuild.setManufacturer("samsung");
        ShadowBuild.setModel("SM-G970F");
        assertEquals("Samsung SM-G970F", Utils.getDeviceName());
        // When the model already starts with the manufacturer it is not repeated and only its
        // first letter is raised: "samsung galaxy" gives "Samsung galaxy".
        ShadowBuild.setModel("samsung galaxy");
        assertEquals("Samsung galaxy", Utils.getDeviceName());
        assertEquals(1, Utils.getVersionCode());
        assertEquals("1.0", Utils.getVersionName());
    }

    @Test
    public void internetAvailabilityFollowsTheNetwork() {
        assertTrue(Utils.isInternetAvailable());
        // Robolectric starts with a connected network; clearing the active network makes the
        // helper report no internet.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(Utils.isInternetAvailable());
    }

    @Test
    public void openUrlAndStorePage() {
        Utils.openUrl("https://example.com/news");
        assertEquals("https://example.com/news", shadowOf(activity).getNextStartedActivity().getDataString());
        Utils.openStorePage();
        assertEquals("market://details?id=com.angrygames.vikings", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void vibrateTakesSeconds() {
        // The argument is in seconds: 1.5 becomes 1500 ms.
        Utils.vibrate(1.5f);
        assertEquals(1500, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void validateFinishesOnlyWhenNoCertificateMatches() {
        // Installs one signing certificate whose bytes are 01 02, so Validate has exactly one
        // certificate to compare.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
            new Signature[] {new Signature("0102")};
        // The first value matches that certificate and the activity keeps running; the lowercase
        // value with different last digits matches nothing, and Validate finishes the activity.
        Utils.Validate("0CA623E2855F2C75C842AD302FE820E41B4D197D");
        assertFalse(activity.isFinishing());
        Utils.Validate("0ca623e2855f2c75c842ad302fe820e41b4d1900");
        assertTrue(activity.isFinishing());
    }
}
