// Stand-in for ironSource's demand source record: one ad instance with its parameters.
package com.ironsource.sdk.data;

import app.agent.listeners.InstanceMetadata;

import java.util.Map;

public class DemandSource
{
    public final String id;
    public final String name;
    public final Map<String, String> params;
    public final InstanceMetadata listener;

    public DemandSource(String id, String name, Map<String, String> params, InstanceMetadata listener)
    {
        this.id = id;
        this.name = name;
        this.params = params;
        this.listener = listener;
    }
}
