/*
 * Holds a placement's name and its optional capping JSON, stored as given in public mutable
 * fields.
 */
package mediation.smash.config;

import org.json.JSONObject;

/**
 * An interstitial placement. cappingSettings, when set, holds "maxImpressionsPerDay".
 */
public class InterstitialPlacement {

    public String placementName;
    public JSONObject cappingSettings;

    public InterstitialPlacement(String placementName, JSONObject cappingSettings) {
        this.placementName = placementName;
        this.cappingSettings = cappingSettings;
    }
}
