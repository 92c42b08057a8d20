/*
 * Robolectric tests of the Google and Facebook native ads, driven through the static entry points
 * that native code calls. Before each test, launch() resets both helper singletons and the Google
 * ad counter, then starts the activity. Each test queues fill for a unit or placement, loads, and
 * builds a view with layout numbers. It then attaches, detaches, resets or clears that view,
 * running the main looper through told() before checking native calls and view parents. Where
 * there is no fill, native hears only the Facebook placement query, and no view is built.
 */
package com.lorritix.ads.nativeads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.lorritix.facebook.FacebookAdsNativeInterface;
import com.lorritix.facebook.FacebookNativeAdsHelper;
import com.lorritix.game.CriminalCaseLauncher;

import app.webview.bridge.d3;
import app.webview.bridge.m1;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.NativeCallLog;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Native ads through the entry points native code calls, reading what native was told. */
@RunWith(RobolectricTestRunner.class)
public class NativeAdsTest
{
    @Before
    public void launch()
    {
        // Resetting the counter makes Google ads numbered from 1 in each test, as the "unit-1, 1"
        // and "unit-1, 2" calls expect.
        GoogleNativeAdHelper.instance = null;
        GoogleNativeAdHelper.adCounter = 0;
        FacebookNativeAdsHelper.instance = null;
        Robolectric.buildActivity(CriminalCaseLauncher.class).setup();
        // Drains calls made while launching, so each test's first told() holds only its own calls.
        NativeCallLog.take();
    }

    /** Runs the main looper (UI and GL thread) and returns what native was told since. */
    private static List<String> told()
    {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> told = new ArrayList<>();
        // Splitting an empty log gives one empty string, so empty lines are dropped and "nothing
        // told" compares as an empty list.
        for (String line : NativeCallLog.take().split("\n")) {
            if (!line.isEmpty()) told.add(line);
        }
        return told;
    }

    private static void assertShown(boolean shown, View view)
    {
        // Shown means the view's parent is Cocos2dxActivity.h; hidden means the view has no
        // parent.
        assertSame(shown ? Cocos2dxActivity.h : null, view.getParent());
    }

    @Test
    public void googleAdLoadsAndItsViewIsBuiltShownHiddenResetAndCleared()
    {
        GoogleNativeAdHelper helper = GoogleNativeAdHelper.getInstance();
        // Two fills for the same unit are used in order: the first has full content, the second
        // has none.
        MobileAds.fill("unit-1", new d3("Case 12", "Solve it", "Play", "Google Play", "Acme", 4.5,
                new m1(Uri.parse("https://ads/v.mp4")), Arrays.asList(new com.google.android.gms.ads.formats.NativeAd.Image(Uri.parse("https://ads/i.png")))));
        MobileAds.fill("unit-1");
        GoogleNativeAdHelper.loadNativeAd("unit-1");
        GoogleNativeAdHelper.loadNativeAd("unit-1");
        // The second ad reports empty strings, false and a 0 rating, and gets number 2.
        assertEquals(Arrays.asList("nativeOnNativeAdLoaded(Case 12, Solve it, https://ads/v.mp4, https://ads/i.png, Play, true, unit-1, 1, Acme, 4.5)",
                "nativeOnNativeAdLoaded(, , , , , false, unit-1, 2, , 0)"), told());

        // A width of 300.4f becomes 300 in the layout params, so the fraction is dropped.
        GoogleNativeAdHelper.createAdView("1", 300.4f, 200, 10, 20, 0, 150, 300, 50, 300, 0, 0, 150, 270, 0, 30, 15, true);
        told();
        UnifiedNativeAdView view = helper.adView;
        assertShown(true, view);
        assertEquals("1", helper.currentAdKey);
        assertEquals(Arrays.asList(10f, 20f, 300f, 200f), Arrays.asList(view.getX(), view.getY(), (float) view.getLayoutParams().width, (float) view.getLayoutParams().height));
        assertEquals(3, view.getChildCount());
        // Clicking the first child counts only for the shown ad "1", not for ad "2".
        view.getChildAt(0).performClick();
        assertEquals(Arrays.asList(1, 0), Arrays.asList(helper.getNativeAd("1").clicks, helper.getNativeAd("2").clicks));

        GoogleNativeAdHelper.removeAdView();
        told();
        assertShown(false, view);
        GoogleNativeAdHelper.addAdView();
        told();
        assertShown(true, view);
        GoogleNativeAdHelper.resetNativeAd();
        told();
        assertShown(false, view);
        assertNull(helper.adView);
        assertNull(helper.currentAdKey);
        GoogleNativeAdHelper.clearNativeAd("1");
        // Clearing an ad tells native nothing and removes it from the helper.
        assertEquals(Collections.emptyList(), told());
        assertNull(helper.getNativeAd("1"));
    }

