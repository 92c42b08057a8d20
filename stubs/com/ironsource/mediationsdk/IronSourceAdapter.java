// Stand-in for ironSource's own network adapter, the provider "IronSource": its interstitial goes
// through one publisher agent, created at init with the app key and user id (init starts the
// instance, load loads it, show shows it), and a shown ad stays in ControllerActivity until that
// closes. Its fill is what a test gives it, as with the other providers.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Intent;

import com.ironsource.mediationsdk.utils.ContextProvider;
import com.ironsource.sdk.agent.IronSourceAdsPublisherAgent;
import com.ironsource.sdk.controller.ControllerActivity;
import com.ironsource.sdk.data.SSAEnums;

import app.agent.InstanceConfig;

import mediation.smash.listeners.InterstitialSmashListener;

import org.json.JSONObject;

public class IronSourceAdapter extends AbstractAdapter
{
    public IronSourceAdsPublisherAgent agent;
    public InstanceConfig instance;

    public IronSourceAdapter(String providerName)
    {
        super(providerName);
    }

    @Override
    public void initInterstitial(String appKey, String userId, JSONObject config, InterstitialSmashListener listener)
    {
        if (agent == null) agent = new IronSourceAdsPublisherAgent(ContextProvider.getInstance().a, appKey, userId);
        instance = new InstanceConfig(config.optString("instanceId", "0"), providerName, false, false, null, null);
        agent.initInterstitial(instance, null);
        super.initInterstitial(appKey, userId, config, listener);
    }

    @Override
    public void loadInterstitial(JSONObject config, InterstitialSmashListener listener)
    {
        agent.loadInterstitial(instance, null);
        super.loadInterstitial(config, listener);
    }

    @Override
    public void showInterstitial(JSONObject config, InterstitialSmashListener listener)
    {
        if (interstitialLoaded) {
            agent.initDemandSource(agent.b, agent.c, agent.e.getDemandSource(SSAEnums.ProductType.Interstitial, instance.id));
            Activity activity = ContextProvider.getInstance().a;
            ControllerActivity.closeListener = () -> close(false);
            activity.startActivity(new Intent(activity, ControllerActivity.class));
        }
        super.showInterstitial(config, listener);
    }
}
