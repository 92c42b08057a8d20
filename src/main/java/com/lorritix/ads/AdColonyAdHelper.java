/*
 * Wraps the AdColony SDK behind the shared ad-network helper. initialize collects six placement
 * ids from native lookups, configures the SDK with all of them, and records which ids count as
 * video and which as interstitial. requestInterstitial keeps one request record per placement id
 * in pendingInterstitials. Its listener stores filled ads, drops the record on expiry, close or no
 * fill, and reports availability or close events back by tag. showAd reads that map to launch a
 * stored ad. Until initialize succeeds, the availability checks return false and the load and show
 * calls return at once.
 */
package com.lorritix.ads;

import androidx.core.util.Preconditions;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyZone;
import com.google.firebase.platforminfo.KotlinDetector;
import com.lorritix.ads.interstitials.InterstitialAdsNativeInterface;
import com.lorritix.utils.Console;

import app.adview.AdController;
import internal.adsdk.core.AdRewardListener;
import internal.adsdk.core.InterstitialListener;
import internal.adsdk.core.LogLevel;
import app.adview.Logger;
import app.adview.ServiceMessage;
import ads.helper.AdNetworkHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class AdColonyAdHelper extends AdNetworkHelper
{
    /**
     * Created by getInstance on first use and handed back on every later call.
     */
    public static AdColonyAdHelper instance;

    /**
     * Per-placement request state. A fill stores the ad; the other callbacks remove the whole entry
     * rather than clearing loading, so a later request always builds a fresh record.
     */
    public class PendingInterstitial
    {
        /**
         * Set only when the record is created. A record reused after its ad was flagged keeps its
         * first tag, and the listener reports availability under that tag.
         */
        public String tag = "";
        /**
         * Null until onRequestFilled. A stored ad with neither h nor i set makes
         * requestInterstitial return without a new request.
         */
        public AdColonyInterstitial interstitial = null;
        public boolean loading = false;
    }

    /**
     * Keyed by placement id, not by tag. requestInterstitial and every listener callback read or
     * remove entries by that key.
     */
    public Map<String, AdColonyAdHelper.PendingInterstitial> pendingInterstitials = new HashMap<>();
    /**
     * Both sets are filled once in initialize. The listener checks the video set first, so an id
     * present in both sets is reported as video.
     */
    public Set<String> videoPlacementIds = new HashSet<>();
    public Set<String> interstitialPlacementIds = new HashSet<>();

    /**
     * Creates the helper on the first call and returns that same object afterward.
     */
    public static AdColonyAdHelper getInstance()
    {
        if (instance == null) {
            instance = new AdColonyAdHelper();
        }
        return instance;
    }

    public AdColonyAdHelper()
    {
    }

    @Override
    public void initialize()
    {
        // Repeat calls after a successful setup are no-ops.
        if (initialized.get()) return;

        KotlinDetector.trace("AdColonyAdHelper", "init", Console.Level.DEBUG);

        // The three video ids and three interstitial ids go into one array for configure. For
        // example, lookups returning A, B, C and D, E, F give allIds A to F in that order;
        // duplicate ids stay in the array but collapse in the sets.
        List<String> pids = new ArrayList<String>();
        pids.add(AdNativeInterface.nativeGetVideoAdPlacementIdForTag("ad_colony_tag_1"));
        pids.add(AdNativeInterface.nativeGetVideoAdPlacementIdForTag("ad_colony_tag_2"));
        pids.add(AdNativeInterface.nativeGetVideoAdPlacementIdForTag("ad_colony_tag_3"));
        videoPlacementIds.addAll(pids);

        List<String> ipids = new ArrayList<String>();
        ipids.add(InterstitialAdsNativeInterface.nativeGetInterstitialPlacementIdForTag("ad_colony_1"));
        ipids.add(InterstitialAdsNativeInterface.nativeGetInterstitialPlacementIdForTag("ad_colony_2"));
        ipids.add(InterstitialAdsNativeInterface.nativeGetInterstitialPlacementIdForTag("ad_colony_3"));

        interstitialPlacementIds.addAll(ipids);

        pids.addAll(ipids);

        String[] allIds = new String[pids.size()];
        allIds = pids.toArray(allIds);

        // If configure reports failure, nothing below runs: no reward listener is set and
        // initialized stays false, so a later initialize call repeats the whole setup.
        boolean success = AdColony.configure(activity, "YOUR_ADCOLONY_APP_ID", allIds);
        if (!success) {
            return;
        }

        // Registering a listener keeps rewarded zones from logging the "no reward listener" error
        // in showAd.
        AdRewardListener rewardListener = new AdRewardListener()
        {

        };

        // Register the reward listener only once AdColony is configured.
        if (!Preconditions.k) {
            // In this branch the listener is only logged about, yet initialized is still set to
            // true below.
            String str = "Ignoring call to AdColony.setRewardListener() as AdColony has not" + " yet been configured.";
            Logger.log(0, LogLevel.ERROR.type, str, LogLevel.ERROR.toConsole);
        } else {
            Preconditions.n().rewardListener = rewardListener;
        }

        // Reached only after configure succeeded, whichever branch ran above.
        initialized.set(true);
    }

    @Override
    public boolean isVideoAvailable(String tag)
    {
        // Resolves the tag through the interstitial lookup and returns showAd's result, so calling
        // this can launch the stored ad as a side effect.
        if (!initialized.get()) return false;
        String vpid = InterstitialAdsNativeInterface.nativeGetInterstitialPlacementIdForTag(tag);
        return showAd(vpid);
    }

    @Override
    public boolean isInterstitialAvailable(String tag)
    {
        if (!initialized.get()) return false;
        // Resolves the tag through the video lookup. As above, this can launch the stored ad
        // through showAd.
        String vpid = AdNativeInterface.nativeGetVideoAdPlacementIdForTag(tag);
        return showAd(vpid);
    }

    @Override
    public void loadInterstitial(String tag)
    {
        if (activity == null) return;
        if (!initialized.get()) return;

        // loadInterstitial and showInterstitial both only start a request. This one resolves the
        // tag via the video lookup, and showInterstitial resolves it via the interstitial lookup.
        String vpid = AdNativeInterface.nativeGetVideoAdPlacementIdForTag(tag);
        requestInterstitial(vpid, tag);
    }

    @Override
    public void showInterstitial(String tag)
    {
        if (activity == null) return;
        if (!initialized.get()) return;

        // Nothing is displayed here; the ad is only requested, and launching happens in showAd.
        String vpid = InterstitialAdsNativeInterface.nativeGetInterstitialPlacementIdForTag(tag);
        requestInterstitial(vpid, tag);
    }

    /**
     * Returns false when there is no record or no usable stored ad. It returns true for any stored
     * ad with neither h nor i set, even when the launch below is skipped by the v() check, by an
     * active interstitial or by the zone counter.
     */
    public final boolean showAd(final String placementId)
    {
        AdColonyAdHelper.PendingInterstitial pi = pendingInterstitials.get(placementId);
        if (pi == null) {
            return false;
        }

        AdColonyInterstitial ad = pi.interstitial;

        if (ad != null && !(ad.h || ad.i)) {
            if (Preconditions.v()) {

                AdController ad_controller = Preconditions.n();

                // Check if we can show the ad:
                if (ad.i) {
                    String str = "This ad object has already been shown. Please request a new ad " + "via AdColony.requestInterstitial.";
                    Logger.log(0, LogLevel.ERROR.type, str, LogLevel.ERROR.toConsole);
                } else if (ad.h) {
                    String str = "This ad object has expired. Please request a new ad " + "via AdColony.requestInterstitial.";
                    Logger.log(0, LogLevel.ERROR.type, str, LogLevel.ERROR.toConsole);
                } else if (ad_controller.interstitialActive) {
                    String str = "Can not show ad while an interstitial is" + " already active.";
                    Logger.log(0, LogLevel.ERROR.type, str, LogLevel.ERROR.toConsole);
                } else {
                    // Skip if ad is from ad per play zone:
                    AdColonyZone ad_zone = ad_controller.zones.get(ad.g);
                    // With a() above 1, the zone counter d lets one call in every a() calls
                    // launch. Example with a() returning 3 and d starting at 0: the first call
                    // shows and sets d to 2, the next two calls drop d to 1 and then 0 and skip,
                    // and the fourth call shows again.
                    boolean skip_per_play;
                    if (ad_zone != null) {
                        if (ad_zone.a() > 1) {
                            if (ad_zone.d != 0) {
                                ad_zone.d = ad_zone.d - 1;
                                skip_per_play = true;
                            } else {
                                ad_zone.d = ad_zone.a() - 1;
                                skip_per_play = false;
                            }
                        } else {
                            skip_per_play = false;
                        }
                    } else {
                        // With no zone entry for the ad's g, nothing is launched, yet showAd still
                        // returns true.
                        skip_per_play = true;
                    }

                    if (skip_per_play) {
                        Logger.log(0, LogLevel.DEBUG.type, "Skipping show()", LogLevel.DEBUG.toConsole);
                    } else {
                        JSONObject launchParams = new JSONObject();
                        Preconditions.h(launchParams, "zone_id", ad.g);
                        Preconditions.l(launchParams, "type", 0);
                        Preconditions.h(launchParams, "id", ad.e);
                        AdColonyZone zone = ad_controller.zones.get(ad.g);
                        // A missing reward listener for this zone is only logged; the launch
                        // message below is still sent.
                        if (zone != null && zone.e && ad_controller.rewardListener == null) {
                            String str = "Rewarded ad: show() called with no reward listener" + " set.";
                            Logger.log(0, LogLevel.ERROR.type, str, LogLevel.ERROR.toConsole);
                        }
                        new ServiceMessage("AdSession.launch_ad_unit", 1, launchParams).send();
                    }
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Returns early while a request is in flight or a usable ad is stored. An existing record
     * whose ad is flagged h or i is reused rather than replaced, so its tag is kept.
     */
    public final void requestInterstitial(final String placementId, final String tag) {
        AdColonyAdHelper.PendingInterstitial pi = pendingInterstitials.get(placementId);

        if (pi != null) {
            if (pi.loading) return;
            AdColonyInterstitial ci = pi.interstitial;
            if (ci != null) {
                boolean expired = ci.h || ci.i;
                if (!expired) {
                    return;
                }
            }
        } else {
            pi = new AdColonyAdHelper.PendingInterstitial();
            pi.tag = tag;
            pendingInterstitials.put(placementId, pi);
        }

        pi.loading = true;
        // captured lets each callback update this exact record, whereas remove(placementId) drops
        // whatever record is under that key when the callback runs.
        final AdColonyAdHelper.PendingInterstitial captured = pi;

        InterstitialListener listener = new InterstitialListener() {
            @Override
            public void onRequestFilled(AdColonyInterstitial ad) {
                captured.interstitial = ad;
                captured.loading = false;
                // Availability is reported under the tag stored on the record, not under the tag
                // passed to this call.
                if (videoPlacementIds.contains(placementId)) {
                    setVideoAvailability(captured.tag, true);
                } else if (interstitialPlacementIds.contains(placementId)) {
                    setInterstitialAvailability(captured.tag, true);
                }
            }

            @Override
            public void onExpiring(final AdColonyInterstitial ad) {
                // Compared by reference, so only the ad that onRequestFilled stored on this record
                // clears it.
                if (captured.interstitial == ad) { // Ignore callback if replaced.
                    pendingInterstitials.remove(placementId);
                    if (videoPlacementIds.contains(placementId)) {
                        setVideoAvailability(captured.tag, false);
                    } else if (interstitialPlacementIds.contains(placementId)) {
                        setInterstitialAvailability(captured.tag, false);
                    }
                }
            }

            @Override
            public void onClosed(AdColonyInterstitial ad) {
                // Closing does not reset availability. For interstitial ids the tag is looked up
                // again by placement id rather than taken from captured.tag.
                pendingInterstitials.remove(placementId);
                if (videoPlacementIds.contains(placementId)) {
                    dispatchVideoEnd();
                } else if (interstitialPlacementIds.contains(placementId)) {
                    String tag = InterstitialAdsNativeInterface.nativeGetTagForInterstitialPlacementId(placementId, "ad_colony");
                    dispatchInterstitialClosed(tag);
                }
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                pendingInterstitials.remove(placementId);
                if (videoPlacementIds.contains(placementId)) {
                    setVideoAvailability(captured.tag, false);
                } else if (interstitialPlacementIds.contains(placementId)) {
                    setInterstitialAvailability(captured.tag, false);
                }
            }
        };


        AdColony.requestInterstitial(placementId, listener);
    }
}