    @Test
    public void facebookAdLoadsAndIsLaidOutRegisteredShownHiddenResetAndCleared()
    {
        FacebookNativeAdsHelper helper = FacebookNativeAdsHelper.getInstance();
        // The native stand-in gives "fb" as the small placement's id: it is loaded as a banner.
        // Native code hands over a string of its own, not the Java literal.
        AudienceNetworkAds.fill("fb");
        AudienceNetworkAds.fill("pl-2");
        FacebookAdsNativeInterface.loadNativeAd(new String("fb"));
        FacebookAdsNativeInterface.loadNativeAd("pl-2");
        // Each Facebook load first asks native for the small placement id, so there are two
        // queries.
        assertEquals(Arrays.asList("nativeGetNativeAdsPlacementId(fb, small, 0)", "nativeGetNativeAdsPlacementId(fb, small, 0)",
                "nativeOnNativeAdLoaded(fb)", "nativeOnNativeAdLoaded(pl-2)"), told());
        // "fb" equals the returned small placement id, so it loads as a banner ad; "pl-2" loads as
        // a full native ad.
        assertTrue(helper.getAd("fb") instanceof NativeBannerAd);
        assertFalse(helper.getAd("pl-2") instanceof NativeBannerAd);

        // Here a height of 100.6f becomes 101, whereas the Google width above lost its fraction.
        FacebookAdsNativeInterface.layoutNativeAd("pl-2", 320, 100.6f, 5, 6, 0, 0, 320, 100, 10, 10, 120, 80, 140, 10, 40, 40, 16, 16, 300, 2, true);
        told();
        RelativeLayout layout = helper.adLayout;
        assertShown(true, layout);
        assertEquals(Arrays.asList(5f, 6f, 320f, 101f), Arrays.asList(layout.getX(), layout.getY(), (float) layout.getLayoutParams().width, (float) layout.getLayoutParams().height));
        assertEquals(4, layout.getChildCount());
        assertTrue(layout.getChildAt(0).hasOnClickListeners());

        FacebookAdsNativeInterface.removeAdView();
        told();
        assertShown(false, layout);
        FacebookAdsNativeInterface.addAdView();
        told();
        assertShown(true, layout);
        FacebookAdsNativeInterface.resetNativeAd();
        told();
        assertShown(false, layout);
        assertNull(helper.adLayout);
        assertNull(helper.placementId);
        // A reference is kept before clearing, so the check below can show the ad was invalidated.
        NativeAd ad = helper.getAd("pl-2");
        FacebookAdsNativeInterface.clearNativeAd("pl-2");
        assertEquals(Collections.emptyList(), told());
        assertNull(helper.getAd("pl-2"));
        assertTrue(ad.isAdInvalidated());
    }

    @Test
    public void withoutFillNativeHearsNothingAndNoViewIsBuilt()
    {
        GoogleNativeAdHelper.loadNativeAd("unit-9");
        FacebookAdsNativeInterface.loadNativeAd("pl-9");
        // Without fill, neither load tells native of an ad; only the Facebook placement query
        // appears.
        assertEquals(Arrays.asList("nativeGetNativeAdsPlacementId(fb, small, 0)"), told());

        // With no loaded ad, layout calls build nothing, so both views stay null.
        GoogleNativeAdHelper.createAdView("1", 300, 200, 10, 20, 0, 150, 300, 50, 300, 0, 0, 150, 270, 0, 30, 15, true);
        FacebookAdsNativeInterface.layoutNativeAd("pl-9", 320, 100, 5, 6, 0, 0, 320, 100, 10, 10, 120, 80, 140, 10, 40, 40, 16, 16, 300, 2, true);
        told();
        assertNull(GoogleNativeAdHelper.getInstance().adView);
        assertNull(FacebookNativeAdsHelper.getInstance().adLayout);
    }

    @Test
    public void builtViewsWaitToBeShownAndAClearedAdIsNotShown()
    {
        MobileAds.fill("unit-3");
        AudienceNetworkAds.fill("pl-3");
        GoogleNativeAdHelper.loadNativeAd("unit-3");
        FacebookAdsNativeInterface.loadNativeAd("pl-3");
        told();
        // The last argument is false, so both views are built but not attached.
        GoogleNativeAdHelper.createAdView("1", 300, 200, 10, 20, 0, 150, 300, 50, 0, 0, 0, 0, 270, 0, 30, 15, false);
        FacebookAdsNativeInterface.layoutNativeAd("pl-3", 320, 100, 5, 6, 0, 0, 320, 100, 10, 10, 120, 80, 140, 10, 40, 40, 16, 16, 300, 2, false);
        told();
        View googleView = GoogleNativeAdHelper.getInstance().adView, facebookLayout = FacebookNativeAdsHelper.getInstance().adLayout;
        assertShown(false, googleView);
        assertShown(false, facebookLayout);
        // These layout arguments give the Google view two children, where the earlier test's
        // arguments gave three.
        assertEquals(2, ((UnifiedNativeAdView) googleView).getChildCount());

        GoogleNativeAdHelper.clearNativeAd("1");
        FacebookAdsNativeInterface.clearNativeAd("pl-3");
        // The ads were cleared first, so adding the views back leaves them detached.
        GoogleNativeAdHelper.addAdView();
        FacebookAdsNativeInterface.addAdView();
        told();
        assertShown(false, googleView);
        assertShown(false, facebookLayout);
    }
}
