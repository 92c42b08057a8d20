/*
 * Runnable that defers helper.loadInterstitial(adName) to whichever thread or executor runs it.
 */
package ads.helper;

public class DispatchInterstitialLoadTask implements Runnable {
    public final AdNetworkHelper helper;
    public final String adName;

    public DispatchInterstitialLoadTask(AdNetworkHelper helper, String adName) {
        this.helper = helper;
        this.adName = adName;
    }

    @Override
    public void run() {
        helper.loadInterstitial(adName);
    }
}
