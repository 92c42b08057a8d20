package mediation.smash;

import com.ironsource.mediationsdk.logger.IronSourceError;

import java.util.TimerTask;

/**
 * Load timeout of an interstitial smash: a smash still loading fails its load.
 */
public class InterstitialLoadTask extends TimerTask {

    public final InterstitialSmash smash;

    public InterstitialLoadTask(InterstitialSmash smash) {
        this.smash = smash;
    }

    @Override
    public void run() {
        smash.onInterstitialAdLoadFailed(new IronSourceError(1052, smash.e + ": load timed out"));
    }
}
