// Stand-in for Facebook Audience Network (published only as an AAR, which this build cannot use): a
// rewarded video of one placement. Showing the loaded ad logs the impression, completes the video
// (the reward) and closes it (see FullscreenAd).
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd extends FullscreenAd<RewardedVideoAdListener>
{
    public RewardedVideoAd(Context context, String placementId)
    {
        super(placementId);
    }

    @Override
    void play(RewardedVideoAdListener listener)
    {
        listener.onLoggingImpression(this);
        listener.onRewardedVideoCompleted();
        listener.onRewardedVideoClosed();
    }
}
