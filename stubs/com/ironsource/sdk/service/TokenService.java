// Stand-in for ironSource's token service, which collects device data for the bidding token. It
// runs the app's AdvertiserIdTask on its own thread, as the real one does, and keeps what it hears.
package com.ironsource.sdk.service;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

import sdk.service.AdvertiserIdTask;

public class TokenService
{
    public final JSONObject tokenData = new JSONObject();
    /** The advertiser data last handed in, or null before any. */
    public JSONObject advertiserData;

    public Thread fetchAdvertiserInfo(Activity activity)
    {
        Thread thread = new Thread(new AdvertiserIdTask(this, activity), "TokenService");
        thread.start();
        return thread;
    }

    public synchronized void f(JSONObject data)
    {
        advertiserData = data;
        for (Iterator<String> keys = data.keys(); keys.hasNext(); )
        {
            String key = keys.next();
            try
            {
                tokenData.put(key, data.opt(key));
            }
            catch (JSONException ignored)
            {
            }
        }
    }
}
