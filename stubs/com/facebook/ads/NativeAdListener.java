// Stand-in for Facebook Audience Network (published only as an AAR, which this build cannot use): the
// listener of a native ad.
package com.facebook.ads;

public interface NativeAdListener extends AdListener
{
    void onMediaDownloaded(Ad ad);
}
