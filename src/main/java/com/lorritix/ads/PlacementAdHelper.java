package com.lorritix.ads;

import com.lorritix.ads.interstitials.InterstitialAdsNativeInterface;

import ads.helper.AdNetworkHelper;

/**
 * A network whose rewarded videos and interstitials are both placements, loaded and shown alike.
 * Native code names the placement of each tag; the swapped hook names of AdNetworkHelper land on
 * load and show here.
 */
public abstract class PlacementAdHelper extends AdNetworkHelper
{
    /** Loads the placement; its availability is reported under the tag. */
    protected abstract void load(String placementId, String tag, boolean video);

    /** Shows the loaded placement; false when there is none. */
    protected abstract boolean show(String placementId, String tag, boolean video);

    /** Loads a rewarded video. */
    @Override
    public void loadInterstitial(String tag)
    {
        if (activity == null || !initialized.get()) return;
        load(AdNativeInterface.nativeGetVideoAdPlacementIdForTag(tag), tag, true);
    }

    /** Loads an interstitial. */
    @Override
    public void showInterstitial(String tag)
    {
        if (activity == null || !initialized.get()) return;
        load(InterstitialAdsNativeInterface.nativeGetInterstitialPlacementIdForTag(tag), tag, false);
    }

    /** Shows the loaded rewarded video; false when there is none. */
    @Override
    public boolean isInterstitialAvailable(String tag)
    {
        if (!initialized.get()) return false;
        return show(AdNativeInterface.nativeGetVideoAdPlacementIdForTag(tag), tag, true);
    }

    /** Shows the loaded interstitial; false when there is none. */
    @Override
    public boolean isVideoAvailable(String tag)
    {
        if (!initialized.get()) return false;
        return show(InterstitialAdsNativeInterface.nativeGetInterstitialPlacementIdForTag(tag), tag, false);
    }

    protected void report(String tag, boolean video, boolean available)
    {
        if (video) {
            setVideoAvailability(tag, available);
        } else {
            setInterstitialAvailability(tag, available);
        }
    }

    protected void finish(String tag, boolean video)
    {
        if (video) {
            dispatchVideoEnd();
        } else {
            dispatchInterstitialClosed(tag);
        }
    }
}
