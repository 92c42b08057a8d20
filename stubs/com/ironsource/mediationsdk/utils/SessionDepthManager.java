// Stand-in for ironSource mediation's session depth: per ad unit (1 rewarded video, 2 interstitial),
// the number of the ad the session is at, starting at 1.
package com.ironsource.mediationsdk.utils;

import java.util.HashMap;
import java.util.Map;

public class SessionDepthManager
{
    public static SessionDepthManager instance;

    private final Map<Integer, Integer> depths = new HashMap<>();

    public static synchronized SessionDepthManager getInstance()
    {
        if (instance == null) instance = new SessionDepthManager();
        return instance;
    }

    public synchronized int a(int adUnit)
    {
        Integer depth = depths.get(adUnit);
        return depth == null ? 1 : depth;
    }

    public synchronized void b(int adUnit)
    {
        depths.put(adUnit, a(adUnit) + 1);
    }
}
