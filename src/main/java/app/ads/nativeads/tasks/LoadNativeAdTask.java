/*
 * Requests a native ad for an ad unit from Google's ad loader. When the ad arrives, its text,
 * image and video details are read into strings with empty or default fallbacks. The ad is stored
 * in the helper singleton's nativeAds under a new numeric key, and an AdLoadedTask carrying those
 * strings and the key is queued through activity.e. A failed load is only traced, so nothing is
 * forwarded for it.
 */
package app.ads.nativeads.tasks;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.firebase.platforminfo.KotlinDetector;
import com.lorritix.ads.nativeads.GoogleNativeAdHelper;
import com.lorritix.utils.Console;

import app.webview.bridge.d3;
import app.webview.bridge.m1;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Load a native ad.
 * After the ad is loaded, it will register it in the GoogleNativeAdHelper.
 * It uses a internal UnifiedNativeAd.OnUnifiedNativeAdLoadedListener where we define what to do when the native ad is loaded
 */
public class LoadNativeAdTask implements Runnable
{
    /**
     * The helper argument is not kept; the load callback gets the singleton from
     * GoogleNativeAdHelper.getInstance() instead.
     */
    public LoadNativeAdTask(GoogleNativeAdHelper helper, String adUnitId)
    {
        this.adUnitId = adUnitId;
    }

    @Override
    public void run()
    {
        AdLoader.Builder builder = new AdLoader.Builder(Cocos2dxActivity.getContext(), adUnitId);

        // OnUnifiedNativeAdLoadedListener implementation.
        UnifiedNativeAd.OnUnifiedNativeAdLoadedListener onUnifiedNativeAdLoadedListener =
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener()
                {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd)
                    {
                        GoogleNativeAdHelper instance = GoogleNativeAdHelper.getInstance();
                        KotlinDetector.trace("GoogleNativeAdHelper", "onAppInstallAdLoaded", Console.Level.DEBUG);

                        // Each asset string is made non-null here, so AdLoadedTask gets empty
                        // strings rather than nulls for a missing headline, body, video, image,
                        // call to action or advertiser.
                        String headline = unifiedNativeAd.getHeadline() != null ? unifiedNativeAd.getHeadline() : "";
                        String body = unifiedNativeAd.getBody() != null ? unifiedNativeAd.getBody() : "";
                        d3 nativeAdImpl = (d3)unifiedNativeAd;
                        m1 mediaImage = nativeAdImpl.c;
                        String vidUrl = mediaImage != null &&
                                        mediaImage.c != null
                                ? mediaImage.c.toString()
                                : "";
                        // Only the first image's URI is used; with no images, imgUrl is empty.
                        String imgUrl = nativeAdImpl.b.size() > 0
                                ? nativeAdImpl.b.get(0).getUri().toString()
                                : "";
                        String cta = unifiedNativeAd.getCallToAction() != null ? unifiedNativeAd.getCallToAction() : "";
                        // The static counter is incremented before use, so at 4 this ad is stored
                        // under "5" and key then reads back "5"; these two lines must stay in this
                        // order for key to match the stored entry.
                        instance.nativeAds.put(String.valueOf(++GoogleNativeAdHelper.adCounter), unifiedNativeAd);
                        String key = String.valueOf(GoogleNativeAdHelper.adCounter);
                        // A missing rating becomes "0", and store is passed as the text "true" or
                        // "false" depending on whether the ad has a store name.
                        String rating = unifiedNativeAd.getStarRating() != null ? unifiedNativeAd.getStarRating().toString() : "0";
                        String adv = unifiedNativeAd.getAdvertiser() != null ? unifiedNativeAd.getAdvertiser() : "";
                        String store = unifiedNativeAd.getStore() != null ? "true" : "false";
                        unifiedNativeAd.getVideoController().hasVideoContent();

                        // Forward the ad data to the GL thread
                        AdLoadedTask loadedTask = new AdLoadedTask(instance, headline, body, vidUrl, imgUrl, cta, store, adUnitId, key, adv, rating);
                        Cocos2dxActivity activity = instance.activity;
                        // With no activity, the ad stays stored under its key but no AdLoadedTask
                        // is queued for it.
                        if (activity != null)
                            activity.e.queueEvent(loadedTask);
                    }
                };

        builder.forUnifiedNativeAd(onUnifiedNativeAdLoadedListener);

        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                KotlinDetector.trace("GoogleNativeAdHelper", "onAdFailedToLoad", Console.Level.DEBUG);
            }
        };
        builder.withAdListener(adListener);

        // Options of the ad
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setRequestMultipleImages(false)
                .setImageOrientation(NativeAdOptions.ORIENTATION_LANDSCAPE)
                .setReturnUrlsForImageAssets(false)
                .setVideoOptions(new VideoOptions.Builder()
                        .setStartMuted(true)
                        .build()
                )
                .build();

        // The options ask for a single landscape image and for video that starts muted.
        builder.withNativeAdOptions(adOptions);

        // Request
        AdLoader adLoader = builder.build();

        PublisherAdRequest request = new PublisherAdRequest.Builder()
                .addTestDevice("B7397D98B6148689AD4B0FF116222D93")
                .build();

        // Loading is asynchronous: run returns at once and the listeners above are called later.
        adLoader.loadAd(request);
    }

    // The AdUnitId of the native Ad to be loaded
    public final String adUnitId;
}
