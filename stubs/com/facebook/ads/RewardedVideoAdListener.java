// Stand-in for Facebook Audience Network (published only as an AAR, which this build cannot use): the
// listener of a rewarded video.
package com.facebook.ads;

public interface RewardedVideoAdListener extends AdListener
{
    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
