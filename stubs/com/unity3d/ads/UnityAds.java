// Stand-in for the Unity Ads SDK (published only as an AAR, which this build cannot use): the
// SDK's entry points. No network: a placement has an ad only after fill(placementId), one ad per
// call. Loads answer on the main thread; showing a loaded ad starts it and plays it to completion.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UnityAds
{
    public enum UnityAdsLoadError { INITIALIZE_FAILED, NO_FILL }

    public enum UnityAdsShowError { NOT_READY }

    public enum UnityAdsShowCompletionState { SKIPPED, COMPLETED }

    private static final List<String> inventory = new ArrayList<>();
    private static final Set<String> loaded = new HashSet<>();
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static String gameId;

    public static void initialize(Context context, String gameId, boolean testMode)
    {
        UnityAds.gameId = gameId;
    }

    public static boolean isInitialized()
    {
        return gameId != null;
    }

    public static synchronized void load(final String placementId, final IUnityAdsLoadListener listener)
    {
        final boolean filled = isInitialized() && inventory.remove(placementId);
        if (filled) loaded.add(placementId);
        main.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (filled) {
                    listener.onUnityAdsAdLoaded(placementId);
                } else if (!isInitialized()) {
                    listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INITIALIZE_FAILED, "not initialized");
                } else {
                    listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.NO_FILL, "no fill");
                }
            }
        });
    }

    public static synchronized void show(Activity activity, final String placementId, final IUnityAdsShowListener listener)
    {
        final boolean ready = loaded.remove(placementId);
        main.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (!ready) {
                    listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "not loaded");
                    return;
                }
                listener.onUnityAdsShowStart(placementId);
                listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
            }
        });
    }

    /** Gives the placement one ad to serve. */
    public static synchronized void fill(String placementId)
    {
        inventory.add(placementId);
    }
}
