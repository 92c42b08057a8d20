// Stand-in for Google Mobile Ads (published only as an AAR on Google's repository, not reachable here): the
// view that shows a native ad's main image or video.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout
{
    public MediaView(Context context)
    {
        super(context);
    }
}
