/*
 * Checks local and push notifications end to end under Robolectric. Each test launches the game
 * activity, drives the native-facing notification interface or the push service, and then inspects
 * the shadow AlarmManager, the stored pending ids and the shadow NotificationManager. Alarms are
 * fired by hand and the main looper is idled so that posting finishes before any assertion runs.
 * The helpers wrap these steps; fire needs an earlier create that left an alarm scheduled, because
 * it fires whichever alarm is next.
 */
package com.lorritix.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.lorritix.cctravelintimeandroidpk.R;
import com.lorritix.facebook.FacebookHelper;
import com.lorritix.game.CriminalCaseLauncher;
import com.lorritix.push.PushNotificationMessagingService;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.cocos2dx.lib.NativeCallLog;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest
{
    /**
     * Shadow of the application's NotificationManager, set in launch and read after every fire or
     * push.
     */
    private ShadowNotificationManager posted;

    @Before
    public void launch()
    {
        // The helper singletons are cleared so that the launch below builds new ones bound to this
        // test's activity rather than to an earlier test's.
        FacebookHelper.instance = null;
        LocalNotificationHelper.instance = null;
        Robolectric.buildActivity(CriminalCaseLauncher.class).setup();
        posted = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class));
        // Takes whatever the launch wrote to the native call log before any test step runs.
        NativeCallLog.take();
    }

    /**
     * fireTS is in seconds from now: 3600 gives an alarm about now + 3,600,000 ms. An isScheduled
     * of 1 turns the alarm into a repeating one whose interval matches fireTS, and 0 makes it a
     * one-shot alarm.
     */
    private static void create(String tag, String title, String body, String bigImagePath, int fireTS, int isScheduled)
    {
        LocalNotificationNativeInterface.createNotification(tag, title, body, false, bigImagePath, fireTS, "icon.png", isScheduled);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ShadowAlarmManager alarms()
    {
        return shadowOf(LocalNotificationHelper.getInstance().alarmManager);
    }

    private static Set<String> pendingIds()
    {
        // Reads the ids the helper keeps in its preferences, or an empty set if none were ever
        // stored.
        return LocalNotificationHelper.getInstance().preferences.getStringSet("pendingNotificationIDs", new HashSet<>());
    }

    /** Fires the first scheduled alarm and returns what is posted for its group. */
    private Notification fire(String group)
    {
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        // The shadow looks notifications up by tag and id, so the group name is the tag and the id
        // is always 1.
        return posted.getNotification(group, 1);
    }

    private static String appName()
    {
        return RuntimeEnvironment.getApplication().getString(R.string.app_name);
    }

    private static Intent opened(Notification notification)
    {
        // Returns the Intent wrapped inside the notification's PendingIntent, which is what a tap
        // would start.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void createNotificationSetsAlarmForEmitterAndKeepsId()
    {
        long now = System.currentTimeMillis();
        create("daily_1", "Title", "Body", "", 3600, 0);

        ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertEquals(AlarmManager.RTC, alarm.type);
        // The 1000 ms tolerance covers the time between reading now and the helper computing the
        // trigger time.
        assertEquals(now + 3600_000L, alarm.triggerAtTime, 1000);
        assertEquals(0, alarm.interval);
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(LocalNotificationEmitter.class.getName(), intent.getComponent().getClassName());
        assertEquals("com.lorritix.criminalcase.notifications", intent.getAction());
        // Tag, title and body are expected to travel to the emitter as extras, so the alarm can
        // post without the game running.
        assertEquals(Arrays.asList("daily_1", "Title", "Body"), Arrays.asList(intent.getStringExtra("notificationId"), intent.getStringExtra("notificationTitle"), intent.getStringExtra("notificationContent")));
        assertEquals(new HashSet<>(Arrays.asList("daily_1")), pendingIds());
    }

    @Test
    public void firedAlarmPostsNotificationWithPictureAndGroupCounter() throws Exception
    {
        create("daily_1", "Title", "Body", "data/content/logo.png", 60, 1);
        // The game is no longer running when the alarm fires.
        java.lang.reflect.Field context = org.cocos2dx.lib.Cocos2dxActivity.class.getDeclaredField("sContext");
        context.setAccessible(true);
        context.set(null, null);
        // fire only works after create has scheduled an alarm; it fires the next scheduled one.
        Notification first = fire("daily_1");

        assertEquals("Title", first.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Body", first.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(Notification.BigPictureStyle.class.getName(), first.extras.getString(Notification.EXTRA_TEMPLATE));
        // The group counter starts at 0 on the first post and reads 2 on the second.
        assertEquals(0, first.number);
        assertTrue(shadowOf(first.contentIntent).isActivity());
        assertEquals(CriminalCaseLauncher.class.getName(), opened(first).getComponent().getClassName());
        assertEquals(2, fire("daily_1").number);
    }

    @Test
    public void scheduledNotificationRepeatsAtItsInterval()
    {
        create("weekly", "Title", "Body", "", 600, 1);

        ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(600_000L, alarm.interval);
    }

    @Test
    public void deleteOneThenAllCancelsAlarmsAndDropsIds()
    {
        create("daily_1", "A", "a", "", 60, 0);
        create("daily_2", "B", "b", "", 60, 0);
        create("weekly", "C", "c", "", 60, 0);

        // Upper case DAILY_1 still removes daily_1, so the test expects ids to be matched without
        // regard to case.
        LocalNotificationNativeInterface.deleteNotification("DAILY_1");
        assertEquals(new HashSet<>(Arrays.asList("daily_2", "weekly")), pendingIds());
        assertEquals(2, alarms().getScheduledAlarms().size());

        // The entries "daily" and "week" are only prefixes, yet every id goes, so
        // deleteNotifications is expected to match by prefix.
        LocalNotificationNativeInterface.deleteNotifications(new String[] {"daily", "week"});
        assertTrue(pendingIds().isEmpty());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void launchRemovesPostedAndRestartsCounters()
    {
        create("daily_1", "Title", "Body", "", 60, 1);
        fire("daily_1");
        assertEquals(2, fire("daily_1").number);

        // A second launch is expected to clear the notifications already posted and reset the
        // group counter, so the next post shows 0 again.
        Robolectric.buildActivity(CriminalCaseLauncher.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, posted.size());
        assertEquals(0, fire("daily_1").number);
    }

    @Test
    public void tapStartsLauncherWhichTellsNative() throws Exception
    {
        create("daily_1", "Title", "Body", "", 60, 0);
        Notification notification = fire("daily_1");
        // Sending the content intent makes Robolectric record the started activity, and that
        // Intent is then used to create a fresh launcher.
        notification.contentIntent.send();
        Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        Robolectric.buildActivity(CriminalCaseLauncher.class, tap).create();

        // A default of -1 would make the expected string fail if the launcher intent carried no
        // fire_ts.
        long fireTs = tap.getLongExtra("fire_ts", -1);
        // The id appears twice because the group and the notification id are both daily_1 here.
        assertTrue(NativeCallLog.take().contains("nativeAppStartedFromNotification(local, daily_1, daily_1, Title, Body, " + fireTs + ")\n"));
    }

    @Test
    public void idAlreadyCoveredByPendingIdIsNotScheduledAgain()
    {
        create("daily", "Title", "Body", "", 60, 0);
        // Daily_2 starts with the pending id "daily" once case is ignored, so no second alarm or
        // id is expected.
        create("Daily_2", "Title", "Body", "", 60, 0);

        assertEquals(1, alarms().getScheduledAlarms().size());
        assertEquals(new HashSet<>(Arrays.asList("daily")), pendingIds());
    }

    @Test
    public void emptyTitleAndMissingPictureFallBackToAppNameAndBigText()
    {
        // An empty title falls back to the app name. A picture path that cannot be loaded gives
        // BigTextStyle with the body as its big text instead of BigPictureStyle.
        create("daily_1", "", "Body", "no/such.png", 60, 0);
        Notification notification = fire("daily_1");

        assertEquals(appName(), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(Notification.BigTextStyle.class.getName(), notification.extras.getString(Notification.EXTRA_TEMPLATE));
        assertEquals("Body", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
    }

    private Notification push(Bundle message)
    {
        // The message data goes in as Intent extras on the messaging action, and that Intent
        // drives the service's start command.
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").putExtras(message);
        Robolectric.buildService(PushNotificationMessagingService.class, intent).create().startCommand(0, 1);
        List<Notification> all = posted.getAllNotifications();
        // Each push is expected to post exactly one notification.
        assertEquals(1, all.size());
        return all.get(0);
    }

    @Test
    public void pushMessagePostsNotificationOpeningLauncherAsPush()
    {
        Bundle message = new Bundle();
        message.putString("notificationTitle", "New case");
        message.putString("notificationContent", "A body was found");
        message.putString("case", "7");
        message.putString("from", "sender");
        message.putString("google.message_id", "m1");

        Notification notification = push(message);

        assertEquals("New case", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("A body was found", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent intent = opened(notification);
        assertEquals(CriminalCaseLauncher.class.getName(), intent.getComponent().getClassName());
        assertEquals("push", intent.getStringExtra("notificationType"));
        assertEquals("7", intent.getStringExtra("case"));
        // The data key "case" is passed on to the launcher, but the transport keys from and
        // google.message_id are not.
        assertFalse(intent.hasExtra("from") || intent.hasExtra("google.message_id"));
    }

    @Test
    public void pushWithNoDataUsesAppNameAndNoText()
    {
        Bundle message = new Bundle();
        message.putString("from", "sender");

        Notification notification = push(message);

        assertEquals(appName(), notification.extras.getString(Notification.EXTRA_TITLE));
        assertNull(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        // The app-name fallback applies to the launch intent's title as well as to the visible
        // notification.
        assertEquals(appName(), opened(notification).getStringExtra("notificationTitle"));
        assertEquals("push", opened(notification).getStringExtra("notificationType"));
    }
}
