// Stand-in for the Unity Ads SDK (published only as an AAR, which this build cannot use): a
// listener interface.
package com.unity3d.ads;

public interface IUnityAdsShowListener
{
    void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message);

    void onUnityAdsShowStart(String placementId);

    void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state);
}
