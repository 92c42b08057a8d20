// Stand-in for Google Mobile Ads (published only as an AAR on Google's repository, not reachable here): the
// options of native ads (the served ad is the one given with the fill, so they change nothing).
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoOptions;

public final class NativeAdOptions
{
    public static final int ORIENTATION_LANDSCAPE = 2;

    public static final class Builder
    {
        public Builder setRequestMultipleImages(boolean requestMultipleImages)
        {
            return this;
        }

        public Builder setImageOrientation(int imageOrientation)
        {
            return this;
        }

        public Builder setReturnUrlsForImageAssets(boolean returnUrlsForImageAssets)
        {
            return this;
        }

        public Builder setVideoOptions(VideoOptions videoOptions)
        {
            return this;
        }

        public NativeAdOptions build()
        {
            return new NativeAdOptions();
        }
    }
}
