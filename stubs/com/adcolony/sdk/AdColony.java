// Stand-in for the AdColony SDK (published only as an AAR, which this build cannot use): the
// SDK's entry points and its ad core. Configure starts the runtime the app carries in app.adview;
// there is no server: a zone has an ad only after fill(zoneId), one ad per call. Requests answer
// on the main thread; a launched ad opens, rewards on a rewarded zone, and closes.
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.core.util.Preconditions;

import app.adview.AdController;
import app.adview.MessageListener;
import app.adview.ServiceMessage;
import internal.adsdk.core.InterstitialListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdColony
{
    private static final List<String> inventory = new ArrayList<>();
    private static final Map<String, AdColonyInterstitial> requested = new HashMap<>();
    private static int adCount;
    private static boolean coreStarted;
    private static final Handler main = new Handler(Looper.getMainLooper());

    public static boolean configure(Activity activity, String appId, String[] zoneIds)
    {
        if (activity == null || appId == null || appId.isEmpty()) return false;
        return a(activity, new AdColonyAppOptions(appId, zoneIds));
    }

    /** Configures, or configures again, with the given options. */
    public static boolean a(Activity activity, AdColonyAppOptions options)
    {
        AdController controller = Preconditions.n();
        for (String zoneId : options.zoneIds) {
            if (zoneId != null && !controller.zones.containsKey(zoneId)) controller.zones.put(zoneId, new AdColonyZone(zoneId));
        }
        controller.configure(activity, options);
        if (!coreStarted) {
            coreStarted = true;
            Preconditions.e("AdSession.launch_ad_unit", new MessageListener()
            {
                @Override
                public void onMessage(ServiceMessage sm)
                {
                    launch(sm.data.optString("id"));
                }
            });
        }
        Preconditions.k = true;
        return true;
    }

    public static synchronized boolean requestInterstitial(final String zoneId, final InterstitialListener listener)
    {
        if (!Preconditions.k) return false;
        final boolean filled = inventory.remove(zoneId);
        main.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (filled) {
                    AdColonyInterstitial ad = new AdColonyInterstitial(String.valueOf(++adCount), zoneId, listener);
                    requested.put(ad.e, ad);
                    listener.onRequestFilled(ad);
                } else {
                    AdColonyZone zone = Preconditions.n().zones.get(zoneId);
                    listener.onRequestNotFilled(zone != null ? zone : new AdColonyZone(zoneId));
                }
            }
        });
        return true;
    }

    /** Gives the zone one ad to serve. */
    public static synchronized void fill(String zoneId)
    {
        inventory.add(zoneId);
    }

    private static void launch(String adId)
    {
        final AdColonyInterstitial ad = requested.remove(adId);
        if (ad == null) return;
        final AdController controller = Preconditions.n();
        ad.i = true;
        controller.interstitialActive = true;
        main.post(new Runnable()
        {
            @Override
            public void run()
            {
                ad.listener.onOpened(ad);
                AdColonyZone zone = controller.zones.get(ad.g);
                if (zone != null && zone.e && controller.rewardListener != null) {
                    controller.rewardListener.onReward(new AdColonyReward(ad.g, true));
                }
                controller.interstitialActive = false;
                ad.listener.onClosed(ad);
            }
        });
    }
}
