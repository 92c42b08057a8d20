/*
 * Gathers static helpers: trace writes to the Android log at a level chosen from Console.Level,
 * invokeOnTimeout runs a block after a delay on one shared daemon thread, buildShowFailedError
 * builds a show-failure error, and incrementShowCounter with getCappingStatus keep and read a
 * per-day show count in the "placement_capping" preferences. Both counter methods use the same key
 * scheme, adUnit_placementName with "_day" and "_shows" suffixes, so the count starts again at
 * zero once the stored day differs from today.
 */
package com.google.firebase.platforminfo;

import android.util.Log;

import com.lorritix.utils.Console;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import kotlinx.coroutines.DisposableHandle;

/**
 * The app's logger.
 */
public class KotlinDetector
{
    public static void trace(String tag, String msg, Console.Level level)
    {
        // Any level other than ERROR and WARNING logs at debug.
        switch (level)
        {
            case ERROR:
                // String.valueOf writes a null message as "null".
                Log.e(tag, String.valueOf(msg));
                break;
            case WARNING:
                Log.w(tag, String.valueOf(msg));
                break;
            default:
                Log.d(tag, String.valueOf(msg));
                break;
        }
    }

    private static ScheduledExecutorService timeoutExecutor;

    /**
     * Runs block after timeMillis on a background timer thread; disposing the handle cancels it.
     */
    public static synchronized DisposableHandle invokeOnTimeout(long timeMillis, Runnable block)
    {
        // The method is synchronized, so the executor is created once, on the first call.
        if (timeoutExecutor == null)
        {
            timeoutExecutor = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread thread = new Thread(r, "timeout");
                // A daemon thread does not keep the process alive while timeouts are pending.
                thread.setDaemon(true);
                return thread;
            });
        }
        // A negative delay is raised to 0, so the block runs as soon as the thread is free.
        final ScheduledFuture<?> future = timeoutExecutor.schedule(block, Math.max(0L, timeMillis), TimeUnit.MILLISECONDS);
        // cancel(false) stops a block that has not started but does not interrupt one already
        // running.
        return () -> future.cancel(false);
    }

    public static com.ironsource.mediationsdk.logger.IronSourceError buildShowFailedError(String adUnit, String message)
    {
        return new com.ironsource.mediationsdk.logger.IronSourceError(509, adUnit + " Show Fail - " + message);
    }

    /**
     * Counts one show of a placement today, in the activity's preferences.
     */
    public static void incrementShowCounter(android.app.Activity activity, String adUnit, String placementName)
    {
        android.content.SharedPreferences prefs = activity.getSharedPreferences("placement_capping", android.content.Context.MODE_PRIVATE);
        String key = adUnit + "_" + placementName;
        // Whole days since the epoch in UTC, so the count rolls over at UTC midnight, not at local
        // midnight.
        long today = System.currentTimeMillis() / 86400000L;
        // Example: stored day 19000 and today 19001 give shows 0, so 1 is written; on a second
        // call the same day, 1 is read and 2 is written.
        int shows = prefs.getLong(key + "_day", -1) == today ? prefs.getInt(key + "_shows", 0) : 0;
        prefs.edit().putLong(key + "_day", today).putInt(key + "_shows", shows + 1).apply();
    }

    /**
     * An interstitial placement is capped once today's shows, this one counted, go past the
     * "maxImpressionsPerDay" of its capping settings from the server.
     */
    public static com.ironsource.mediationsdk.utils.CappingManager.ECappingStatus getCappingStatus(android.app.Activity activity, String adUnit, String placementName)
    {
        // Anything other than an interstitial with a known placement and capping settings is never
        // capped.
        mediation.smash.config.InterstitialPlacement placement = com.ironsource.mediationsdk.IronSourceObject.getInstance().k.c.b.getPlacement(placementName);
        if (!"Interstitial".equals(adUnit) || placement == null || placement.cappingSettings == null)
        {
            return com.ironsource.mediationsdk.utils.CappingManager.ECappingStatus.NOT_CAPPED;
        }
        android.content.SharedPreferences prefs = activity.getSharedPreferences("placement_capping", android.content.Context.MODE_PRIVATE);
        String key = adUnit + "_" + placementName;
        int shows = prefs.getLong(key + "_day", -1) == System.currentTimeMillis() / 86400000L ? prefs.getInt(key + "_shows", 0) : 0;
        // The comparison is strict: with a maximum of 3, a count of 3 is not capped and 4 is. A
        // missing maximum defaults to Integer.MAX_VALUE, so such a placement is never capped.
        return shows > placement.cappingSettings.optInt("maxImpressionsPerDay", Integer.MAX_VALUE)
                ? com.ironsource.mediationsdk.utils.CappingManager.ECappingStatus.CAPPED_PER_COUNT : com.ironsource.mediationsdk.utils.CappingManager.ECappingStatus.NOT_CAPPED;
    }
}
