package com.lorritix.facebook;

import android.os.Bundle;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.NativeAd;
import com.lorritix.helpers.BaseHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Audience Network native ads: the loaded ads by placement, the placement being shown and its
 * layout. FacebookAdsNativeInterface runs the work on the UI thread.
 */
public class FacebookNativeAdsHelper extends BaseHelper
{
    public static FacebookNativeAdsHelper instance;

    public Map<String, NativeAd> nativeAds = new HashMap<>();
    public String placementId;
    public RelativeLayout adLayout;

    public static FacebookNativeAdsHelper getInstance()
    {
        if (instance == null) {
            instance = new FacebookNativeAdsHelper();
        }
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        AudienceNetworkAds.initialize(activity.getApplicationContext());
    }

    public NativeAd getAd(String placementId)
    {
        return nativeAds.get(placementId);
    }

    /** Keeps the loaded ad under its placement and tells native code, on the GL thread. */
    public void onAdLoaded(Ad ad, final String placementId)
    {
        nativeAds.put(placementId, (NativeAd) ad);
        Cocos2dxActivity activity = this.activity;
        if (activity != null)
        {
            activity.e.queueEvent(new Runnable()
            {
                @Override
                public void run()
                {
                    FacebookAdsNativeInterface.nativeOnNativeAdLoaded(placementId);
                }
            });
        }
    }
}
