// Stand-in for Google Mobile Ads (published only as an AAR on Google's repository, not reachable here): the
// video options of native ads (no video plays here, so they change nothing).
package com.google.android.gms.ads;

public final class VideoOptions
{
    public static final class Builder
    {
        public Builder setStartMuted(boolean startMuted)
        {
            return this;
        }

        public VideoOptions build()
        {
            return new VideoOptions();
        }
    }
}
