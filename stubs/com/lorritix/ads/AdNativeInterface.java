// Stand-in for the engine's side of the rewarded-video bridge: only its native declarations, so the
// ad helpers can report to the engine before the bridge itself (src/main/java, still excluded in
// pom.xml) joins the build. Delete this file when that exclude line goes.
package com.lorritix.ads;

public class AdNativeInterface
{
    public static native String nativeGetVideoAdPlacementIdForTag(String adTag);
    public static native String nativeGetTagForVideoPlacementId(String adPlacementId, String providerName);
    public static native void nativeSetVideoAdAvailabe(String adTag, boolean availabe);
    public static native void nativeRewardUser();
    public static native void nativeOnVideoEnd();
}
