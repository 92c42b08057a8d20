/*
 * Callable that returns helper.isInterstitialAvailable(adName), so the check can run on whichever
 * thread executes it.
 */
package ads.helper;

import java.util.concurrent.Callable;

public class InterstitialAvailabilityTask implements Callable<Boolean> {

    public final AdNetworkHelper helper;
    public final String adName;

    public InterstitialAvailabilityTask(AdNetworkHelper helper, String adName) {
        this.helper = helper;
        this.adName = adName;
    }

    @Override
    public Boolean call() throws Exception {
        return helper.isInterstitialAvailable(adName);
    }
}
