// Stand-in for ironSource mediation's SDK object: what its server sent at init (the providers to
// mediate, the ad units' timeouts and placements; nothing until a test sets it), the adapters of
// the providers (plain networks with no fill; "IronSource" goes through the publisher agent), and
// the app's dynamic user id and rewarded-video server parameters (none until set).
package com.ironsource.mediationsdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mediation.smash.config.InterstitialPlacement;
import mediation.smash.config.Placement;

import org.json.JSONObject;

public class IronSourceObject
{
    public static IronSourceObject instance;

    /** The server's answer. */
    public final ServerResponse k = new ServerResponse();
    public final Map<String, AbstractAdapter> adapters = new HashMap<>();
    public String dynamicUserId;
    public Map<String, String> rewardedVideoServerParams;

    public static synchronized IronSourceObject getInstance()
    {
        if (instance == null) instance = new IronSourceObject();
        return instance;
    }

    /** The dynamic user id. */
    public String j()
    {
        return dynamicUserId;
    }

    /** The rewarded-video server parameters. */
    public Map<String, String> o()
    {
        return rewardedVideoServerParams;
    }

    public synchronized AbstractAdapter getAdapter(String providerName)
    {
        AbstractAdapter adapter = adapters.get(providerName);
        if (adapter == null) {
            adapter = "IronSource".equals(providerName) ? new IronSourceAdapter(providerName) : new AbstractAdapter(providerName);
            adapters.put(providerName, adapter);
        }
        return adapter;
    }

    public static class ServerResponse
    {
        public final List<ProviderSettings> providers = new ArrayList<>();
        public final Configurations c = new Configurations();
    }

    public static class ProviderSettings
    {
        public final String name;
        public final JSONObject rewardedVideoSettings = new JSONObject();
        public final JSONObject interstitialSettings = new JSONObject();
        public String secretKey = "";

        public ProviderSettings(String name)
        {
            this.name = name;
        }
    }

    public static class Configurations
    {
        public final RewardedVideoConfigurations a = new RewardedVideoConfigurations();
        public final InterstitialConfigurations b = new InterstitialConfigurations();
    }

    public static class RewardedVideoConfigurations
    {
        public int timeoutSeconds = 30;
        public final List<Placement> placements = new ArrayList<>();

        /** The default placement: the first one. */
        public Placement b()
        {
            return placements.isEmpty() ? null : placements.get(0);
        }

        public Placement getPlacement(String name)
        {
            for (Placement placement : placements) {
                if (placement.placementName.equals(name)) return placement;
            }
            return b();
        }
    }

    public static class InterstitialConfigurations
    {
        public int timeoutSeconds = 30;
        public int maxSmashesToLoad = 2;
        public boolean checkNetworkBeforeShow;
        public final List<InterstitialPlacement> placements = new ArrayList<>();

        public InterstitialPlacement getPlacement(String name)
        {
            for (InterstitialPlacement placement : placements) {
                if (placement.placementName.equals(name)) return placement;
            }
            return placements.isEmpty() ? null : placements.get(0);
        }
    }
}
