// Stand-in for the Vungle SDK (published only as an AAR, which this build cannot use): the
// SDK's entry points. No network: a placement has an ad only after fill(placementId), one ad per
// call. Init, loads and plays answer on the main thread; a played ad starts, is viewed, rewards
// and ends.
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vungle.warren.error.VungleException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Vungle
{
    private static final List<String> inventory = new ArrayList<>();
    private static final Set<String> cached = new HashSet<>();
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static boolean initialized;

    public static void init(final String appId, Context context, final InitCallback callback)
    {
        main.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (appId == null || appId.isEmpty()) {
                    callback.onError(new VungleException(VungleException.MISSING_REQUIRED_ARGUMENTS_FOR_INIT));
                    return;
                }
                initialized = true;
                callback.onSuccess();
            }
        });
    }

    public static boolean isInitialized()
    {
        return initialized;
    }

    public static synchronized void loadAd(final String placementId, final LoadAdCallback callback)
    {
        final boolean filled = initialized && inventory.remove(placementId);
        if (filled) cached.add(placementId);
        main.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (filled) {
                    callback.onAdLoad(placementId);
                } else {
                    callback.onError(placementId, new VungleException(initialized ? VungleException.NO_SERVE : VungleException.VUNGLE_NOT_INTIALIZED));
                }
            }
        });
    }

    public static synchronized boolean canPlayAd(String placementId)
    {
        return cached.contains(placementId);
    }

    public static synchronized void playAd(final String placementId, AdConfig config, final PlayAdCallback callback)
    {
        final boolean ready = cached.remove(placementId);
        main.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (!ready) {
                    callback.onError(placementId, new VungleException(VungleException.PLACEMENT_NOT_FOUND));
                    return;
                }
                callback.onAdStart(placementId);
                callback.onAdViewed(placementId);
                callback.onAdRewarded(placementId);
                callback.onAdEnd(placementId);
            }
        });
    }

    /** Gives the placement one ad to serve. */
    public static synchronized void fill(String placementId)
    {
        inventory.add(placementId);
    }
}
