package app.ads.nativeads.tasks;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.lorritix.ads.nativeads.GoogleNativeAdHelper;

/**
 * Remove a native view from the activity layout.
 * Also erase the helper current ad key.
 */
public class ResetNativeAdTask implements Runnable
{
    public ResetNativeAdTask(GoogleNativeAdHelper helper)
    {
        this.helper = helper;
    }

    @Override
    public void run()
    {
        // With both the key and the view cleared, AddAdViewTask does nothing until a new view is
        // created. The ad itself stays registered.
        this.helper.currentAdKey = null;
        UnifiedNativeAdView adView = GoogleNativeAdHelper.getInstance().adView;
        if ( adView != null)
            GoogleNativeAdHelper.getInstance().activity.h.removeView(adView);
        GoogleNativeAdHelper.getInstance().adView = null;
    }

    public final GoogleNativeAdHelper helper;
}
