/*
 * Turns a broadcast into a posted local notification: onReceive reads title, content, group, id,
 * sound, channel and picture-path extras, builds a launch intent for CriminalCaseLauncher, fills
 * an f_2 builder and posts the result under the group as tag. A per-group counter is kept in the
 * "notificationEmitter" preference file across broadcasts. resetNotifications cancels everything
 * the app shows and clears that same file, so the counters restart after it. When a picture path
 * is given, an asset image is decoded and scaled down to the display density; otherwise Lollipop
 * and later get a large icon and text style.
 */
package com.lorritix.notification;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;

import com.lorritix.cctravelintimeandroidpk.R;
import com.lorritix.game.CriminalCaseLauncher;

import g.g.a.d;
import g.g.a.e;
import g.g.a.f_2;

import java.io.InputStream;

public class LocalNotificationEmitter extends BroadcastReceiver {

  /**
   * Extra keys shared with LocalNotificationHelper, which sets NOTIFICATION_TAG on alarm intents,
   * and with PushNotificationMessagingService, which reads the same keys from push data.
   */
  public static String NOTIFICATION_CHANNEL = "channel";
  public static String NOTIFICATION_ID = "notificationId";
  public static String NOTIFICATION_CONTENT = "notificationContent";
  public static String NOTIFICATION_TITLE = "notificationTitle";
  public static String NOTIFICATION_GROUP = "notificationGroup";
  public static String NOTIFICATION_TYPE = "notificationType";
  public static String NOTIFICATION_BIG_PICTURE_PATH = "notificationBigPicturePath";
  public static String NOTIFICATION_TAG = "notificationTag";
  public static String NOTIFICATION_SOUND = "sound";
  public static String NOTIFICATION_VIBRATION = "vibration";
  public static String NOTIFICATION_FIRE_TS	= "fire_ts";
  /**
   * Id of the channel that LocalNotificationHelper registers on Android O and later and that the
   * push service posts to.
   */
  public static String NOTIFICATION_CHANNEL_DEFAULT = "notifications";

  /**
   * Recomputed at the start of every onReceive, so it only holds a value after a broadcast has
   * been handled.
   */
  public boolean isLollipop;
  
  /**
   * Called by LocalNotificationHelper.clearNotifications. Any exception is swallowed; if cancelAll
   * throws, the counters are left as they were.
   */
  public static void resetNotifications(Activity activity) {
	  NotificationManager mNotificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
	  try {
		  mNotificationManager.cancelAll();
		  SharedPreferences preferences = activity.getSharedPreferences("com.lorritix.criminalcase.notificationEmitter", Activity.MODE_PRIVATE);
		  SharedPreferences.Editor editor = preferences.edit();
		  editor.clear();
		  editor.commit();
	  } catch (Exception e) {
		  // ignored
	  }
  }

