/*
 * Drops one loaded native ad from the helper's nativeAds map by its key, so later lookups of that
 * key find nothing; views already built from that ad are left as they are.
 */
package app.ads.nativeads.tasks;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.firebase.platforminfo.KotlinDetector;
import com.lorritix.ads.nativeads.GoogleNativeAdHelper;
import com.lorritix.utils.Console;

/**
 * Unregister a native ad in the GoogleNativeAdHelper.
 */
public class ClearNativeAdTask implements Runnable
{
    public ClearNativeAdTask(GoogleNativeAdHelper helper, String adKey)
    {
        this.helper = helper;
        this.adKey = adKey;
    }

    @Override
    public void run()
    {
        KotlinDetector.trace("GoogleNativeAdHelper", "clearNativeAd " + this.adKey, Console.Level.DEBUG);
        UnifiedNativeAd ad = this.helper.nativeAds.get(this.adKey);
        // A missing key only logs, so clearing the same key twice has no further effect.
        if (ad != null)
        {
            this.helper.nativeAds.remove(this.adKey);
        }
    }

    public final GoogleNativeAdHelper helper;

    // The internal key of the native Ad to be cleared
    public final String adKey;
}
