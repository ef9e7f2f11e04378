/*
 * Checks NotificationsPlugin through Robolectric's alarm and notification shadows. show schedules
 * an alarm a number of seconds ahead under an id and cancel removes it by that id. A fired alarm
 * posts a notification with that id only when AppActivity's foreground flag is false, and tapping
 * it starts AppActivity.
 */
package com.lorsarix.extensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystem;

@RunWith(RobolectricTestRunner.class)
public class NotificationsPluginTest {
    private ActivityController<AppActivity> controller;
    private ShadowAlarmManager alarms;
    private NotificationManager notifications;

    @Before
    public void start() {
        // setup leaves the activity resumed, so the foreground flag reads true until a test pauses
        // the controller.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        alarms = shadowOf((AlarmManager) controller.get().getSystemService(Context.ALARM_SERVICE));
        notifications = (NotificationManager) controller.get().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void fireAlarm() throws Exception {
        // Fires the earliest alarm, then runs the main looper so anything the alarm queued on the
        // main thread has finished before the assertions.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void showSetsAnAlarmAndCancelRemovesIt() {
        long now = ShadowSystem.currentTimeMillis();
        // The delay is in seconds: 60 gives now plus 60000 ms, checked within 1000 ms.
        NotificationsPlugin.show("Come back and play", 60, 3);
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(now + 60000, alarms.peekNextScheduledAlarm().triggerAtTime, 1000);
        // cancel finds the alarm by the same id 3 passed to show.
        NotificationsPlugin.cancel(3);
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void alarmWhilePausedPostsANotificationThatOpensTheApp() throws Exception {
        // Pausing writes the flag as false, so the alarm is allowed to post.
        controller.pause();
        NotificationsPlugin.show("Come back and play", 60, 3);
        fireAlarm();
        // The notification is posted under the same id given to show.
        Notification notification = shadowOf(notifications).getNotification(3);
        assertEquals("Come back and play", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Sending the content intent must start AppActivity, which the next started activity
        // shows.
        notification.contentIntent.send();
        assertEquals(AppActivity.class.getName(),
            shadowOf(controller.get().getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void alarmWhileInForegroundPostsNothing() throws Exception {
        // The activity is still resumed, so the flag is true and the alarm posts nothing.
        NotificationsPlugin.show("Come back and play", 60, 3);
        fireAlarm();
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }
}
