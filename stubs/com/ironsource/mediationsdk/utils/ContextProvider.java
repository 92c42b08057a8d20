// Stand-in for ironSource mediation's holder of the current activity (set by the app's helper).
package com.ironsource.mediationsdk.utils;

import android.app.Activity;

public class ContextProvider
{
    public static ContextProvider instance;

    /** The current activity. */
    public Activity a;

    public static synchronized ContextProvider getInstance()
    {
        if (instance == null) instance = new ContextProvider();
        return instance;
    }
}
