// Stand-in for ironSource mediation's rewarded-video events sender: keeps the events, sends nothing.
package com.ironsource.mediationsdk.events;

import java.util.ArrayList;
import java.util.List;

import mediation.events.ProviderEvent;

public class RewardedVideoEventsManager
{
    public static RewardedVideoEventsManager instance;

    /**
     * Nothing here clears it, so it keeps every event logged.
     */
    public final List<ProviderEvent> events = new ArrayList<>();

    public static synchronized RewardedVideoEventsManager getInstance()
    {
        if (instance == null) instance = new RewardedVideoEventsManager();
        return instance;
    }

    public synchronized void k(ProviderEvent event)
    {
        events.add(event);
    }
}
