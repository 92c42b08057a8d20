/*
 * Singleton kept by the native bridge, holding an AlarmManager and the "pendingNotifications"
 * preference file. onCreate fills both from the inherited activity and, on Android O and later,
 * registers the default channel, so it must run before cancelNotifications. cancelNotifications
 * cancels scheduled alarms whose stored ids match the given identifiers and removes those ids from
 * the stored set; clearNotifications hands off to LocalNotificationEmitter.resetNotifications.
 */
package com.lorritix.notification;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.lorritix.helpers.BaseHelper;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxActivity;

public class LocalNotificationHelper extends BaseHelper {

	public static LocalNotificationHelper instance = null;
	public AlarmManager                   alarmManager              = null;
	public SharedPreferences              preferences               = null;

	/**
	 * Created on first call and reused afterwards; its activity is used by
	 * LocalNotificationNativeInterface, so it must be set before the native calls arrive.
	 */
	public static LocalNotificationHelper getInstance()
	{
		if (LocalNotificationHelper.instance == null)
		{
			LocalNotificationHelper.instance = new LocalNotificationHelper();
		}
		return LocalNotificationHelper.instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (this.alarmManager == null) {
			this.alarmManager = (AlarmManager) this.activity.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
			this.preferences  = this.activity.getSharedPreferences("com.lorritix.criminalcase.pendingNotifications", Context.MODE_PRIVATE);
		}

		// This runs on every onCreate; creating a channel with an id that already exists does not
		// add a second one.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String id = LocalNotificationEmitter.NOTIFICATION_CHANNEL_DEFAULT;
			String name = "Criminal Case";
			int importance = NotificationManager.IMPORTANCE_HIGH;
			NotificationChannel notificationChannel = new NotificationChannel(id, name, importance);
			NotificationManager notificationManager = activity.getSystemService(NotificationManager.class);
			if (notificationManager != null) {
				notificationManager.createNotificationChannel(notificationChannel);
			}
		}
	}

	@Override
	public void clearNotifications() {
		LocalNotificationEmitter.resetNotifications(this.activity);
	}

	public void cancelNotifications(String[] identifiers) {
		// Copied because the set returned by getStringSet must not be modified in place.
		Set<String> pendingNotificationIds = new HashSet<String>(this.preferences.getStringSet("pendingNotificationIDs", new HashSet<String>()));
		Iterator<String> iterator = pendingNotificationIds.iterator();
		while (iterator.hasNext()) {
			boolean removeNotification = false;
			String currentNotificationIdentifier = iterator.next();

			for (String identifier : identifiers) {
				// Matching is case-insensitive and by substring, so the identifier "daily" cancels
				// both "Daily_1" and "daily_2".
				if (currentNotificationIdentifier.toLowerCase().contains(identifier.toLowerCase())) {
					// AlarmManager.cancel drops alarms whose PendingIntent matches this one by
					// component, action, data Uri and request code 0; the tag extra is not
					// compared.
					this.alarmManager.cancel(PendingIntent.getBroadcast(Cocos2dxActivity.getContext(), 0, new Intent(Cocos2dxActivity.getContext(), LocalNotificationEmitter.class).setAction("com.lorritix.criminalcase.notifications").putExtra(LocalNotificationEmitter.NOTIFICATION_TAG, currentNotificationIdentifier).setData(Uri.parse(currentNotificationIdentifier)), PendingIntent.FLAG_UPDATE_CURRENT));
					removeNotification = true;
				}
			}
			if (removeNotification) {
				iterator.remove();
			}
		}
		// The set is written back even when nothing matched, for example when the identifiers
		// array is empty.
		SharedPreferences.Editor preferenceEditor = this.preferences.edit();
		preferenceEditor.putStringSet("pendingNotificationIDs", pendingNotificationIds);
		preferenceEditor.commit();
	}

}
