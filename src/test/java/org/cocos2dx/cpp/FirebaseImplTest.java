/*
 * Checks FirebaseImpl against the Firebase stubs. Event strings become analytics events, and
 * ParamCollection treats bare and empty keys as empty or zero. Remote config values read while the
 * activity is created reach the game one by one before the finished callback, and a Crashlytics
 * key is stored. The stubs log analytics events under the FirebaseAnalytics tag and take remote
 * config from the file named by the remoteconfig.file system property.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lorsarix.Natives;
import com.lorsarix.extensions.ParamCollection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FirebaseImplTest {
    @Before
    public void start() {
        Natives.calls.clear();
    }

    @Test
    public void logEventRecordsOneEventWithItsParameters() {
        Robolectric.buildActivity(AppActivity.class).setup();
        // Drops any analytics logged during startup so only the two calls below are counted.
        ShadowLog.clear();
        // event:level_up names the event and the other key:value pairs become its parameters; the
        // empty string below records nothing, so the count stays 1.
        FirebaseImpl.logEvent("event:level_up,level:5,mode:hard");
        FirebaseImpl.logEvent("");
        assertEquals(1, ShadowLog.getLogsForTag("FirebaseAnalytics").size());
        assertEquals("level_up {level=5, mode=hard}", ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg);
    }

    @Test
    public void paramCollectionRules() {
        ParamCollection params = new ParamCollection();
        // A key with no colon reads as an empty string, and an empty value reads as 0 through Int
        // and 0f through Float.
        params.fromString("flag,count:,ratio:");
        assertEquals("", params.value("flag"));
        assertEquals(0, params.Int("count"));
        assertEquals(0f, params.Float("ratio"), 0f);
    }

    @Test
    public void remoteConfigValuesReachTheGame() throws Exception {
        File source = File.createTempFile("remoteconfig", ".properties");
        Files.write(source.toPath(), "bonus=50\nwelcome=Hello\n".getBytes());
        // Read only while the activity is created, so it is cleared right after setup; otherwise
        // failedRemoteConfigFetchIsHeard would find a file and not fail.
        System.setProperty("remoteconfig.file", source.getPath());
        try {
            Robolectric.buildActivity(AppActivity.class).setup();
        } finally {
            System.clearProperty("remoteconfig.file");
        }
        // Values come in file order, then configFinished; subList because later natives may
        // follow.
        assertEquals(Arrays.asList("bonus=50", "welcome=Hello", "configFinished"), Natives.calls.subList(0, 3));
    }

    @Test
    public void failedRemoteConfigFetchIsHeard() {
        Robolectric.buildActivity(AppActivity.class).setup();
        // With no config file set, the fetch fails and the game hears configFailed.
        assertTrue(Natives.calls.contains("configFailed"));
    }

    @Test
    public void crashlyticsKeyIsKept() {
        Robolectric.buildActivity(AppActivity.class).setup();
        FirebaseImpl.add_crashlytics_key("stage", "7");
        assertEquals("7", FirebaseCrashlytics.getInstance().customKeys.get("stage"));
    }
}
