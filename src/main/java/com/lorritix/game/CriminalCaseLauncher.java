/*
 * Registers the game's helpers with the activity in prepareNativeState. Social, notification,
 * tracking, sharing, cross-promotion and billing helpers come first, then the video and
 * interstitial ad helpers, then the native-ad helpers. Most helpers come from getInstance; three
 * are created here when their static instance is still null. Registering the same objects that the
 * static bridges reach is what lets their posted work find an activity.
 */
package com.lorritix.game;

import com.lorritix.billing.BillingHelper;
import com.lorritix.ads.AdColonyAdHelper;
import com.lorritix.ads.DraraTixAdHelper;
import com.lorritix.ads.AppLovinHelper;
import com.lorritix.ads.FacebookVideoAdHelper;
import com.lorritix.ads.GoogleVideoAdHelper;
import com.lorritix.ads.UnityAdHelper;
import com.lorritix.ads.VungleAdHelper;
import com.lorritix.ads.nativeads.GoogleNativeAdHelper;
import com.lorritix.ads.interstitials.FacebookInterstitialHelper;
import com.lorritix.ads.interstitials.GoogleInterstitialHelper;
import com.lorritix.ads.SupersonicAdHelper;
import com.lorritix.core.CriminalCase;
import com.lorritix.facebook.FacebookHelper;
import com.lorritix.facebook.FacebookNativeAdsHelper;
import com.lorritix.notification.LocalNotificationHelper;
import com.lorritix.tracking.TrackingHelper;
import com.lorritix.share.ShareHelper;
import com.lorritix.xpromo.XPromoHelper;

/**
 * The launcher activity: the game activity with its helpers added.
 */
public class CriminalCaseLauncher extends CriminalCase
{
    @Override
    public void prepareNativeState()
    {
        addHelper(FacebookHelper.getInstance());
        addHelper(LocalNotificationHelper.getInstance());
        addHelper(TrackingHelper.getInstance());
        addHelper(ShareHelper.getInstance());
        addHelper(XPromoHelper.getInstance());
        addHelper(BillingHelper.getInstance());
        // The ad helpers, as the ad bridges reach them.
        addHelper(AdColonyAdHelper.getInstance());
        addHelper(GoogleVideoAdHelper.getInstance());
        addHelper(UnityAdHelper.getInstance());
        addHelper(AppLovinHelper.getInstance());
        // Created only when null, so an instance made elsewhere is kept and the registered object
        // is the one the static field exposes.
        if (FacebookVideoAdHelper.instance == null) FacebookVideoAdHelper.instance = new FacebookVideoAdHelper();
        addHelper(FacebookVideoAdHelper.instance);
        addHelper(VungleAdHelper.getInstance());
        // Its initialize, showInterstitial and isVideoAvailable do nothing without an activity, so
        // it must be registered before ads can load.
        if (GoogleInterstitialHelper.instance == null) GoogleInterstitialHelper.instance = new GoogleInterstitialHelper();
        addHelper(GoogleInterstitialHelper.instance);
        if (FacebookInterstitialHelper.instance == null) FacebookInterstitialHelper.instance = new FacebookInterstitialHelper();
        addHelper(FacebookInterstitialHelper.instance);
        addHelper(SupersonicAdHelper.getInstance());
        // The native-ad helpers.
        addHelper(GoogleNativeAdHelper.getInstance());
        addHelper(FacebookNativeAdsHelper.getInstance());
        addHelper(DraraTixAdHelper.getInstance());
    }
}
