// Stand-in for the AdColony SDK (published only as an AAR, which this build cannot use): its
// thread and intent utilities, under their obfuscated name.
package com.adcolony.sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.core.util.Preconditions;

public class k0
{
    /** Runs r on the main thread. */
    public static void l(Runnable r)
    {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Starts an activity for the intent from the current activity; false when none can. */
    public static boolean j(Intent intent)
    {
        Context context = Preconditions.k();
        if (context == null) return false;
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
