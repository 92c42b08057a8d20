/*
 * Callable that returns helper.isVideoAvailable(adName), so the check can run on whichever thread
 * executes it.
 */
package ads.helper;

import java.util.concurrent.Callable;

public class VideoAvailabilityTask implements Callable<Boolean> {

    public final String adName;
    public final AdNetworkHelper helper;

    public VideoAvailabilityTask(AdNetworkHelper helper, String adName) {
        this.helper = helper;
        this.adName = adName;
    }

    @Override
    public Boolean call() throws Exception {
        return helper.isVideoAvailable(adName);
    }
}
