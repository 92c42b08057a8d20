// Stand-in for Facebook Audience Network (published only as an AAR, which this build cannot use): the
// AdChoices view of a native ad, with its icon colour and whether it shows one icon only.
package com.facebook.ads;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class AdOptionsView extends FrameLayout
{
    private int iconColor;
    private boolean singleIcon;

    public AdOptionsView(Context context, NativeAdBase ad, ViewGroup adLayout)
    {
        super(context);
    }

    public void setIconColor(int color)
    {
        iconColor = color;
    }

    public void setSingleIcon(boolean singleIcon)
    {
        this.singleIcon = singleIcon;
    }
}
