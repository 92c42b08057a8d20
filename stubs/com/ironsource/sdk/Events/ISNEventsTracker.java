// Stand-in for ironSource's events tracker. Events are kept in order, as the batch the real one
// would send; nothing is sent.
package com.ironsource.sdk.Events;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ISNEventsTracker
{
    public static final List<String> events = new ArrayList<>();
    public static final List<Map<String, Object>> eventParams = new ArrayList<>();

    public static synchronized void logEvent(String event, Map<String, Object> params)
    {
        events.add(event);
        eventParams.add(params);
    }
}
