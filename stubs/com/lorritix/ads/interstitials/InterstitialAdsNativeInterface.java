// Stand-in for the engine's side of the interstitial bridge: only its native declarations, so the
// ad helpers can report to the engine before the bridge itself (src/main/java, still excluded in
// pom.xml) joins the build. Delete this file when that exclude line goes.
package com.lorritix.ads.interstitials;

public class InterstitialAdsNativeInterface
{
	public static native void nativeOnInterstitialClosed(String adName_);
	public static native String nativeGetInterstitialPlacementIdForTag(String adNetworkKey_);
	public static native String nativeGetTagForInterstitialPlacementId(String adNetworkKey_, String placementId_);
	public static native void nativeSetNetworkAdAvailable(String adNetworkKey_, boolean isAvailable_);
}
