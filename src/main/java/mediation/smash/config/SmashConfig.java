/*
 * Gathers a provider's name, adapter, per-format JSON settings and secret key in public mutable
 * fields that the constructor fills directly from its arguments.
 */
package mediation.smash.config;

import com.ironsource.mediationsdk.AbstractAdapter;

import org.json.JSONObject;

/**
 * One provider as the server configured it, with its adapter.
 */
public class SmashConfig {

    public String providerName;
    public AbstractAdapter adapter;
    public JSONObject interstitialSettings;
    public JSONObject rewardedVideoSettings;
    public int interstitialPriority;
    public int interstitialOrder;
    public String secretKey;

    public SmashConfig(String providerName, AbstractAdapter adapter, JSONObject rewardedVideoSettings,
                       JSONObject interstitialSettings, int order, String secretKey) {
        this.providerName = providerName;
        this.adapter = adapter;
        this.rewardedVideoSettings = rewardedVideoSettings;
        this.interstitialSettings = interstitialSettings;
        // The one order argument fills both interstitialPriority and interstitialOrder, so they
        // only differ if one is changed later.
        this.interstitialPriority = order;
        this.interstitialOrder = order;
        this.secretKey = secretKey;
    }
}
