/*
 * Bridges the engine (AMTRoot) to Android notifications. Local notifications are scheduled with
 * AlarmManager as broadcasts to AlarmReceiver. The receiver posts them with an intent that brings
 * AMTActivity back carrying the notification id, and onNewIntent then reports that id to the
 * engine. Scheduled ids are also kept in private SharedPreferences so that local_cancelAll can
 * find every alarm later. Push tokens, push messages and whether the user allows notifications
 * reach the engine through runInGameThread; availability is reported when a callback is set and
 * again from onResume when it has changed.
 */
package com.evriren;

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

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

/**
 * Local notifications (an alarm per notification, posted by AlarmReceiver), push registration and
 * messages, and whether the user lets the app show notifications.
 */
public class NotificationCenter
{
    /**
     * These extras are shared by the alarm intent, the receiver and the opening intent; the id
     * extra is what onNewIntent looks for.
     */
    static final String EXTRA_ID = "com.evriren.notification.id";
    static final String EXTRA_TITLE = "com.evriren.notification.title";
    static final String EXTRA_MESSAGE = "com.evriren.notification.message";
    static final String EXTRA_VIBRATE = "com.evriren.notification.vibrate";
    /**
     * Preferences file and key that hold the scheduled ids as decimal strings.
     */
    private static final String PREFS = "local_notifications";
    private static final String PREFS_IDS = "ids";

    private final AMTActivity mActivity;
    /**
     * Engine callback address for availability changes; 0 means none is set, so onResume reports
     * nothing.
     */
    private long mAvailabilityCallback = 0;
    /**
     * Last availability sent to the engine, which onResume compares against so that only changes
     * are sent.
     */
    private boolean mAvailable;

    public NotificationCenter(AMTActivity activity)
    {
        mActivity = activity;
        FirebaseMessaging.getInstance().setMessageListener(data ->
                mActivity.runInGameThread(() -> AMTRoot.onReceivePushNotification(data)));
    }

    public void onResume()
    {
        // Catches the user changing the notification setting while the app was in the background.
        if (mAvailabilityCallback != 0 && areNotificationsEnabled() != mAvailable)
            reportAvailability();
    }

    /** An intent that opened the app from a local notification carries its id. */
    public void onNewIntent(Intent intent)
    {
        if (intent == null || !intent.hasExtra(EXTRA_ID))
            return;
        // The default 0 is never used here, since hasExtra was checked above.
        final int id = intent.getIntExtra(EXTRA_ID, 0);
        mActivity.runInGameThread(() -> AMTRoot.onReceiveLocalNotification(id));
    }

