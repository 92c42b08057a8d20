// Stand-in for Google Mobile Ads (published only as an AAR on Google's repository, not reachable here):
// the SDK's entry point and its ad server. No network: an ad unit has an ad only after
// fill(adUnitId), one ad per call; a native ad given with the fill is the one served.
package com.google.android.gms.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobileAds
{
    private static final List<String> inventory = new ArrayList<>();
    private static final List<Object> given = new ArrayList<>();
    private static boolean initialized;

    public static void initialize(Context context)
    {
        initialized = true;
    }

    /** Gives the ad unit one ad to serve. */
    public static synchronized void fill(String adUnitId)
    {
        fill(adUnitId, null);
    }

    /** Gives the ad unit one ad to serve: the given one (a native ad with its assets). */
    public static synchronized void fill(String adUnitId, Object ad)
    {
        inventory.add(adUnitId);
        given.add(ad);
    }

    /** Serves one ad of the ad unit, if it has one. */
    public static synchronized boolean take(String adUnitId)
    {
        return MobileAds.<Object>take(adUnitId, Boolean.TRUE) != null;
    }

    /** Serves one ad of the ad unit, if it has one: the ad given with its fill, else plain; null when it has none. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> T take(String adUnitId, T plain)
    {
        int i = initialized ? inventory.indexOf(adUnitId) : -1;
        if (i < 0) return null;
        inventory.remove(i);
        Object ad = given.remove(i);
        return ad != null ? (T) ad : plain;
    }
}
