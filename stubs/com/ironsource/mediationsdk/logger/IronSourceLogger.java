// Stand-in for ironSource mediation's logger: writes to the Android log under the tag it is given.
package com.ironsource.mediationsdk.logger;

import android.util.Log;

public class IronSourceLogger
{
    public enum IronSourceTag { ADAPTER_API, ADAPTER_CALLBACK, API, INTERNAL, NATIVE }

    private static IronSourceLogger instance;

    public static synchronized IronSourceLogger getInstance()
    {
        if (instance == null) instance = new IronSourceLogger();
        return instance;
    }

    /** Level 0 verbose, 1 info, 2 warning, 3 error. */
    public void a(IronSourceTag tag, String message, int level)
    {
        Log.println(level >= 3 ? Log.ERROR : level == 2 ? Log.WARN : level == 1 ? Log.INFO : Log.VERBOSE,
                "IronSource " + tag, message);
    }

    public void b(IronSourceTag tag, String message, Throwable error)
    {
        Log.e("IronSource " + tag, message, error);
    }
}