    public boolean local_schedule(Context context, String title, String message, int hour, int minute, boolean repeat, boolean vibrate, String jsonData)
    {
        // The callers give no id: a notification is known by its time of day, hour * 60 + minute.
        int id = hour * 60 + minute;
        // The alarm time is today at hour:minute with zero seconds. If that is not later than now,
        // it moves to tomorrow: at 09:00 a request for 08:30 fires tomorrow at 08:30, and one for
        // exactly 09:00 also waits a day.
        Calendar now = Calendar.getInstance();
        Calendar time = (Calendar) now.clone();
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        if (!time.after(now))
            time.add(Calendar.DAY_OF_YEAR, 1);

        // The id (08:30 gives 510; valid times give 0 to 1439) is both the broadcast's request
        // code and an extra the receiver reads.
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_MESSAGE, message);
        intent.putExtra(EXTRA_VIBRATE, vibrate);
        // The same request code and target as an earlier call yield the same PendingIntent, and
        // FLAG_UPDATE_CURRENT swaps in the new extras, so scheduling the same time again replaces
        // that alarm rather than adding a second one.
        PendingIntent operation = PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // A repeating alarm first fires at the computed time, then once a day after it.
        if (repeat)
            alarms.setRepeating(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), AlarmManager.INTERVAL_DAY, operation);
        else
            alarms.set(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), operation);

        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // The set returned by getStringSet must not be modified, so it is copied before adding; a
        // set keeps a single entry for a repeated id.
        Set<String> ids = new HashSet<>(prefs.getStringSet(PREFS_IDS, new HashSet<>()));
        ids.add(Integer.toString(id));
        prefs.edit().putStringSet(PREFS_IDS, ids).apply();
        return true;
    }

    public void local_cancel(int id)
    {
        Context context = mActivity.getApplicationContext();
        // The alarm is cancelled first, then the id is dropped from the stored set; removing an id
        // that is not there leaves the set unchanged.
        cancelAlarm(context, id);
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        Set<String> ids = new HashSet<>(prefs.getStringSet(PREFS_IDS, new HashSet<>()));
        ids.remove(Integer.toString(id));
        prefs.edit().putStringSet(PREFS_IDS, ids).apply();
    }

    public void local_cancelAll()
    {
        Context context = mActivity.getApplicationContext();
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Only ids stored by local_schedule are cancelled here, each parsed back from its string.
        for (String id : prefs.getStringSet(PREFS_IDS, new HashSet<>()))
            cancelAlarm(context, Integer.parseInt(id));
        prefs.edit().remove(PREFS_IDS).apply();
    }

    private static void cancelAlarm(Context context, int id)
    {
        // Extras are not part of a PendingIntent's identity, so a bare intent to AlarmReceiver
        // with the same request code finds the scheduled one. FLAG_NO_CREATE returns null instead
        // of creating one when none exists, for example after an earlier cancel.
        PendingIntent operation = PendingIntent.getBroadcast(context, id, new Intent(context, AlarmReceiver.class),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (operation == null)
            return;
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(operation);
        // Cancelling the PendingIntent as well makes a later FLAG_NO_CREATE lookup for this id
        // return null.
        operation.cancel();
    }

    public void push_register(final long callbackAddress)
    {
        // The token is sent with a success flag of true and with the caller's callbackAddress
        // handed back unchanged.
        FirebaseMessaging.getInstance().getToken(token ->
                mActivity.runInGameThread(() -> AMTRoot.onRegisterPushNotification(true, token, callbackAddress)));
    }

    public void setNotificationAvailabilityCallback(long callbackAddress)
    {
        mAvailabilityCallback = callbackAddress;
        // Reports at once, so the engine gets the current state without waiting for a change.
        reportAvailability();
    }

    private void reportAvailability()
    {
        mAvailable = areNotificationsEnabled();
        // Copies into final locals so that the game-thread lambda uses this moment's values even
        // if the fields change before it runs.
        final boolean available = mAvailable;
        final long callbackAddress = mAvailabilityCallback;
        mActivity.runInGameThread(() -> AMTRoot.onNotificationAvailabilityChanged(available, callbackAddress));
    }

    private boolean areNotificationsEnabled()
    {
        // Below Android N there is no per-app setting to read, so notifications count as enabled.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
            return true;
        return ((NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE)).areNotificationsEnabled();
    }

    /** Posts a local notification when its alarm goes off; opening it brings the app with its id. */
    public static class AlarmReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // A missing id reads as 0, the same id as a notification scheduled for 00:00.
            int id = intent.getIntExtra(EXTRA_ID, 0);
            boolean vibrate = intent.getBooleanExtra(EXTRA_VIBRATE, false);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                // A channel's vibration can't change once it is made, so each setting has its own.
                String channelId = vibrate ? "local" : "local_silent";
                NotificationChannel channel = new NotificationChannel(channelId,
                        context.getString(vibrate ? R.string.notification_channel : R.string.notification_channel_silent),
                        NotificationManager.IMPORTANCE_DEFAULT);
                channel.enableVibration(vibrate);
                // Creating a channel whose id already exists keeps the existing one, so this call
                // repeats on every alarm without making duplicates.
                manager.createNotificationChannel(channel);
                builder = new Notification.Builder(context, channelId);
            }
            else
                builder = new Notification.Builder(context);
            // On older versions vibration is set on each notification instead of on a channel.
            if (vibrate)
                builder.setDefaults(Notification.DEFAULT_VIBRATE);

            Intent open = new Intent(context, AMTActivity.class);
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // onNewIntent reads this id when the user taps the notification.
            open.putExtra(EXTRA_ID, id);
            // The activity request code is also the id, so each time of day gets its own content
            // intent; auto-cancel removes the notification when it is tapped.
            builder.setSmallIcon(android.R.drawable.ic_dialog_info)
                    .setContentTitle(intent.getStringExtra(EXTRA_TITLE))
                    .setContentText(intent.getStringExtra(EXTRA_MESSAGE))
                    .setAutoCancel(true)
                    .setContentIntent(PendingIntent.getActivity(context, id, open,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            // Notifying with the same id replaces a notification of that id that is still shown.
            manager.notify(id, builder.build());
        }
    }
}
