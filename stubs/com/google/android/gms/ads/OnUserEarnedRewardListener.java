// Stand-in for Google Mobile Ads (published only as an AAR on Google's repository, not reachable here): the
// reward listener.
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener
{
    void onUserEarnedReward(RewardItem reward);
}
