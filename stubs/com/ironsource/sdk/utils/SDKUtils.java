// Stand-in for ironSource's SDK utilities (only the members used): URL encoding and the
// advertiser-info lookup, which asks Play services' advertising-id client (absent here, so the
// lookup fails and the values stay unset, as in the real SDK without Play services).
package com.ironsource.sdk.utils;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SDKUtils
{
    /** The advertising id, once loaded. */
    public static String a;
    /** Whether ad tracking is limited, once loaded. */
    public static Boolean b;

    public static String encodeString(String value)
    {
        try
        {
            return URLEncoder.encode(value, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            return "";
        }
    }

    public static void loadGoogleAdvertiserInfo(Context context)
    {
        try
        {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            a = info.getId();
            b = info.isLimitAdTrackingEnabled();
        }
        catch (Exception e)
        {
            Log.i("SDKUtils", "advertiser info not available: " + e);
        }
    }
}
