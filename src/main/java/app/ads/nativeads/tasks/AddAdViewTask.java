package app.ads.nativeads.tasks;

import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.firebase.platforminfo.KotlinDetector;
import com.lorritix.ads.nativeads.GoogleNativeAdHelper;
import com.lorritix.utils.Console;

/**
 * Add a native ad view to the activity layout to display it on the screen.
 */
public class AddAdViewTask implements Runnable
{
    public AddAdViewTask(GoogleNativeAdHelper helper)
    {
        this.helper = helper;
    }

    @Override
    public void run()
    {
        Console.Level level = Console.Level.DEBUG;
        // Get current ad and view
        UnifiedNativeAd ad = this.helper.getNativeAd(this.helper.currentAdKey);
        FrameLayout adView = GoogleNativeAdHelper.getInstance().adView;
        // if the view has not been already added, add it
        if ((ad != null) && (adView != null) && (adView.getParent() == null))
        {
            KotlinDetector.trace("GoogleNativeAdHelper", "addAdView", level);
            // Add loaded view
            GoogleNativeAdHelper.getInstance().activity.h.addView(adView);
            KotlinDetector.trace("GoogleNativeAdHelper", "view parent? " + (adView.getParent() == null ? "null" : "OK"), level);
        }
    }

    public final GoogleNativeAdHelper helper;
}
