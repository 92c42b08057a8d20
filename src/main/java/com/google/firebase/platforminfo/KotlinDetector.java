package com.google.firebase.platforminfo;

import android.util.Log;

import com.lorritix.utils.Console;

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
}
