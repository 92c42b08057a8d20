// Stand-in for ironSource mediation's utilities: connectivity from the framework, a provider's
// fields for events, and the MD5 of a reward's transaction data.
package com.ironsource.mediationsdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ironsource.mediationsdk.AbstractSmash;

import java.math.BigInteger;
import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

public class IronSourceUtils
{
    public static boolean isNetworkConnected(Context context)
    {
        if (context == null) return false;
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static JSONObject getProviderAdditionalData(AbstractSmash smash)
    {
        JSONObject data = new JSONObject();
        try {
            data.put("provider", smash.e);
            data.put("adUnit", smash.b());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return data;
    }

    public static String getTransId(String data)
    {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(data.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (Exception e) {
            return "";
        }
    }
}
