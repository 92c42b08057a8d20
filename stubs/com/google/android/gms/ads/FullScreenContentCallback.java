// Stand-in for Google Mobile Ads (published only as an AAR on Google's repository, not reachable here): the
// callback of a full-screen ad; every callback is optional.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback
{
    public void onAdShowedFullScreenContent() {}

    public void onAdDismissedFullScreenContent() {}

    public void onAdFailedToShowFullScreenContent(AdError error) {}
}
