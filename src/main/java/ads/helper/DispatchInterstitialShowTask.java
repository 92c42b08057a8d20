/*
 * Runnable that defers helper.showInterstitial(adName) to whichever thread or executor runs it.
 */
package ads.helper;

public class DispatchInterstitialShowTask implements Runnable {
    public final AdNetworkHelper helper;
    public final String adName;

    public DispatchInterstitialShowTask(AdNetworkHelper helper, String adName) {
        this.helper = helper;
        this.adName = adName;
    }

    @Override
    public void run() {
        helper.showInterstitial(adName);
    }
}
