// Stand-in for the Facebook SDK's FacebookSdk (outside code not available here): remembers that
// the SDK was initialized and the pinned Graph API version; nothing else starts.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static volatile Context applicationContext;
    private static volatile String graphApiVersion;

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }

    public static boolean isInitialized() {
        return applicationContext != null;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static void setGraphApiVersion(String version) {
        graphApiVersion = version;
    }

    /** The version last set, or null if none was set. */
    public static String getGraphApiVersion() {
        return graphApiVersion;
    }
}
