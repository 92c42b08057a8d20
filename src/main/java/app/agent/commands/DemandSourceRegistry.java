/*
 * Keeps one map of demand sources, keyed by instance id, for each product type. The constructor
 * puts a map in place for every enum value, so a lookup by type always finds a map.
 */
package app.agent.commands;

import com.ironsource.sdk.data.DemandSource;
import com.ironsource.sdk.data.SSAEnums;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The agent's demand sources, per product type, keyed by instance id.
 */
public class DemandSourceRegistry {
    public final Map<SSAEnums.ProductType, Map<String, DemandSource>> sources = new EnumMap<>(SSAEnums.ProductType.class);

    public DemandSourceRegistry() {
        for (SSAEnums.ProductType type : SSAEnums.ProductType.values()) {
            // LinkedHashMap keeps the sources in the order they were added when the map is
            // iterated.
            sources.put(type, new LinkedHashMap<String, DemandSource>());
        }
    }

    public Map<String, DemandSource> getDemandSources(SSAEnums.ProductType type) {
        return sources.get(type);
    }

    public DemandSource getDemandSource(SSAEnums.ProductType type, String id) {
        Map<String, DemandSource> byId = getDemandSources(type);
        // Null for an unknown id, and also for a null type, since EnumMap.get(null) returns null.
        return byId == null ? null : byId.get(id);
    }
}
