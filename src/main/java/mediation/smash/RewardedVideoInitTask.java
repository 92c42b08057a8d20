package mediation.smash;

import com.ironsource.mediationsdk.AbstractSmash;

import java.util.TimerTask;

/**
 * Init timeout of a rewarded-video smash: a smash still waiting becomes not available.
 */
public class RewardedVideoInitTask extends TimerTask {

    public final RewardedVideoSmash smash;

    public RewardedVideoInitTask(RewardedVideoSmash smash) {
        this.smash = smash;
    }

    @Override
    public void run() {
        if (smash.a == AbstractSmash.MEDIATION_STATE.INIT_PENDING) {
            smash.onRewardedVideoAvailabilityChanged(false);
        }
    }
}
