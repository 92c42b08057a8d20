/*
 * Destroys the cached native ad for one placement and drops it from helper.nativeAds, after a
 * DEBUG trace through KotlinDetector.trace.
 */
package app.facebook.social;

import com.facebook.ads.NativeAd;
import com.google.firebase.platforminfo.KotlinDetector;
import com.lorritix.facebook.FacebookNativeAdsHelper;
import com.lorritix.utils.Console;

public class ClearNativeAdRunnable implements Runnable
{
	public final FacebookNativeAdsHelper helper;

	public final String placementId;

	public ClearNativeAdRunnable(FacebookNativeAdsHelper helper, String placementId)
	{
		this.helper = helper;
		this.placementId = placementId;
	}

	@Override
	public void run()
	{
		KotlinDetector.trace("FacebookNativeAdsHelper", "clearNativeAd " + placementId, Console.Level.DEBUG);
		NativeAd ad = helper.nativeAds.get(placementId);
		// When no ad is cached for the id, nothing happens, so clearing the same placement twice
		// does nothing the second time. The ad layout built from the ad is not touched here.
		if (ad != null)
		{
			ad.destroy();
			helper.nativeAds.remove(placementId);
		}
	}
}
