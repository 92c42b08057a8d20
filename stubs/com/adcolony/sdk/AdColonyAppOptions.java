// Stand-in for the AdColony SDK (published only as an AAR, which this build cannot use): the
// options AdColony was configured with.
package com.adcolony.sdk;

public class AdColonyAppOptions
{
    public final String appId;
    public final String[] zoneIds;

    public AdColonyAppOptions(String appId, String[] zoneIds)
    {
        this.appId = appId;
        this.zoneIds = zoneIds;
    }
}
