// Stand-in for Google Mobile Ads (published only as an AAR on Google's repository, not reachable here):
// the SDK's entry point and its ad server. No network: an ad unit has an ad only after
// fill(adUnitId), one ad per call.
package com.google.android.gms.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobileAds
{
    private static final List<String> inventory = new ArrayList<>();
    private static boolean initialized;

    public static void initialize(Context context)
    {
        initialized = true;
    }

    /** Gives the ad unit one ad to serve. */
    public static synchronized void fill(String adUnitId)
    {
        inventory.add(adUnitId);
    }

    /** Serves one ad of the ad unit, if it has one. */
    public static synchronized boolean take(String adUnitId)
    {
        return initialized && inventory.remove(adUnitId);
    }
}
