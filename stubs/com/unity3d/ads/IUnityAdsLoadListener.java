// Stand-in for the Unity Ads SDK (published only as an AAR, which this build cannot use): a
// listener interface.
package com.unity3d.ads;

public interface IUnityAdsLoadListener
{
    void onUnityAdsAdLoaded(String placementId);

    void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message);
}
