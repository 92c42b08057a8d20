/*
 * Runs the draratix SDK behind PlacementAdHelper's load and show hooks. initialize starts the SDK,
 * and only its completion callback sets the initialized flag, so every load and show hook returns
 * early until then. Each load attaches a listener that captures the tag and kind, and turns
 * availability, expiry, reward and close into report and finish calls. onDestroy cleans the SDK up
 * and clears the flag.
 */
package com.lorritix.ads;

import com.draratix.android.sdk.DraraTix;
import com.draratix.android.sdk.DraraTixInitializationListener;
import com.draratix.android.sdk.core.DraraTixErrors;
import com.draratix.android.sdk.placement.Placement;
import com.draratix.android.sdk.placement.RewardedPlacementListener;
import com.google.firebase.platforminfo.KotlinDetector;
import com.lorritix.helpers.OsUtilsHelper;
import com.lorritix.utils.Console;

/**
 * The draratix SDK. Rewarded videos and interstitials are both placements, loaded and shown alike;
 * the SDK's placement listener reports availability, reward and close back to native.
 */
public class DraraTixAdHelper extends PlacementAdHelper
{
    public static DraraTixAdHelper instance;

    public static DraraTixAdHelper getInstance()
    {
        if (instance == null) {
            instance = new DraraTixAdHelper();
        }
        return instance;
    }

    @Override
    public void initialize()
    {
        // Until the completion callback arrives the flag is still false, so a second call in that
        // window starts the SDK again.
        if (initialized.get() || activity == null) return;

        // The distributor id is the app's own, from its resources; the user is the advertising
        // id, or the Android id without one.
        int keyId = activity.getResources().getIdentifier("draratix_distributor_id", "string", activity.getPackageName());
        // getIdentifier returns 0 when the app has no such string, and the SDK is then never
        // started.
        if (keyId == 0) return;
        String distributorId = activity.getString(keyId);
        String userId = OsUtilsHelper.getGoogleAdvertisingId();
        if (userId.isEmpty()) userId = OsUtilsHelper.getDeviceAndroidID();

        KotlinDetector.trace("DraraTixAdHelper", "init", Console.Level.DEBUG);
        DraraTix.initialize(activity.getApplicationContext(), distributorId, userId, new DraraTixInitializationListener()
        {
            @Override
            public void initializationComplete()
            {
                // A failed start leaves the flag false, and initialize can run again later.
                initialized.set(true);
            }

            @Override
            public void initializationFailed(String error)
            {
                KotlinDetector.trace("DraraTixAdHelper", "init failed: " + error, Console.Level.DEBUG);
            }
        });
    }

    @Override
    public void onDestroy()
    {
        // getAndSet reads and clears in one step, so cleanup runs only after a successful start,
        // and a second onDestroy does nothing.
        if (initialized.getAndSet(false)) DraraTix.cleanup();
    }

    @Override
    protected void load(String placementId, final String tag, final boolean video)
    {
        Placement placement = DraraTix.getPlacement(placementId);
        placement.setPlacementListener(new RewardedPlacementListener()
        {
            @Override
            public void onAdAvailable(Placement placement)
            {
                report(tag, video, true);
            }

            @Override
            public void onAdNotAvailable(Placement placement)
            {
                report(tag, video, false);
            }

            @Override
            public void onAdExpired(Placement placement)
            {
                // An expired ad is reported as unavailable, like a failed load.
                report(tag, video, false);
            }

            @Override
            public void onAdStarted(Placement placement)
            {
                KotlinDetector.trace("DraraTixAdHelper", "show start", Console.Level.DEBUG);
            }

            @Override
            public void onAdDisplayError(Placement placement, DraraTixErrors error)
            {
                KotlinDetector.trace("DraraTixAdHelper", "show failed: " + error, Console.Level.DEBUG);
            }

            @Override
            public void onAdRewarded(Placement placement, String rewardText, int rewardQuantity)
            {
                // Interstitial rewards are ignored.
                if (video) rewardPending.set(true);
            }

            @Override
            public void onAdClosed(Placement placement, boolean finished)
            {
                // The finished argument is not checked, so every close calls finish.
                finish(tag, video);
            }
        });
        placement.loadAd();
    }


    @Override
    protected boolean show(String placementId, String tag, boolean video)
    {
        Placement placement = DraraTix.getPlacement(placementId);
        // True only means showAd was called; show errors arrive through onAdDisplayError, which
        // just traces.
        if (activity == null || !placement.isAdAvailable()) return false;
        placement.showAd();
        return true;
    }
}
