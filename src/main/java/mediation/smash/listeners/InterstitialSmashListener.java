package mediation.smash.listeners;

import com.ironsource.mediationsdk.logger.IronSourceError;

/**
 * What a provider's adapter tells an interstitial smash.
 */
public interface InterstitialSmashListener {

    void onInterstitialInitSuccess();

    /** Init failed. */
    void e(IronSourceError error);

    /** Ad ready. */
    void j();

    /** Load failed. */
    void c(IronSourceError error);

    /** Opened. */
    void s();

    /** Show succeeded. */
    void u();

    /** Show failed. */
    void p(IronSourceError error);

    void onInterstitialAdClicked();

    /** Closed. */
    void r();

    /** Visible. */
    void f();
}
