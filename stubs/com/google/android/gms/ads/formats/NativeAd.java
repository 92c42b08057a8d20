// Stand-in for Google Mobile Ads (published only as an AAR on Google's repository, not reachable here): the
// native-ad base, of which only the image asset is used.
package com.google.android.gms.ads.formats;

import android.net.Uri;

public abstract class NativeAd
{
    /** An image asset, by its URI. */
    public static class Image
    {
        private final Uri uri;

        public Image(Uri uri)
        {
            this.uri = uri;
        }

        public Uri getUri()
        {
            return uri;
        }
    }
}
