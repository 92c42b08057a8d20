// Stand-in for Google Mobile Ads (published only as an AAR on Google's repository, not reachable here): an
// Ad Manager ad request (every device is a test device here, so test devices change nothing).
package com.google.android.gms.ads.doubleclick;

public final class PublisherAdRequest
{
    public static final class Builder
    {
        public Builder addTestDevice(String deviceId)
        {
            return this;
        }

        public PublisherAdRequest build()
        {
            return new PublisherAdRequest();
        }
    }
}
