// TEMPORARY, not a stand-in: the natives of the given rewarded-video bridge
// (src/main/java/com/lorritix/ads/AdNativeInterface.java) that ads.helper.AdNetworkHelper calls, so
// the helper compiles before that bridge joins the build (issue 17). Delete this file then.
package com.lorritix.ads;

public class AdNativeInterface
{
    public static native void nativeSetVideoAdAvailabe(String adTag, boolean availabe);
    public static native void nativeRewardUser();
    public static native void nativeOnVideoEnd();
}
