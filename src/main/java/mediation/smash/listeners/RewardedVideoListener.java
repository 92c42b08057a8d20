/*
 * Availability is pushed as a boolean; the reward and click callbacks carry the Placement, so the
 * app can read rewardName and rewardAmount.
 */
package mediation.smash.listeners;

import com.ironsource.mediationsdk.logger.IronSourceError;

import mediation.smash.config.Placement;

/**
 * What the rewarded-video manager tells the app.
 */
public interface RewardedVideoListener {

    void onRewardedVideoAvailabilityChanged(boolean available);

    void onRewardedVideoAdOpened();

    void onRewardedVideoAdRewarded(Placement placement);

    void onRewardedVideoAdClicked(Placement placement);

    void onRewardedVideoAdShowFailed(IronSourceError error);

    void onRewardedVideoAdClosed();
}
