/*
 * Builds a fresh native ad view for the ad stored under a key and stores it as the helper
 * singleton's adView. Inside it go a transparent call-to-action button, an optional media view and
 * an "Ad" label, each placed at coordinates given by the caller. Any previously stored view is
 * detached first. When postToUiThread is set, it hands off to AddAdViewTask on the UI thread,
 * which attaches the view; otherwise attaching is left to the caller.
 */
package app.ads.nativeads.tasks;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.firebase.platforminfo.KotlinDetector;
import com.lorritix.ads.nativeads.GoogleNativeAdHelper;
import com.lorritix.utils.Console;

/**
 * Create a view and register it in the GoogleNativeAdHelper.
 */
public class CreateAdViewTask implements Runnable
{
    /**
     * Takes four groups of values, for the outer view, the button, the media view and the label,
     * in that order; each group orders x, y, width and height differently, so pass them exactly as
     * the parameter list shows.
     */
    public CreateAdViewTask(
            GoogleNativeAdHelper helper,
            String key,
            float w, float h, float vx, float vy,
            float bx, float by, float bw, float bh,
            float mw, float mx, float my, float mh,
            float ax, float ay, float aw, float ah,
            boolean postToUiThread)
    {
        this.helper = helper;
        this.adKey = key;
        this.width = w;
        this.height = h;
        this.x = vx;
        this.y = vy;
        this.buttonX = bx;
        this.buttonY = by;
        this.buttonWidth = bw;
        this.buttonHeight = bh;
        this.mediaWidth = mw;
        this.mediaX = mx;
        this.mediaY = my;
        this.mediaHeight = mh;
        this.adX = ax;
        this.adY = ay;
        this.adWidth = aw;
        this.adHeight = ah;
        this.postToUiThread = postToUiThread;
    }

    @Override
    public void run()
    {
        Console.Level level = Console.Level.DEBUG;
        // Set helper current ad key
        this.helper.currentAdKey = this.adKey;
        // Create a view with the loaded native ad
        UnifiedNativeAd unifiedNativeAd = this.helper.getNativeAd(this.helper.currentAdKey);
        KotlinDetector.trace("GoogleNativeAdHelper", "createAdView", level);
        // The key is stored before this check, so a missing ad still leaves currentAdKey set to it
        // while the old view stays in place and attached.
        if (unifiedNativeAd == null)
        {
            KotlinDetector.trace("GoogleNativeAdHelper", "cannot find native ad", level);
            return;
        }
        // Create a new one every time
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Math.round(width), Math.round(height));

        // First remove any previous view
        UnifiedNativeAdView oldAdView = GoogleNativeAdHelper.getInstance().adView;
        // The old view must be detached before the adView reference is overwritten below, because
        // once it is replaced no task here can reach the old view to remove it.
        if ( oldAdView != null)
        {
            GoogleNativeAdHelper.getInstance().activity.h.removeView(oldAdView);
        }
        // Declare ad view
        UnifiedNativeAdView adView = new UnifiedNativeAdView(GoogleNativeAdHelper.getInstance().activity);
        // Set ad view position and size
        adView.setX(this.x);
        adView.setY(this.y);
        // Sizes are rounded to whole pixels, so a width of 320.6 becomes 321, while x and y keep
        // their fractional values.
        adView.setLayoutParams(params);
        // Add special button to the ad view
        Button button = new Button(GoogleNativeAdHelper.getInstance().activity);
        // With no text and a transparent background the button is an invisible touch area;
        // registering it below as the call-to-action view lets the ad SDK handle taps on it as ad
        // clicks.
        button.setText("");
        button.setX(this.buttonX);
        button.setY(this.buttonY);
        button.setVisibility(View.VISIBLE);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setLayoutParams(new FrameLayout.LayoutParams(Math.round(this.buttonWidth), Math.round(this.buttonHeight)));
        adView.addView(button);
        adView.setCallToActionView(button);
        // Add media view
        if (this.mediaWidth > 0) {
            // A media view is created only when mediaWidth is above zero; at zero or below, no
            // media is shown and mediaX, mediaY and mediaHeight are ignored.
            MediaView mediaView = new MediaView(GoogleNativeAdHelper.getInstance().activity);
            mediaView.setX(this.mediaX);
            mediaView.setY(this.mediaY);
            mediaView.setVisibility(View.VISIBLE);
            mediaView.setLayoutParams(new FrameLayout.LayoutParams(Math.round(this.mediaWidth), Math.round(this.mediaHeight)));
            adView.addView(mediaView);
            adView.setMediaView(mediaView);
        }
        // Add text "Ad"
        TextView adLabel = new TextView(GoogleNativeAdHelper.getInstance().activity);
        adLabel.setText("Ad");
        adLabel.setTextSize(11);
        adLabel.setTextColor(Color.WHITE);
        adLabel.setBackgroundColor(0xFFFFCC66);
        adLabel.setGravity(Gravity.CENTER);
        adLabel.setTypeface(null, Typeface.BOLD);
        adLabel.setX(this.adX);
        adLabel.setY(this.adY);
        adLabel.setVisibility(View.VISIBLE);
        adLabel.setLayoutParams(new FrameLayout.LayoutParams(Math.round(this.adWidth), Math.round(this.adHeight)));
        // The label is a plain child view and is not registered with the ad view as an asset.
        adView.addView(adLabel);
        // Add native ad to the ad view
        adView.setNativeAd(unifiedNativeAd);

        // Set new view
        GoogleNativeAdHelper.getInstance().adView = adView;

        // When postToUiThread is false, or the activity is null, the new view is stored but not
        // attached, and AddAdViewTask must run later to show it.
        if (this.postToUiThread)
        {
            GoogleNativeAdHelper instance = GoogleNativeAdHelper.getInstance();
            AddAdViewTask addAdViewTask = new AddAdViewTask(instance);
            Activity activity = instance.activity;
            if (activity != null)
                activity.runOnUiThread(addAdViewTask);
        }
    }

    public final GoogleNativeAdHelper helper;

    // Requested unique id of the native Ad
    public final String adKey;
    // Requested properties of the ad view
    // - Ad view
    public final boolean postToUiThread;
    public final float width;
    public final float height;
    public final float x;
    public final float y;
    // - Button view
    public final float buttonX;
    public final float buttonY;
    public final float buttonWidth;
    public final float buttonHeight;
    // - Media view
    public final float mediaWidth;
    public final float mediaX;
    public final float mediaY;
    public final float mediaHeight;
    // - Ad Text view
    public final float adX;
    public final float adY;
    public final float adWidth;
    public final float adHeight;
}
