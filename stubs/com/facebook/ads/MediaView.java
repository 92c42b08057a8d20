// Stand-in for Facebook Audience Network (published only as an AAR, which this build cannot use): the
// view that shows a native ad's cover image or video, or its icon.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout
{
    public MediaView(Context context)
    {
        super(context);
    }
}
