/*
 * Schedules local notifications through AlarmManager and shows them when the alarm fires, acting
 * as the receiver of its own broadcast. The Activity constructor stores the activity statically,
 * which show and cancel need. The no-argument constructor is the one the system uses to create the
 * receiver. show sets an RTC wakeup alarm a number of seconds ahead, with a broadcast
 * PendingIntent keyed by tag, and cancel rebuilds a matching PendingIntent to remove it. onReceive
 * does nothing while a shared-preferences flag marks the app as in the foreground; otherwise it
 * posts a notification that opens AppActivity.
 */
package com.lorsarix.extensions;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.Calendar;

import com.angrygames.vikings.R;

import org.cocos2dx.cpp.AppActivity;

public class NotificationsPlugin extends BroadcastReceiver {

    protected boolean isAppInForeground(Context context) {
        SharedPreferences settings = context.getSharedPreferences("com.angrygames.vikings", Context.MODE_PRIVATE);
        // A missing flag counts as foreground, so no notification appears until the flag has been
        // written as false.
        return settings.getBoolean(context.getString(R.string.app_in_foreground), true);
    }

    public static final int REQUEST_CODE = 0;
    private static final String CHANNEL_ID = "notifications";
    private static Activity app;

    public NotificationsPlugin()
    {
        super();
    }

    public NotificationsPlugin(Activity context)
    {
        app = context;
    }

    public static void cancel(int tag)
    {
        // PendingIntent matching ignores extras, so a null message still finds the alarm scheduled
        // with the same tag.
        PendingIntent intent = getNotificationIntent(null, tag);

        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(intent);
    }

    private static PendingIntent getNotificationIntent(String message, int tag)
    {
        Intent notificationIntent = new Intent(app, NotificationsPlugin.class);
        notificationIntent.putExtra("tag", tag);
        notificationIntent.putExtra("message", message);

        // Using the tag as request code gives each tag its own PendingIntent. FLAG_UPDATE_CURRENT
        // replaces the extras, and set on the same PendingIntent replaces the earlier alarm for
        // that tag.
        return PendingIntent.getBroadcast(app, tag, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void show(String message, int interval, int tag)
    {
        PendingIntent intent = getNotificationIntent(message, tag);

        AlarmManager manager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        // Example: an interval of 3600 fires one hour from now.
        c.add(Calendar.SECOND, interval);

        manager.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), intent);
    }



    @Override
    public void onReceive(Context context, Intent intent)
    {
        // If the app in forefround
        if (isAppInForeground(context)) {
            return;
        }

        // The tag doubles as the notification id, so a later alarm with the same tag replaces a
        // notification that is still shown.
        int notificationId = intent.getIntExtra("tag", 0);
        String message = intent.getStringExtra("message");

        Intent intentApp = new Intent(context, AppActivity.class);
        intentApp.setAction(Intent.ACTION_MAIN);
        intentApp.addCategory(Intent.CATEGORY_LAUNCHER);
        intentApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Launches the app the way the launcher does; every notification shares request code 0.
        PendingIntent contentIntent = PendingIntent.getActivity(context, REQUEST_CODE, intentApp, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // Channels are required from Android O; creating one that already exists has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                context.getString(R.string.notification_channel), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(R.drawable.icon)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText(message)
            .setContentIntent(contentIntent)
            .setAutoCancel(true);
        manager.notify(notificationId, builder.build());
    }

}
