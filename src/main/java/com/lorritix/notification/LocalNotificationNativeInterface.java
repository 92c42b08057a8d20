/*
 * Static bridge between native code and the Java notification helpers. createNotification runs a
 * NotificationScheduler on the helper's activity UI thread, and the delete methods pass tags to
 * LocalNotificationHelper.cancelNotifications. The native methods are implemented in the loaded
 * native library.
 */
package com.lorritix.notification;

import app.notification.NotificationScheduler;

public class LocalNotificationNativeInterface {

	public static void createNotification(String notificationTag, String title, String body, boolean vibration, String bigImagePath, int fireTS, String largeIconPath, int isScheduled) {
		// The tag fills two arguments, and largeIconPath is not passed on. The later timestamp
		// argument is fireTS only when isScheduled is nonzero: with fireTS 3600 and isScheduled 1
		// both are 3600, and with isScheduled 0 the second is 0.
		LocalNotificationHelper.getInstance().activity.runOnUiThread(new NotificationScheduler(LocalNotificationHelper.getInstance(), notificationTag, notificationTag, fireTS, isScheduled != 0 ? fireTS : 0, title, vibration, body, bigImagePath));
	}

	public static void deleteNotification(String notificationTag) {
		LocalNotificationHelper.getInstance().cancelNotifications(new String[]{notificationTag});
	}

	public static void deleteNotifications(String[] notificationTags) {
		LocalNotificationHelper.getInstance().cancelNotifications(notificationTags);
	}

	public static native String nativeGetTextForKey(String key);
	public static native String nativeGetTextForKeyWithRankAndName(String rankAndNameKey);
	public static native void nativeAppStartedFromNotification(String type, String group, String id, String title, String message, long fireTs);
}
