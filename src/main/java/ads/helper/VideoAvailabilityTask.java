package ads.helper;

import java.util.concurrent.Callable;

/**
 * Callable that returns the helper's video availability for adName as a boxed Boolean.
 */
public class VideoAvailabilityTask implements Callable<Object> {

    public final String adName;
    public final AdNetworkHelper helper;

    public VideoAvailabilityTask(AdNetworkHelper helper, String adName) {
        this.helper = helper;
        this.adName = adName;
    }

    @Override
    public Object call() throws Exception {
        return helper.isVideoAvailable(adName);
    }
}
