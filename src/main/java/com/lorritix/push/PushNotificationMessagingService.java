/*
 * Handles an incoming push message. The message's string data is flattened into a map, copied into
 * a launch intent for CriminalCaseLauncher together with a fire timestamp and the type "push", and
 * a notification is built and posted on the default channel. Each message gets a random id. This
 * differs from local notifications, which replace one another within a group.
 */
package com.lorritix.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lorritix.cctravelintimeandroidpk.R;
import com.lorritix.game.CriminalCaseLauncher;
import com.lorritix.notification.LocalNotificationEmitter;

import g.f.a_2;
import g.g.a.e;
import g.g.a.f_2;

import java.util.Iterator;
import java.util.Map;

public class PushNotificationMessagingService extends FirebaseMessagingService {

  @Override
  public void onMessageReceived(RemoteMessage remoteMessage)
  {
    // Build the data map from the message bundle, skipping Google/GCM internal keys
    if (remoteMessage.c == null)
    {
      // The map is stored back into remoteMessage.c, so this conversion happens only while that
      // field is null.
      Bundle extras = remoteMessage.b;
      a_2<String, String> data = new a_2();
      for (String key : extras.keySet())
      {
        Object value = extras.get(key);
        // Values that are not strings are dropped along with the excluded keys.
        if (value instanceof String)
        {
          String valueString = (String)value;
          if ((!key.startsWith("google.")) && (!key.startsWith("gcm.")) && (!key.equals("from")) && (!key.equals("message_type")) && (!key.equals("collapse_key")))
          {
            data.put(key, valueString);
            continue;
          }
        }
      }
      remoteMessage.c = data;
    }

    Map<String, String> data = remoteMessage.c;
    Intent intentBroadCast = new Intent(this, CriminalCaseLauncher.class);

    // The id lies in 0 to 99999 and serves both as the PendingIntent request code and as the
    // notification id.
    int notificationID = (int) (Math.random() * 100000.0d);
    Bundle remoteData = new Bundle();
    Iterator data_it = data.entrySet().iterator();

    while (data_it.hasNext())
    {
      Map.Entry pair = (Map.Entry) data_it.next();
      remoteData.putString((String) pair.getKey(), (String) pair.getValue());
    }
    intentBroadCast.putExtras(remoteData);
    // These are added after the data extras, so they override any data keys with the same names.
    intentBroadCast.putExtra(LocalNotificationEmitter.NOTIFICATION_FIRE_TS, Long.valueOf(System.currentTimeMillis()));
    intentBroadCast.putExtra(LocalNotificationEmitter.NOTIFICATION_TYPE, "push");

    if (data.get(LocalNotificationEmitter.NOTIFICATION_TITLE) == null)
    {
      // The displayed title below uses the same app-name fallback.
      intentBroadCast.putExtra(LocalNotificationEmitter.NOTIFICATION_TITLE, getString(R.string.app_name));
    }

    f_2 mBuilder;

    PendingIntent pendingIntent;

    pendingIntent = PendingIntent.getActivity(this, notificationID, intentBroadCast, PendingIntent.FLAG_UPDATE_CURRENT);

    String channelId = LocalNotificationEmitter.NOTIFICATION_CHANNEL_DEFAULT;

    mBuilder = new f_2(this, channelId);

    // This is null when the message carries no content key.
    String descriptionData = data.get(LocalNotificationEmitter.NOTIFICATION_CONTENT);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
    {
      Bitmap largeIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_lollipop_noti);
      mBuilder.f(largeIconBitmap);

      mBuilder.u.icon = R.drawable.ic_lollipop_statbar;
      mBuilder.n = -1963264;

      e bigTextStyle = new e();
      bigTextStyle.b(descriptionData);
      mBuilder.h(bigTextStyle);
    }
    else
    {
      mBuilder.u.icon = R.drawable.ic_launcher;
    }

    // Only the key's presence counts, so a value of "false" still turns sound on; vibration
    // follows the same rule.
    if (data.get(LocalNotificationEmitter.NOTIFICATION_SOUND) != null)
    {
      mBuilder.g(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
    }
    if (data.get(LocalNotificationEmitter.NOTIFICATION_VIBRATION) != null)
    {
      mBuilder.u.vibrate = new long[] { 100, 500 };
    }

    mBuilder.d(descriptionData);
    if (data.get(LocalNotificationEmitter.NOTIFICATION_TITLE) != null)
    {
      mBuilder.e(data.get(LocalNotificationEmitter.NOTIFICATION_TITLE));
    }
    else
    {
      mBuilder.e(getString(R.string.app_name));
    }

    mBuilder.f = pendingIntent;
    mBuilder.c(true);
    mBuilder.o = 1;
    mBuilder.i = 1;

    NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
    // The notification is not posted if the service lookup returns null.
    if (notificationManager != null) {
      notificationManager.notify(notificationID, mBuilder.a());
    }
  }
}
