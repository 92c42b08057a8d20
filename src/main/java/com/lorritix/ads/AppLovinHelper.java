/*
 * Drives two AppLovin ad paths for the shared helper, going by what each method does.
 * loadInterstitial preloads an incentivized ad and isInterstitialAvailable shows it, while
 * showInterstitial loads a zone ad and isVideoAvailable shows it through the dialog made in
 * initialize. Each path keeps its own loading flag and ad field. The flag is set when a load
 * starts, and the load callbacks, or for the zone ad its hiding, clear the state. Results reach
 * native code through setInterstitialAvailability and the dispatch calls, or, for the incentivized
 * ad, through nativeSetVideoAdAvailabe queued on the activity.
 */
package com.lorritix.ads;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.google.firebase.platforminfo.KotlinDetector;
import com.lorritix.ads.interstitials.InterstitialAdsNativeInterface;
import com.lorritix.utils.Console;

import ads.helper.AdNetworkHelper;

import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppLovinHelper extends AdNetworkHelper
{
    public static AppLovinHelper instance;

    /**
     * Replaced on each new preload and set to null on a failed load. A shown ad is not cleared, so
     * isAdReadyToDisplay decides whether a new preload starts.
     */
    public AppLovinIncentivizedInterstitial incentivizedAd = null;
    public boolean videoLoading = false;
    /**
     * Created in initialize and reused for every zone ad. isVideoAvailable replaces its display
     * listener before each show.
     */
    public AppLovinInterstitialAdDialog interstitialDialog = null;
    public boolean interstitialLoading = false;
    /**
     * Set by a successful zone load and cleared only in adHidden. While it is set,
     * showInterstitial starts no new load.
     */
    public AppLovinAd pendingInterstitialAd = null;

    public static AppLovinHelper getInstance()
    {
        if (instance == null) {
            instance = new AppLovinHelper();
        }
        return instance;
    }

    public AppLovinHelper()
    {
    }

    @Override
    public void initialize()
    {
        // Needs an activity; without one the call returns and can be repeated later.
        if (initialized.get() || activity == null) return;

        KotlinDetector.trace("AppLovinVideoHelper", "init", Console.Level.DEBUG);

        AppLovinSdk.initializeSdk(activity.getApplicationContext());
        interstitialDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(activity.getApplicationContext()), activity.getApplicationContext());

        initialized.set(true);
    }

    @Override
    public boolean isVideoAvailable(String tag)
    {
        // Not a pure check: with a loaded zone ad this shows it right away and returns true before
        // the ad is hidden.
        if (pendingInterstitialAd == null) {
            return false;
        }

        interstitialDialog.setAdDisplayListener(new AppLovinAdDisplayListener()
        {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd)
            {

            }

            @Override
            public void adHidden(AppLovinAd appLovinAd)
            {
                // Clearing the ad first lets showInterstitial load the next one. The tag is found
                // again from the ad's zone id.
                pendingInterstitialAd = null;
                String atag = InterstitialAdsNativeInterface.nativeGetTagForInterstitialPlacementId(appLovinAd.getZoneId(), "applovin");
                dispatchInterstitialClosed(atag);
            }
        });
        interstitialDialog.showAndRender(pendingInterstitialAd);
        return true;
    }

    @Override
    public boolean isInterstitialAvailable(String tag)
    {
        KotlinDetector.trace("AppLovinVideoHelper", "playVideoAd", Console.Level.DEBUG);
        // Shows the ad only when a preloaded one is ready; otherwise it returns false without
        // starting a load.
        if (incentivizedAd != null && incentivizedAd.isAdReadyToDisplay()) {

            // rewardPending becomes true only on userRewardVerified; each other outcome sets it to
            // false.
            AppLovinAdRewardListener rewardListener = new AppLovinAdRewardListener() {
                @Override
                public void userDeclinedToViewAd(AppLovinAd appLovinAd)
                {
                    KotlinDetector.trace("AppLovinVideoHelper", "userDeclinedToViewAd", Console.Level.DEBUG);
                    rewardPending.set(false);
                }

                @Override
                public void userOverQuota(AppLovinAd appLovinAd, Map map)
                {
                    KotlinDetector.trace("AppLovinVideoHelper", "userOverQuota", Console.Level.DEBUG);
                    rewardPending.set(false);
                }

                @Override
                public void userRewardRejected(AppLovinAd appLovinAd, Map map)
                {
                    KotlinDetector.trace("AppLovinVideoHelper", "userRewardRejected", Console.Level.DEBUG);
                    rewardPending.set(false);
                }

                @Override
                public void userRewardVerified(AppLovinAd appLovinAd, Map map)
                {
                    KotlinDetector.trace("AppLovinVideoHelper", "userRewardVerified", Console.Level.DEBUG);
                    rewardPending.set(true);
                }

                @Override
                public void validationRequestFailed(AppLovinAd appLovinAd, int i)
                {
                    KotlinDetector.trace("AppLovinVideoHelper", "validationRequestFailed", Console.Level.DEBUG);
                    rewardPending.set(false);
                }
            };

            AppLovinAdVideoPlaybackListener playbackListener = new AppLovinAdVideoPlaybackListener()
            {
                @Override
                public void videoPlaybackBegan(AppLovinAd appLovinAd)
                {
                    KotlinDetector.trace("AppLovinVideoHelper", "videoPlaybackBegan", Console.Level.DEBUG);
                }

                @Override
                public void videoPlaybackEnded(AppLovinAd appLovinAd, double v, boolean b)
                {
                    KotlinDetector.trace("AppLovinVideoHelper", "videoPlaybackEnded", Console.Level.DEBUG);
                }
            };

            AppLovinAdDisplayListener displayListener = new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd appLovinAd)
                {
                    KotlinDetector.trace("AppLovinVideoHelper", "adDisplayed", Console.Level.DEBUG);
                }

                @Override
                public void adHidden(AppLovinAd appLovinAd)
                {
                    KotlinDetector.trace("AppLovinVideoHelper", "adHidden", Console.Level.DEBUG);
                    // Hiding the ad is what reports the video end, whatever the reward outcome
                    // was.
                    dispatchVideoEnd();
                }
            };

            AppLovinAdClickListener clickListener = new AppLovinAdClickListener() {
                @Override
                public void adClicked(AppLovinAd appLovinAd)
                {
                    KotlinDetector.trace("AppLovinVideoHelper", "adClicked", Console.Level.DEBUG);
                }
            };

            // Returns true as soon as show is called; the reward and the end arrive later through
            // the listeners.
            incentivizedAd.show(activity, rewardListener, playbackListener, displayListener, clickListener);

           return true;
        }
        return false;
    }

    @Override
    public void loadInterstitial(String tag)
    {
        if (activity == null || !initialized.get()) return;
        KotlinDetector.trace("AppLovinVideoHelper", "requestVideoAd", Console.Level.DEBUG);
        // A new preload starts only when none is in flight and no ad is ready. For example, a
        // ready ad from an earlier load makes this call a no-op.
        if (!videoLoading && (incentivizedAd == null || !incentivizedAd.isAdReadyToDisplay())) {
            videoLoading = true;
            // Captured so each callback reports availability under the tag of the call that
            // started this load.
            final String adTag = tag;
            // The placement id comes from the video lookup, not the interstitial one.
            incentivizedAd = AppLovinIncentivizedInterstitial.create(AdNativeInterface.nativeGetVideoAdPlacementIdForTag(tag), AppLovinSdk.getInstance(activity.getApplicationContext()));
            incentivizedAd.preload(new AppLovinAdLoadListener()
            {
                @Override
                public void adReceived(AppLovinAd appLovinAd)
                {
                    videoLoading = false;
                    Runnable availableTask = new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            AdNativeInterface.nativeSetVideoAdAvailabe(adTag, true);
                        }
                    };
                    // activity is read again when the callback fires and skipped if it is null by
                    // then, in which case no availability update is queued.
                    Cocos2dxActivity gameActivity = activity;
                    if (gameActivity != null) {
                        gameActivity.e.queueEvent(availableTask);
                    }
                }

                @Override
                public void failedToReceiveAd(int errorCode)
                {
                    videoLoading = false;
                    // Dropping the failed object makes the next loadInterstitial create a fresh
                    // one.
                    incentivizedAd = null;
                    KotlinDetector.trace("AppLovinVideoHelper", "onRewardedVideoAdFailedToLoad", Console.Level.DEBUG);
                    Runnable unavailableTask = new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            AdNativeInterface.nativeSetVideoAdAvailabe(adTag, false);
                        }
                    };
                    Cocos2dxActivity gameActivity = activity;
                    if (gameActivity != null) {
                        gameActivity.e.queueEvent(unavailableTask);
                    }
                }
            });
        }
    }

    @Override
    public void showInterstitial(String tag)
    {
        // Only one interstitial load or loaded ad is allowed at a time. Calls are ignored until
        // adHidden or a failed load clears the state, and while no activity is set.
        if (activity == null || interstitialLoading || pendingInterstitialAd != null) {
            return;
        }

        final String adTag = tag;
        // The zone id comes from the interstitial lookup.
        String vpid = InterstitialAdsNativeInterface.nativeGetInterstitialPlacementIdForTag(tag);

        interstitialLoading = true;
        AppLovinSdk.getInstance(activity.getApplicationContext()).getAdService().loadNextAdForZoneId(
                vpid, new AppLovinAdLoadListener()
                {
                    @Override
                    public void adReceived(AppLovinAd appLovinAd)
                    {
                        // Both callbacks clear interstitialLoading, but only success stores the
                        // ad, which isVideoAvailable then shows.
                        interstitialLoading = false;
                        pendingInterstitialAd = appLovinAd;
                        setInterstitialAvailability(adTag, true);
                    }

                    @Override
                    public void failedToReceiveAd(int i)
                    {
                        // A failed load leaves pendingInterstitialAd null, so the next
                        // showInterstitial call can retry.
                        interstitialLoading = false;
                        setInterstitialAvailability(adTag, false);
                    }
                });
    }
}
