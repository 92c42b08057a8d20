// Stand-in for Facebook Audience Network (published only as an AAR, which this build cannot use): a
// native ad. Registering a view for interaction makes its clickable views report clicks on the ad
// to the ad's listener.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeAd extends NativeAdBase
{
    public NativeAd(Context context, String placementId)
    {
        super(context, placementId);
    }

    public void registerViewForInteraction(View view, MediaView mediaView, MediaView iconView, List<View> clickableViews)
    {
        for (View clickable : clickableViews) {
            clickable.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (listener != null) listener.onAdClicked(NativeAd.this);
                }
            });
        }
    }
}
