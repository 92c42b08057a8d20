// Stand-in for ironSource mediation's interstitial events sender: keeps the events, sends nothing.
package com.ironsource.mediationsdk.events;

import java.util.ArrayList;
import java.util.List;

import mediation.events.ProviderEvent;

public class InterstitialEventsManager
{
    public static InterstitialEventsManager instance;

    /**
     * Nothing here clears it, so it keeps every event logged.
     */
    public final List<ProviderEvent> events = new ArrayList<>();

    public static synchronized InterstitialEventsManager getInstance()
    {
        if (instance == null) instance = new InterstitialEventsManager();
        return instance;
    }

    public synchronized void k(ProviderEvent event)
    {
        events.add(event);
    }
}
