// Stand-in for Facebook Audience Network (published only as an AAR, which this build cannot use):
// the SDK's entry point and its ad server. No network: a placement has an ad only after
// fill(placementId), one ad per call.
package com.facebook.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AudienceNetworkAds
{
    private static final List<String> inventory = new ArrayList<>();
    private static boolean initialized;

    public static void initialize(Context context)
    {
        initialized = true;
    }

    public static boolean isInitialized(Context context)
    {
        return initialized;
    }

    /** Gives the placement one ad to serve. */
    public static synchronized void fill(String placementId)
    {
        inventory.add(placementId);
    }

    /** Serves one ad of the placement, if it has one. */
    public static synchronized boolean take(String placementId)
    {
        return initialized && inventory.remove(placementId);
    }
}
