// Stand-in for Facebook Audience Network (published only as an AAR, which this build cannot use): a
// native banner ad (the small format). The app keeps and lays out its banner ads as native ads, so
// here it is one.
package com.facebook.ads;

import android.content.Context;

public class NativeBannerAd extends NativeAd
{
    public NativeBannerAd(Context context, String placementId)
    {
        super(context, placementId);
    }
}
