// Stand-in for Google Mobile Ads (published only as an AAR on Google's repository, not reachable here): an
// ad request (no targeting).
package com.google.android.gms.ads;

public class AdRequest
{
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder
    {
        public AdRequest build()
        {
            return new AdRequest();
        }
    }
}
