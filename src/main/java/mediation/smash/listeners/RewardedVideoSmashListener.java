package mediation.smash.listeners;

import com.ironsource.mediationsdk.logger.IronSourceError;

/**
 * What a provider's adapter tells a rewarded-video smash.
 */
public interface RewardedVideoSmashListener {

    /** Rewarded. */
    void h();

    void k();

    void onRewardedVideoAdClosed();

    /** Load failed. */
    void n(IronSourceError error);

    /** Show failed. */
    void o(IronSourceError error);

    /** Availability changed. */
    void t(boolean available);

    void m();

    void onRewardedVideoAdOpened();

    /** Visible. */
    void q();

    /** Clicked. */
    void d();
}
