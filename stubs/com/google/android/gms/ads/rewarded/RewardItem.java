// Stand-in for Google Mobile Ads (published only as an AAR on Google's repository, not reachable here): a
// reward.
package com.google.android.gms.ads.rewarded;

public interface RewardItem
{
    int getAmount();

    String getType();
}
