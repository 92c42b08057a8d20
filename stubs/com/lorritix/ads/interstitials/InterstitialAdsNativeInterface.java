// TEMPORARY, not a stand-in: the natives of the given interstitial bridge
// (src/main/java/com/lorritix/ads/interstitials/InterstitialAdsNativeInterface.java) that
// ads.helper.AdNetworkHelper calls, so the helper compiles before that bridge joins the build
// (issue 17). Delete this file then.
package com.lorritix.ads.interstitials;

public class InterstitialAdsNativeInterface
{
    public static native void nativeOnInterstitialClosed(String adName);
    public static native void nativeSetNetworkAdAvailable(String adName, boolean available);
}
