// Stand-in for an ironSource mediation adapter: the plain ad network of one provider. It has no
// ads until a test gives it some (interstitialFill, rewardedVideoFill) and reaches no network. It
// answers on the main looper; a shown ad stays on screen until the user clicks or closes it
// (click, close).
package com.ironsource.mediationsdk;

import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;

import java.util.ArrayList;
import java.util.List;

import mediation.smash.listeners.InterstitialSmashListener;
import mediation.smash.listeners.RewardedVideoSmashListener;

import org.json.JSONObject;

/**
 * Concrete here, unlike ironSource's abstract AbstractAdapter, so any provider without its own
 * adapter uses this fill simulation directly.
 */
public class AbstractAdapter
{
    public final String providerName;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final List<Object> listeners = new ArrayList<>();
    /** Ads the network can still fill. */
    public int interstitialFill;
    public int rewardedVideoFill;
    /** Init fails with this error when set. */
    public IronSourceError initError;
    public boolean interstitialLoaded;
    public boolean rewardedVideoLoaded;
    /** The listener of the ad on screen. */
    public Object showing;

    public AbstractAdapter(String providerName)
    {
        this.providerName = providerName;
    }

    private IronSourceError noFill()
    {
        return new IronSourceError(509, providerName + ": no fill");
    }

    public void addInterstitialListener(InterstitialSmashListener listener)
    {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void initInterstitial(String appKey, String userId, JSONObject config, final InterstitialSmashListener listener)
    {
        handler.post(() -> {
            if (initError == null) listener.onInterstitialInitSuccess();
            else listener.onInterstitialInitFailed(initError);
        });
    }

    public void loadInterstitial(JSONObject config, final InterstitialSmashListener listener)
    {
        handler.post(() -> {
            // A reload while an ad is still loaded takes no fill: with interstitialFill 1, two
            // loads both report ready and leave the fill at 0.
            if (!interstitialLoaded && interstitialFill > 0) {
                interstitialFill--;
                interstitialLoaded = true;
            }
            if (interstitialLoaded) listener.onInterstitialAdReady();
            else listener.onInterstitialAdLoadFailed(noFill());
        });
    }

    public void showInterstitial(JSONObject config, final InterstitialSmashListener listener)
    {
        handler.post(() -> {
            if (!interstitialLoaded) {
                listener.onInterstitialAdShowFailed(noFill());
                return;
            }
            interstitialLoaded = false;
            showing = listener;
            listener.onInterstitialAdOpened();
            listener.onInterstitialAdVisible();
            listener.onInterstitialAdShowSucceeded();
        });
    }

    public void addRewardedVideoListener(RewardedVideoSmashListener listener)
    {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void initRewardedVideo(String appKey, String userId, JSONObject config, final RewardedVideoSmashListener listener)
    {
        if (initError != null) {
            handler.post(() -> listener.onRewardedVideoAvailabilityChanged(false));
        } else {
            fetchRewardedVideoForAutomaticLoad(config, listener);
        }
    }

    public void fetchRewardedVideoForAutomaticLoad(JSONObject config, final RewardedVideoSmashListener listener)
    {
        handler.post(() -> {
            if (!rewardedVideoLoaded && rewardedVideoFill > 0) {
                rewardedVideoFill--;
                rewardedVideoLoaded = true;
            }
            // A failed fetch reports the load failure first, then availability false; a successful
            // fetch reports availability true.
            if (!rewardedVideoLoaded) listener.onRewardedVideoLoadFailed(noFill());
            listener.onRewardedVideoAvailabilityChanged(rewardedVideoLoaded);
        });
    }

    public boolean isRewardedVideoAvailable(JSONObject config)
    {
        return rewardedVideoLoaded;
    }

    public void showRewardedVideo(JSONObject config, final RewardedVideoSmashListener listener)
    {
        handler.post(() -> {
            if (!rewardedVideoLoaded) {
                listener.onRewardedVideoAdShowFailed(noFill());
                return;
            }
            rewardedVideoLoaded = false;
            showing = listener;
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoAdVisible();
            listener.onRewardedVideoAvailabilityChanged(false);
        });
    }

    /** The user taps the ad on screen. */
    public void click()
    {
        final Object ad = showing;
        handler.post(() -> {
            if (ad instanceof RewardedVideoSmashListener) ((RewardedVideoSmashListener) ad).onRewardedVideoAdClicked();
            else if (ad instanceof InterstitialSmashListener) ((InterstitialSmashListener) ad).onInterstitialAdClicked();
        });
    }

    /** The user closes the ad on screen; a rewarded video watched to its end rewards first. */
    public void close(final boolean watchedToEnd)
    {
        // showing is read and cleared before the post, so a second close that comes before the
        // user opens another ad reaches no listener.
        final Object ad = showing;
        showing = null;
        handler.post(() -> {
            if (ad instanceof RewardedVideoSmashListener) {
                if (watchedToEnd) ((RewardedVideoSmashListener) ad).onRewardedVideoAdRewarded();
                ((RewardedVideoSmashListener) ad).onRewardedVideoAdClosed();
            } else if (ad instanceof InterstitialSmashListener) {
                ((InterstitialSmashListener) ad).onInterstitialAdClosed();
            }
        });
    }
}
