// Stand-in for Google Mobile Ads (published only as an AAR on Google's repository, not reachable here): the
// view a native ad is shown in: its call-to-action and media views are the ad's, and the view holds
// the ad it shows; a click on its call-to-action view is a click on that ad.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout
{
    private View callToActionView;
    private MediaView mediaView;
    private UnifiedNativeAd nativeAd;

    public UnifiedNativeAdView(Context context)
    {
        super(context);
    }

    /** A click on the call-to-action view counts as a click on the ad this view holds then. */
    public void setCallToActionView(View view)
    {
        callToActionView = view;
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (nativeAd != null) nativeAd.clicks++;
            }
        });
    }

    public void setMediaView(MediaView view)
    {
        mediaView = view;
    }

    public void setNativeAd(UnifiedNativeAd ad)
    {
        nativeAd = ad;
    }
}