  @Override
  public void onReceive(final Context context, final Intent intent)  {
	  isLollipop = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	  final NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	  String notificationId = intent.getStringExtra(LocalNotificationEmitter.NOTIFICATION_ID);
	  // Each key has a shorter fallback ("id", "title", "message", "type"), so either naming of
	  // the extras works; sound defaults to false and the channel id has no fallback.
	  if (notificationId == null) notificationId =  intent.getStringExtra("id");
	  String notificationTitle = intent.getStringExtra(LocalNotificationEmitter.NOTIFICATION_TITLE);
	  if (notificationTitle == null) notificationTitle =  intent.getStringExtra("title");
	  String notificationContent = intent.getStringExtra(LocalNotificationEmitter.NOTIFICATION_CONTENT);
	  if (notificationContent == null) notificationContent =  intent.getStringExtra("message");
	  String notificationBigPicturePath = intent.getStringExtra(LocalNotificationEmitter.NOTIFICATION_BIG_PICTURE_PATH);
	  String notificationGroup = intent.getStringExtra(LocalNotificationEmitter.NOTIFICATION_GROUP);
	  if (notificationGroup == null) notificationGroup =  intent.getStringExtra("type");
	  boolean pushNotificationSound = intent.getBooleanExtra(LocalNotificationEmitter.NOTIFICATION_SOUND, false);
	  String channelId = intent.getStringExtra(LocalNotificationEmitter.NOTIFICATION_CHANNEL);

	  Intent broadcastIntent = new Intent(context, CriminalCaseLauncher.class);
	  broadcastIntent.setAction(Intent.ACTION_MAIN);
	  broadcastIntent.addCategory(Intent.CATEGORY_LAUNCHER);
	  // CLEAR_TOP with SINGLE_TOP brings an already running launcher instance forward instead of
	  // stacking a new one on every tap.
	  broadcastIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	  broadcastIntent.putExtra(LocalNotificationEmitter.NOTIFICATION_FIRE_TS, Long.valueOf(System.currentTimeMillis()));
	  // The push service marks its intents "push", so this extra is what tells the two sources
	  // apart.
	  broadcastIntent.putExtra(LocalNotificationEmitter.NOTIFICATION_TYPE, "local");
	  broadcastIntent.putExtra(LocalNotificationEmitter.NOTIFICATION_TITLE, notificationTitle);
	  broadcastIntent.putExtra(LocalNotificationEmitter.NOTIFICATION_GROUP, notificationGroup);
	  broadcastIntent.putExtra(LocalNotificationEmitter.NOTIFICATION_ID, notificationId);
	  broadcastIntent.putExtra(LocalNotificationEmitter.NOTIFICATION_CONTENT, notificationContent);

	  // The request code is the id's hash, or 0 for a null id. FLAG_UPDATE_CURRENT makes a later
	  // notification with the same id reuse this PendingIntent and replace its extras, because
	  // extras play no part in matching.
	  PendingIntent pendingIntent = PendingIntent.getActivity(context, (notificationId != null ? notificationId.hashCode() : 0), broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	  boolean noBigPicture = true;

	  f_2 builder = new f_2(context, channelId);
	  builder.f = pendingIntent;

	  builder.i = 2;
	  builder.c(true);
	  builder.u.when = System.currentTimeMillis();
	  builder.e(notificationTitle);
	  builder.d(notificationContent);

	  if (isLollipop) {
	    builder.u.icon = R.drawable.ic_lollipop_statbar;
	    builder.n = -1963264;
	  } else {
	    builder.u.icon = R.drawable.ic_launcher;
	  }

	  final String TAG_PREF_FILE = "com.lorritix.criminalcase.notificationEmitter";
	  SharedPreferences  sp = context.getApplicationContext().getSharedPreferences(TAG_PREF_FILE,Context.MODE_PRIVATE);
	  // Keep a count per group; from the second notification on it is shown as the notification number
	  int count = sp.getInt(notificationGroup,0) + 1;
	  if (count > 1)
	  {
	    builder.h = count;
	  }

	  SharedPreferences.Editor preferenceEditor = sp.edit();

	  // This is the same file that resetNotifications clears, so after a reset the next
	  // notification in a group counts as 1 again.
	  preferenceEditor.putInt(notificationGroup, count);
	  preferenceEditor.commit();

	  if (notificationBigPicturePath != null && !notificationBigPicturePath.isEmpty())
	  {
	    Bitmap remoteBigPicture = null;

	    try (InputStream asset = context.getAssets().open(notificationBigPicturePath)) {
	      remoteBigPicture = BitmapFactory.decodeStream(asset);

	      // Example: a 600 px tall image gives 2.34, which rounds up to 3. On a density-2.0 screen
	      // the modifier is 2/3, so the image is scaled to 400 px high, with the width scaled the
	      // same way. On a screen with density 3 or more it is left unchanged.
	      double densityMultiplier = remoteBigPicture.getHeight() / 256.0;

	      double scaleMultiplier = Math.ceil(densityMultiplier);
	      float deviceDensity = context.getResources().getDisplayMetrics().density;

	      if (deviceDensity < scaleMultiplier)
	      {
	        float modifier = deviceDensity / (float)scaleMultiplier;
	        remoteBigPicture = Bitmap.createScaledBitmap(remoteBigPicture, (int) (remoteBigPicture.getWidth() * modifier), (int) (remoteBigPicture.getHeight() * modifier), true);
	      }
	    } catch (Exception e) {
	      // A missing asset, or a null result from decodeStream (which then fails on getHeight),
	      // ends up here. That leaves noBigPicture true, so the text-style branch below runs
	      // instead.
	      remoteBigPicture = null;
	    }

	    if (remoteBigPicture != null)
	    {
	      noBigPicture = false;
	      d bigPictureStyle = new d();
	      bigPictureStyle.c = remoteBigPicture;
	      builder.h(bigPictureStyle);
	    }
	  }
	  // Without a big picture, use the large icon and big text style on Lollipop and above
	  if (noBigPicture && isLollipop) {
	    Bitmap largeIconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_lollipop_noti);
	    builder.f(largeIconBitmap);
	    e bigTextStyle = new e();
	    bigTextStyle.b(notificationContent);
	    builder.h(bigTextStyle);
	  }


	  if (pushNotificationSound) {
		builder.g(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
	  }
	  // Set on every local notification; the vibration extra is not read here, while the push
	  // service sets the same pattern only when its vibration key is present.
	  builder.u.vibrate = new long[] { 100, 500 };


	  // The tag is the group and the id is fixed at 1, so a new notification in a group replaces
	  // the one already shown; the stored count is what reflects the earlier ones.
	  mNotificationManager.notify(notificationGroup, 1, builder.a());
  }
}
