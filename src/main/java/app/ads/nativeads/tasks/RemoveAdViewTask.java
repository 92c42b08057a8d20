/*
 * Detaches the helper's current ad view from activity.h but keeps the adView reference; because
 * the view then has no parent, AddAdViewTask can attach it again later.
 */
package app.ads.nativeads.tasks;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.lorritix.ads.nativeads.GoogleNativeAdHelper;

/**
 * Remove a native ad view from the activity layout.
 */
public class RemoveAdViewTask implements Runnable
{
    public RemoveAdViewTask(GoogleNativeAdHelper helper)
    {
    }

    @Override
    public void run()
    {
        UnifiedNativeAdView adView = GoogleNativeAdHelper.getInstance().adView;
        if ( adView != null)
            GoogleNativeAdHelper.getInstance().activity.h.removeView(adView);
    }
}
