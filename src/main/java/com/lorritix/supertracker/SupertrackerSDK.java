package com.lorritix.supertracker;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.lorritix.helpers.OsUtilsHelper;

/**
 * What the analytics SDK knows of the app and the device. The activity fills it in onCreate.
 */
public class SupertrackerSDK
{
    public static Application _application;
    public static Class<?> _targetActivityClass;
    public static ApplicationInfo _applicationInfo;

    public static String PACKAGE_NAME;
    public static String APP_FILES_PATH;
    public static String ANDROID_ID;
    public static String USER_UNIQUE_ID;
    public static String APP_VERSION;
    public static String APP_BUNDLE_VERSION;
    public static String APP_NAME;
    public static String CARRIER_NAME;

    public static native void setMainClassLoader(ClassLoader classLoader);

    /**
     * Fetches the advertising id in the background; it is read through OsUtilsHelper.
     */
    public static void loadAdvertisingId()
    {
        OsUtilsHelper.cacheGoogleAdvertisingId();
    }
}
