package app.adview;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The runtime's log. A line is written when it is forced or its level is at most the level set
 * (0 error, 1 warning, 2 info, 3 debug), on the logger's thread once it runs.
 */
public class Logger {
    public static int level = 2;
    public static ExecutorHolder executorHolder;

    public static class ExecutorHolder {
        public final ExecutorService executor = Executors.newSingleThreadExecutor();
    }

    /** Starts the logger's thread, or a new one when the old one is gone. */
    public static synchronized void start() {
        if (executorHolder == null || executorHolder.executor.isShutdown()) {
            executorHolder = new ExecutorHolder();
        }
    }

    public static void log(final int module, final int lineLevel, final String msg, boolean forced) {
        if (!forced && lineLevel > level) return;
        Runnable write = new Runnable() {
            @Override
            public void run() {
                int priority = lineLevel == 0 ? Log.ERROR : lineLevel == 1 ? Log.WARN : lineLevel == 2 ? Log.INFO : Log.DEBUG;
                Log.println(priority, "AdColony", "[" + module + "] " + msg);
            }
        };
        ExecutorHolder holder = executorHolder;
        if (holder != null && !holder.executor.isShutdown()) {
            holder.executor.execute(write);
        } else {
            write.run();
        }
    }
}
