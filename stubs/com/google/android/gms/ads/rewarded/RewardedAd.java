// Stand-in for Google Mobile Ads (published only as an AAR on Google's repository, not reachable here): a
// rewarded ad. Showing plays the ad once: shown, reward earned, dismissed (see FullScreenAd).
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd extends FullScreenAd
{
    private RewardedAd()
    {
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback)
    {
        load(adUnitId, new RewardedAd(), callback);
    }

    public void show(Activity activity, final OnUserEarnedRewardListener rewardListener)
    {
        play(new Runnable()
        {
            @Override
            public void run()
            {
                rewardListener.onUserEarnedReward(new RewardItem()
                {
                    @Override
                    public int getAmount()
                    {
                        return 1;
                    }

                    @Override
                    public String getType()
                    {
                        return "reward";
                    }
                });
            }
        });
    }
}
