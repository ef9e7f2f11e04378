/*
 * Checks that AppActivity's foreground flag, stored as app_in_foreground in the
 * com.angrygames.vikings preferences, reads true after setup and false after pause.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    @Test
    public void foregroundFlagFollowsResumeAndPause() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        SharedPreferences prefs = controller.get().getSharedPreferences("com.angrygames.vikings", Context.MODE_PRIVATE);
        // The defaults passed here are the opposite of the expected values, so each assertion
        // passes only if the activity actually wrote the flag.
        assertTrue(prefs.getBoolean("app_in_foreground", false));
        controller.pause();
        assertFalse(prefs.getBoolean("app_in_foreground", true));
        // destroy runs onDestroy, which releases InApps' billing processor.
        controller.destroy();
    }
}
