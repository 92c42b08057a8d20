// Stand-in for the AdColony SDK (published only as an AAR, which this build cannot use): the
// listener of an interstitial request, under its obfuscated name. Every callback is optional.
package internal.adsdk.core;

import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyZone;

public abstract class InterstitialListener
{
    public void onRequestFilled(AdColonyInterstitial ad) {}

    public void onRequestNotFilled(AdColonyZone zone) {}

    public void onOpened(AdColonyInterstitial ad) {}

    public void onClosed(AdColonyInterstitial ad) {}

    public void onExpiring(AdColonyInterstitial ad) {}
}
