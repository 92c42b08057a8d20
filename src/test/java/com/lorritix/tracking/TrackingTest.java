/*
 * Checks that the tracking native interface passes Facebook events to AppEventsLogger and
 * AppsFlyer calls to AppsFlyerLib, using those libraries' test hooks to read back what they
 * received. Each test starts from cleared helper singletons, a cleared AppsFlyer key and reset
 * library state. AppsFlyer calls take effect only once a launcher activity exists, as the last
 * test shows.
 */
package com.lorritix.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.lorritix.facebook.FacebookHelper;
import com.lorritix.game.CriminalCaseLauncher;
import com.lorritix.notification.LocalNotificationHelper;

import app.helpers.tracking.AppsFlyerListener;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest
{
    private AppsFlyerLib appsFlyer;

    @Before
    public void freshTrackers()
    {
        FacebookHelper.instance = null;
        LocalNotificationHelper.instance = null;
        TrackingHelper.instance = null;
        TrackingHelper.afKey = null;
        AppsFlyerLib.testReset();
        // Events logged by earlier tests would otherwise appear in this test's expected list.
        AppEventsLogger.testLoggedEvents().clear();
        appsFlyer = AppsFlyerLib.getInstance();
    }

    @Test
    public void facebookEventIsLoggedWithItsParameters()
    {
        Robolectric.buildActivity(CriminalCaseLauncher.class).setup();
        HashMap<String, String> values = new HashMap<>();
        values.put("case", "7");
        values.put("stars", "3");

        TrackingNativeInterface.facebookTrackEvent("case_solved", values);
        TrackingNativeInterface.facebookTrackEvent("app_open", new HashMap<>());

        // HashMap order is not fixed, so the replace puts the two parameters into one order before
        // the text is compared.
        assertEquals("[case_solved Bundle[{case=7, stars=3}], app_open Bundle[{}]]",
                AppEventsLogger.testLoggedEvents().toString().replace("stars=3, case=7", "case=7, stars=3"));
    }

    @Test
    public void appsFlyerCallsReachAppsFlyerWithTheirValues()
    {
        CriminalCaseLauncher activity = Robolectric.buildActivity(CriminalCaseLauncher.class).setup().get();

        TrackingNativeInterface.appsFlyerInit();
        // The dev key, the conversion listener and the tracking application are expected to be set
        // by init alone, and the Android id to be passed as an empty string.
        assertEquals("appsflyer-api-key", appsFlyer.testDevKey());
        assertTrue(appsFlyer.testConversionListener() instanceof AppsFlyerListener);
        assertSame(activity.getApplication(), appsFlyer.testTrackingApplication());
        assertEquals("", appsFlyer.testAndroidId());

        TrackingNativeInterface.appsFlyerTrackLaunch();
        TrackingNativeInterface.appsFlyerTrackEvent("tutorial_done");
        TrackingNativeInterface.appsFlyerTrackRevenue(4.99, "EUR");
        assertEquals(Arrays.asList("appsflyer-api-key"), appsFlyer.testLaunchKeys());
        assertEquals("EUR", appsFlyer.testCurrencyCode());
        // Revenue is expected to be tracked as a "Sale" event carrying the currency and amount,
        // while a plain event carries null values. The replace fixes the map order before the
        // comparison.
        assertEquals("[tutorial_done null, Sale {af_currency=EUR, af_revenue=4.99}]",
                appsFlyer.testTrackedEvents().toString().replace("af_revenue=4.99, af_currency=EUR", "af_currency=EUR, af_revenue=4.99"));
    }

    @Test
    public void appsFlyerIsLeftAloneBeforeTheHelperHasAnActivity()
    {
        // No activity was set up in this test, so every call below is expected to change nothing
        // in AppsFlyerLib.
        TrackingNativeInterface.appsFlyerInit();
        TrackingNativeInterface.appsFlyerTrackLaunch();
        TrackingNativeInterface.appsFlyerTrackEvent("tutorial_done");
        TrackingNativeInterface.appsFlyerTrackRevenue(4.99, "EUR");

        assertNull(appsFlyer.testDevKey());
        assertNull(appsFlyer.testCurrencyCode());
        assertTrue(appsFlyer.testLaunchKeys().isEmpty() && appsFlyer.testTrackedEvents().isEmpty());
    }
}
