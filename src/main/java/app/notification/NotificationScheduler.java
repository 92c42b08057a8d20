/*
 * Schedules one local notification through the alarm manager when run, using a set of ids stored
 * in shared preferences to skip notifications already pending. run first scans that set, and only
 * if no stored id matches does it record this id, commit, and build a broadcast intent for
 * LocalNotificationEmitter carrying group, id, title, content, picture path and sound flag. The
 * alarm is then set once or set to repeat, depending on interval.
 */
package app.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.google.firebase.platforminfo.KotlinDetector;
import com.lorritix.cctravelintimeandroidpk.R;
import com.lorritix.notification.LocalNotificationEmitter;
import com.lorritix.notification.LocalNotificationHelper;
import com.lorritix.utils.Console;

import java.util.HashSet;
import java.util.Iterator;

import org.cocos2dx.lib.Cocos2dxActivity;

public class NotificationScheduler implements Runnable {
    public final LocalNotificationHelper helper;
    public final String id;
    public final String group;
    public final int delay;
    public final int interval;
    public final String title;
    public final boolean playSound;
    public final String content;
    public final String bigPicturePath;

    public NotificationScheduler(LocalNotificationHelper helper, String id, String group, int delay, int interval, String title, boolean playSound, String content, String bigPicturePath) {
        this.helper = helper;
        this.id = id;
        this.group = group;
        this.delay = delay;
        this.interval = interval;
        this.title = title;
        this.playSound = playSound;
        this.content = content;
        this.bigPicturePath = bigPicturePath;
    }

    @Override
    public void run() {
        // check if it is already scheduled
        boolean alreadyScheduled = false;
        // Matching is a case-insensitive substring test of this id against each stored id, not
        // equality: with "daily_1" stored, a new id "Daily_12" contains it and is treated as
        // already scheduled.
        Iterator<String> iterator = new HashSet<>(this.helper.preferences.getStringSet("pendingNotificationIDs", new HashSet<>())).iterator();
        while (iterator.hasNext()) {
            String pendingId = iterator.next();
            if (this.id.toLowerCase().contains(pendingId.toLowerCase())) {
                alreadyScheduled = true;
                break;
            }
        }
        if (!alreadyScheduled) {
            // A fresh copy is written back because Android forbids modifying the set instance
            // returned by getStringSet.
            HashSet<String> pendingIds = new HashSet<>(this.helper.preferences.getStringSet("pendingNotificationIDs", new HashSet<>()));
            pendingIds.add(this.id);
            SharedPreferences.Editor editor = this.helper.preferences.edit();
            editor.putStringSet("pendingNotificationIDs", pendingIds);
            // commit writes synchronously, so the id is on disk before the alarm is registered.
            editor.commit();

            Intent intent = new Intent(Cocos2dxActivity.getContext(), LocalNotificationEmitter.class);
            intent.putExtra("channel", "notifications");
            intent.putExtra("notificationGroup", this.group);
            intent.putExtra("notificationId", this.id);
            // An empty title falls back to the app name string resource.
            if (this.title.isEmpty()) {
                intent.putExtra("notificationTitle", Cocos2dxActivity.getContext().getString(R.string.app_name));
            } else {
                intent.putExtra("notificationTitle", this.title);
            }
            intent.putExtra("notificationContent", this.content);
            intent.putExtra("notificationBigPicturePath", this.bigPicturePath);
            intent.putExtra("sound", this.playSound);
            intent.setAction("com.lorritix.criminalcase.notifications");
            intent.putExtra("notificationTag", this.id);
            // The id as data URI makes each notification's intent distinct under
            // Intent.filterEquals, so request code 0 is shared without collisions, and
            // FLAG_CANCEL_CURRENT replaces only an earlier PendingIntent for the same id.
            intent.setData(Uri.parse(this.id));

            PendingIntent broadcast = PendingIntent.getBroadcast(Cocos2dxActivity.getContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            // delay is in seconds; the 1000L long multiply avoids int overflow, e.g. delay 60
            // gives now plus 60000 ms.
            long triggerAtMillis = this.delay * 1000L + System.currentTimeMillis();
            try {
                // interval 0 means fire once; otherwise it is a repeat period in seconds, e.g.
                // 3600 repeats every 3600000 ms.
                if (this.interval == 0) {
                    this.helper.alarmManager.set(AlarmManager.RTC, triggerAtMillis, broadcast);
                } else {
                    this.helper.alarmManager.setRepeating(AlarmManager.RTC, triggerAtMillis, this.interval * 1000L, broadcast);
                }
            } catch (Exception e) {
                // A failure is logged and the id leaves the pending set, so a later run with the
                // same id schedules it again.
                KotlinDetector.trace("LocalNotificationHelper", e.getMessage(), Console.Level.DEBUG);
                pendingIds.remove(this.id);
                editor.putStringSet("pendingNotificationIDs", pendingIds);
                editor.commit();
            }
        }
    }
}
