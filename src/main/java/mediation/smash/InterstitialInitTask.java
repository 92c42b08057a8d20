package mediation.smash;

import com.ironsource.mediationsdk.logger.IronSourceError;

import java.util.TimerTask;

/**
 * Init timeout of an interstitial smash: a smash still waiting fails its init.
 */
public class InterstitialInitTask extends TimerTask {

    public final InterstitialSmash smash;

    public InterstitialInitTask(InterstitialSmash smash) {
        this.smash = smash;
    }

    @Override
    public void run() {
        smash.onInterstitialInitFailed(new IronSourceError(1032, smash.e + ": init timed out"));
    }
}
