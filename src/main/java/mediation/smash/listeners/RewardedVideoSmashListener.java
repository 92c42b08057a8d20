/*
 * Unlike the app-facing rewarded listener, reward and click carry no Placement here, and load
 * failure, visibility, k and m appear only on this side.
 */
package mediation.smash.listeners;

import com.ironsource.mediationsdk.logger.IronSourceError;

/**
 * What a provider's adapter tells a rewarded-video smash.
 */
public interface RewardedVideoSmashListener {

    void onRewardedVideoAdRewarded();

    void k();

    void onRewardedVideoAdClosed();

    void onRewardedVideoLoadFailed(IronSourceError error);

    void onRewardedVideoAdShowFailed(IronSourceError error);

    void onRewardedVideoAvailabilityChanged(boolean available);

    void m();

    void onRewardedVideoAdOpened();

    void onRewardedVideoAdVisible();

    void onRewardedVideoAdClicked();
}
