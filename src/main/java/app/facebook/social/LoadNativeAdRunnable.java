/*
 * Starts loading a native ad for one placement, choosing the ad type by comparing the placement
 * with the small placement id from nativeGetNativeAdsPlacementId. Loading is asynchronous. On
 * success, FacebookNativeAdsHelper.onAdLoaded receives the ad with the same placement id; a
 * failure is only logged, and the other listener events are ignored.
 */
package app.facebook.social;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.firebase.platforminfo.KotlinDetector;
import com.lorritix.facebook.FacebookAdsNativeInterface;
import com.lorritix.facebook.FacebookNativeAdsHelper;
import com.lorritix.utils.Console;

public class LoadNativeAdRunnable implements Runnable
{
	public final FacebookNativeAdsHelper helper;

	public final String placementId;

	public LoadNativeAdRunnable(FacebookNativeAdsHelper helper, String placementId)
	{
		this.helper = helper;
		this.placementId = placementId;
	}

	@Override
	public void run()
	{
		KotlinDetector.trace("FacebookNativeAdsHelper", "loadNativeAd", Console.Level.DEBUG);

		// This id is fetched again on each run, so a change on the native side takes effect at the
		// next load.
		String bannerId = FacebookAdsNativeInterface.nativeGetNativeAdsPlacementId("fb", "small", "0");
		NativeAdBase nativeAd;
		NativeAdBase.NativeLoadAdConfig loadAdConfig;
		// The small placement is loaded as a banner ad
		if (placementId.equals(bannerId))
		{
			nativeAd = new NativeBannerAd(helper.activity, placementId);
			loadAdConfig = nativeAd.buildLoadAdConfig().withAdListener(new NativeAdListener()
			{
				@Override
				public void onMediaDownloaded(Ad ad)
				{
				}
				@Override
				public void onError(Ad ad, AdError error)
				{
					// Nothing is reported back on failure, so the caller only ever learns about
					// ads that loaded.
					KotlinDetector.trace("FacebookNativeAdsHelper", "Ad failed to load: " + error.getErrorMessage(), Console.Level.ERROR);
				}
				@Override
				public void onAdLoaded(Ad ad)
				{
					FacebookNativeAdsHelper.getInstance().onAdLoaded(ad, placementId);
				}
				@Override
				public void onAdClicked(Ad ad)
				{
				}
				@Override
				public void onLoggingImpression(Ad ad)
				{
				}
			}).build();
		}
		else
		{
			nativeAd = new NativeAd(helper.activity, placementId);
			loadAdConfig = nativeAd.buildLoadAdConfig().withAdListener(new NativeAdListener()
			{
				@Override
				public void onMediaDownloaded(Ad ad)
				{
				}
				@Override
				public void onError(Ad ad, AdError error)
				{
					KotlinDetector.trace("FacebookNativeAdsHelper", "Ad failed to load: " + error.getErrorMessage(), Console.Level.ERROR);
				}
				@Override
				public void onAdLoaded(Ad ad)
				{
					FacebookNativeAdsHelper.getInstance().onAdLoaded(ad, placementId);
				}
				@Override
				public void onAdClicked(Ad ad)
				{
				}
				@Override
				public void onLoggingImpression(Ad ad)
				{
				}
			}).build();
		}
		// The load config carries the listener, so results arrive only through the listener built
		// above.
		nativeAd.loadAd(loadAdConfig);
	}
}
