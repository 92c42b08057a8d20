/*
 * Static entry points through which native code drives Audience Network native ads. Each method
 * wraps its arguments in a runnable bound to the FacebookNativeAdsHelper singleton and runs it on
 * the UI thread of that helper's activity. The runnable is dropped while there is no activity. The
 * two native methods go the other way: one asks native code for a placement id, and the other is
 * called from FacebookNativeAdsHelper.onAdLoaded on the GL thread.
 */
package com.lorritix.facebook;

import android.app.Activity;

import app.facebook.social.AddAdViewRunnable;
import app.facebook.social.ClearNativeAdRunnable;
import app.facebook.social.LoadNativeAdRunnable;
import app.facebook.social.NativeAdLayoutRunnable;
import app.facebook.social.RemoveAdViewRunnable;
import app.facebook.social.ResetNativeAdRunnable;

/**
 * Native code's calls for Audience Network native ads, run on the UI thread.
 */
public class FacebookAdsNativeInterface
{
	/**
	 * Network, size and index all cross as strings.
	 */
	public static native String nativeGetNativeAdsPlacementId(String network, String size, String index);

	public static native void nativeOnNativeAdLoaded(String placementId);

	public static void loadNativeAd(String placementId)
	{
		post(new LoadNativeAdRunnable(FacebookNativeAdsHelper.getInstance(), placementId));
	}

	/**
	 * The geometry of the container, panel, cover, icon and Audience Network icon passes through
	 * unchanged, together with showOnLoad.
	 */
	public static void layoutNativeAd(String placementId, float containerWidth, float containerHeight, float containerX, float containerY,
			float panelX, float panelY, float panelWidth, float panelHeight, float coverX, float coverY, float coverWidth, float coverHeight,
			float iconX, float iconY, float iconWidth, float iconHeight, float fbIconWidth, float fbIconHeight, float fbIconX, float fbIconY,
			boolean showOnLoad)
	{
		post(new NativeAdLayoutRunnable(FacebookNativeAdsHelper.getInstance(), placementId, containerWidth, containerHeight, containerX, containerY,
				panelX, panelY, panelWidth, panelHeight, coverX, coverY, coverWidth, coverHeight,
				iconX, iconY, iconWidth, iconHeight, fbIconWidth, fbIconHeight, fbIconX, fbIconY, showOnLoad));
	}

	public static void addAdView()
	{
		post(new AddAdViewRunnable(FacebookNativeAdsHelper.getInstance()));
	}

	public static void removeAdView()
	{
		post(new RemoveAdViewRunnable(FacebookNativeAdsHelper.getInstance()));
	}

	public static void resetNativeAd()
	{
		post(new ResetNativeAdRunnable(FacebookNativeAdsHelper.getInstance()));
	}

	public static void clearNativeAd(String placementId)
	{
		post(new ClearNativeAdRunnable(FacebookNativeAdsHelper.getInstance(), placementId));
	}

	private static void post(Runnable runnable)
	{
		// The activity is read on each call, so calls made before the helper has one are lost.
		Activity activity = FacebookNativeAdsHelper.getInstance().activity;
		if (activity != null)
		{
			activity.runOnUiThread(runnable);
		}
	}
}
