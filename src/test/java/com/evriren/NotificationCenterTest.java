/*
 * Tests local and push notifications through the Robolectric alarm and notification shadows.
 * Scheduling through AMTRoot must set one RTC_WAKEUP alarm at the requested hour and minute.
 * Firing that alarm must post a notification whose id is hour*60+minute, and opening it must reach
 * the engine. The helpers read services from the application and take expected times from the
 * clock when called, so timing checks use windows rather than exact instants. Each test starts
 * TestApp itself, and tearDown stops it.
 */
package com.evriren;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationCenterTest
{
    private static final long DAY = AlarmManager.INTERVAL_DAY;

    @After
    public void tearDown()
    {
        TestApp.stop();
    }

    private static ShadowAlarmManager alarms()
    {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    private static NotificationManager notifications()
    {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The time of day minutes from now, as {hour, minute}. */
    private static int[] inMinutes(int minutes)
    {
        // Calendar.add carries across midnight, so 120 minutes from 23:30 gives {1, 30}; only the
        // hour and minute are kept, not the date.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, minutes);
        return new int[]{c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)};
    }

    private static void assertAlarmAt(ShadowAlarmManager.ScheduledAlarm alarm, int[] time, long minAhead, long maxAhead)
    {
        Calendar at = Calendar.getInstance();
        // The trigger must fall on the target hour and minute at second 0, and lie in (minAhead,
        // maxAhead] milliseconds from now; the window absorbs the seconds already gone in the
        // current minute.
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(time[0], at.get(Calendar.HOUR_OF_DAY));
        assertEquals(time[1], at.get(Calendar.MINUTE));
        assertEquals(0, at.get(Calendar.SECOND));
        long ahead = alarm.triggerAtTime - System.currentTimeMillis();
        assertTrue("ahead " + ahead, ahead > minAhead && ahead <= maxAhead);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
    }

    @Test
    public void scheduledNotificationFiresAndOpeningItReachesEngine()
    {
        TestApp.start();
        int[] time = inMinutes(120);
        // The notification id is minutes since midnight, e.g. 14:05 gives 845.
        int id = time[0] * 60 + time[1];
        assertTrue(AMTRoot.scheduleLocalNotification("Your energy is full", "Come back!", time[0], time[1], false, true, "{}"));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
        assertEquals(1, scheduled.size());
        // The alarm is set to the start of the target minute, so it lies up to 60 seconds short of
        // two hours ahead, hence the (119 min, 120 min] window.
        assertAlarmAt(scheduled.get(0), time, 119 * 60 * 1000L, 120 * 60 * 1000L);
        // Interval 0 means a one-shot alarm when repeat is false.
        assertEquals(0, scheduled.get(0).interval);

        alarms().fireAlarm(scheduled.get(0));
        TestApp.idle();
        Notification n = shadowOf(notifications()).getNotification(id);
        assertNotNull(n);
        assertEquals("Your energy is full", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back!", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("local", n.getChannelId());
        assertTrue(notifications().getNotificationChannel("local").shouldVibrate());
        // Posting the notification alone must not notify the engine; only opening it does.
        assertNull(ShadowAMTRoot.last("onReceiveLocalNotification"));

        // The content intent must open AMTActivity, and delivering it as a new intent passes the
        // id on a thread other than the test's.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(AMTActivity.class.getName(), open.getComponent().getClassName());
        TestApp.controller.newIntent(open);
        TestApp.idle();
        ShadowAMTRoot.Call received = ShadowAMTRoot.last("onReceiveLocalNotification");
        assertEquals(id, received.arg(0));
        assertNotEquals(Thread.currentThread().getName(), received.thread);
    }

    @Test
    public void timePastTodayGoesToTomorrowAndRepeatIsDailyWithoutVibration()
    {
        TestApp.start();
        // A minute already past today moves the alarm to tomorrow: it lies DAY minus 60 to 120
        // seconds ahead, checked with one extra second of slack.
        int[] time = inMinutes(-1);
        AMTRoot.scheduleLocalNotification("Daily gift", "", time[0], time[1], true, false, "");
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getScheduledAlarms().get(0);
        assertAlarmAt(alarm, time, DAY - 121 * 1000L, DAY - 60 * 1000L);
        assertEquals(DAY, alarm.interval);

        alarms().fireAlarm(alarm);
        TestApp.idle();
        Notification n = shadowOf(notifications()).getNotification(time[0] * 60 + time[1]);
        // Passing false for vibration selects the local_silent channel, whose vibration is off.
        assertEquals("local_silent", n.getChannelId());
        assertFalse(notifications().getNotificationChannel("local_silent").shouldVibrate());
    }

    @Test
    public void cancelRemovesItsAlarmUnknownIdNothingAndCancelAllTheRest()
    {
        TestApp.start();
        // The ids are 480, 750 and 1215.
        AMTRoot.scheduleLocalNotification("a", "", 8, 0, true, false, "");
        AMTRoot.scheduleLocalNotification("b", "", 12, 30, false, false, "");
        AMTRoot.scheduleLocalNotification("c", "", 20, 15, true, true, "");
        assertEquals(3, alarms().getScheduledAlarms().size());

        AMTRoot.cancelLocalNotification(12 * 60 + 30);
        List<ShadowAlarmManager.ScheduledAlarm> left = alarms().getScheduledAlarms();
        assertEquals(2, left.size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : left)
            assertNotEquals(12 * 60 + 30, shadowOf(alarm.operation).getRequestCode());

        // Id 7 (00:07) matches no alarm, so both remaining alarms stay.
        AMTRoot.cancelLocalNotification(7);
        assertEquals(2, alarms().getScheduledAlarms().size());

        AMTRoot.cancelAllLocalNotifications();
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void pushRegistrationAndMessageReachEngine()
    {
        TestApp.start();
        AMTRoot.registerForPushNotification(42);
        TestApp.idle();
        ShadowAMTRoot.Call registered = ShadowAMTRoot.last("onRegisterPushNotification");
        // Registration reports success, a non-empty token and the id 42.
        assertEquals(true, registered.arg(0));
        assertFalse(((String) registered.arg(1)).isEmpty());
        assertEquals(42L, registered.arg(2));

        // The message payload reaches the engine unchanged.
        FirebaseMessaging.getInstance().deliver("{\"gift\":\"gems\"}");
        TestApp.idle();
        assertEquals("{\"gift\":\"gems\"}", ShadowAMTRoot.last("onReceivePushNotification").arg(0));
    }

    @Test
    public void availabilityAnswersAndAgainWhenChangedByResume()
    {
        TestApp.start();
        AMTRoot.setNotificationsAvailabilityCallback(7);
        TestApp.idle();
        ShadowAMTRoot.Call answer = ShadowAMTRoot.last("onNotificationAvailabilityChanged");
        assertEquals(true, answer.arg(0));
        assertEquals(7L, answer.arg(1));

        // Resuming with the availability unchanged must produce no second call.
        TestApp.controller.pause().resume();
        TestApp.idle();
        assertEquals(1, ShadowAMTRoot.calls("onNotificationAvailabilityChanged").size());

        // After notifications are disabled, the next resume produces a second call carrying false.
        shadowOf((NotificationManager) TestApp.controller.get().getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        TestApp.controller.pause().resume();
        TestApp.idle();
        assertEquals(2, ShadowAMTRoot.calls("onNotificationAvailabilityChanged").size());
        assertEquals(false, ShadowAMTRoot.last("onNotificationAvailabilityChanged").arg(0));
    }
}
