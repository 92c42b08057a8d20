/*
 * Captures a native ad's ten text values as final fields when built, so the task can later pass
 * them, unchanged and in a fixed order, to one static native callback.
 */
package app.ads.nativeads.tasks;

import com.lorritix.ads.nativeads.GoogleNativeAdHelper;

/**
 * Hands a loaded native ad's assets and its key to native code, on the GL thread.
 */
public class AdLoadedTask implements Runnable
{
    public AdLoadedTask(GoogleNativeAdHelper helper, String headline, String body, String videoUrl, String imageUrl,
            String callToAction, String store, String adUnitId, String key, String advertiser, String rating)
    {
        this.headline = headline;
        this.body = body;
        this.videoUrl = videoUrl;
        this.imageUrl = imageUrl;
        this.callToAction = callToAction;
        this.store = store;
        this.adUnitId = adUnitId;
        this.key = key;
        this.advertiser = advertiser;
        this.rating = rating;
    }

    @Override
    public void run()
    {
        // Every argument is a String, so the order here must match the native method's parameter
        // order; a swap would still compile but hand each asset to the wrong parameter.
        GoogleNativeAdHelper.nativeOnNativeAdLoaded(headline, body, videoUrl, imageUrl, callToAction, store, adUnitId, key, advertiser, rating);
    }

    public final String headline;
    public final String body;
    public final String videoUrl;
    public final String imageUrl;
    public final String callToAction;
    // "true" when the ad names a store
    public final String store;
    public final String adUnitId;
    public final String key;
    public final String advertiser;
    public final String rating;
}
