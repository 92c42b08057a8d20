// Stand-in for the AdColony SDK (published only as an AAR, which this build cannot use): the
// reward given after an ad of a rewarded zone played.
package com.adcolony.sdk;

public class AdColonyReward
{
    public final String zoneId;
    public final boolean success;

    public AdColonyReward(String zoneId, boolean success)
    {
        this.zoneId = zoneId;
        this.success = success;
    }
}
