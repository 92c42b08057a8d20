// Stand-in for the AppLovin SDK (published only as an AAR, which this build cannot use): one SDK per process, no
// network. A zone has an ad to serve only after fill(zoneId), one ad per call.
package com.applovin.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AppLovinSdk
{
    private static AppLovinSdk instance;
    private static final List<String> inventory = new ArrayList<>();

    public boolean initialized;
    private final AppLovinAdService adService = new AppLovinAdService();

    public static void initializeSdk(Context context)
    {
        getInstance(context).initialized = true;
    }

    public static synchronized AppLovinSdk getInstance(Context context)
    {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public AppLovinAdService getAdService()
    {
        return adService;
    }

    /** Gives the zone one ad to serve. */
    public static synchronized void fill(String zoneId)
    {
        inventory.add(zoneId);
    }

    /** Takes one ad of the zone, if it has one. */
    static synchronized boolean take(String zoneId)
    {
        return inventory.remove(zoneId);
    }
}
