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
        switch (level)
        {
            case ERROR:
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
        if (timeoutExecutor == null)
        {
            timeoutExecutor = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread thread = new Thread(r, "timeout");
                thread.setDaemon(true);
                return thread;
            });
        }
        final ScheduledFuture<?> future = timeoutExecutor.schedule(block, Math.max(0L, timeMillis), TimeUnit.MILLISECONDS);
        return () -> future.cancel(false);
    }
}
