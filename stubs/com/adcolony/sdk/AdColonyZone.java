// Stand-in for the AdColony SDK (published only as an AAR, which this build cannot use): a
// zone. With no server, a zone plays every ad it is asked to show and is not rewarded.
package com.adcolony.sdk;

public class AdColonyZone
{
    public final String zoneId;
    /** Shows left to skip before the next one plays. */
    public int d;
    /** Rewarded zone. */
    public boolean e;
    private int playsPerShow = 1;

    public AdColonyZone(String zoneId)
    {
        this.zoneId = zoneId;
    }

    /** Show calls per ad played. */
    public int a()
    {
        return playsPerShow;
    }
}
