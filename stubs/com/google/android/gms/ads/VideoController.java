// Stand-in for Google Mobile Ads (published only as an AAR on Google's repository, not reachable here): the
// video of a native ad.
package com.google.android.gms.ads;

public final class VideoController
{
    private final boolean videoContent;

    public VideoController(boolean videoContent)
    {
        this.videoContent = videoContent;
    }

    public boolean hasVideoContent()
    {
        return videoContent;
    }
}
