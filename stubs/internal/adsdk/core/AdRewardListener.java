// Stand-in for the AdColony SDK (published only as an AAR, which this build cannot use): the
// reward listener, under its obfuscated name.
package internal.adsdk.core;

import com.adcolony.sdk.AdColonyReward;

public interface AdRewardListener
{
    default void onReward(AdColonyReward reward) {}
}
