// Stand-in for Google Mobile Ads (published only as an AAR on Google's repository, not reachable here): the
// listener of an ad loader; every callback is optional.
package com.google.android.gms.ads;

public abstract class AdListener
{
    public void onAdFailedToLoad(int errorCode) {}
}
