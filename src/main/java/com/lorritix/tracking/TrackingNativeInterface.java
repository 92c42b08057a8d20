/*
 * Static entry points that forward analytics events to AppsFlyer and Facebook through the
 * TrackingHelper singleton. The AppsFlyer calls take their context from the helper's activity and
 * do nothing while it is null. init and launch tracking pass afKey, which TrackingHelper.onCreate
 * reads, so onCreate should run first. The Facebook call needs the logger created in that same
 * onCreate.
 */
package com.lorritix.tracking;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import app.helpers.tracking.AppsFlyerListener;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.platforminfo.KotlinDetector;
import com.lorritix.helpers.OsUtilsHelper;
import com.lorritix.utils.Console;

import java.util.HashMap;
import java.util.Map;

public class TrackingNativeInterface {
    public static void appsFlyerTrackEvent(final String event) {
        TrackingHelper trackingHelper = TrackingHelper.getInstance();
        if (trackingHelper.activity != null) {
            KotlinDetector.trace("TrackingHelper", "TrackingHelper::appsFlyerTrackEvent" + " - " + event, Console.Level.DEBUG);
            Context context = trackingHelper.activity.getApplicationContext();
            AppsFlyerLib.getInstance().trackEvent(context, event, null);
        }
    }

    public static void appsFlyerTrackRevenue(final double revenue, final String currency) {
        TrackingHelper trackingHelper = TrackingHelper.getInstance();
        if (trackingHelper.activity != null) {
            KotlinDetector.trace("TrackingHelper", "TrackingHelper::appFlyerTrackRevenue", Console.Level.DEBUG);
            Context context = trackingHelper.activity.getApplicationContext();
            // The currency is set on the AppsFlyer instance and also sent, with the amount, as the
            // af_currency and af_revenue values of a Sale event.
            AppsFlyerLib.getInstance().setCurrencyCode(currency);
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_currency", currency);
            eventValue.put("af_revenue", revenue);
            AppsFlyerLib.getInstance().trackEvent(context, "Sale", eventValue);
        }
    }

    public static void appsFlyerTrackLaunch() {
        Activity activity = TrackingHelper.getInstance().activity;
        if (activity != null) {
            Context context = activity.getApplicationContext();
            // afKey is null here if the key resource was missing or onCreate has not run.
            AppsFlyerLib.getInstance().trackAppLaunch(context, TrackingHelper.afKey);
        }
    }

    public static void appsFlyerInit() {
        TrackingHelper trackingHelper = TrackingHelper.getInstance();
        if (trackingHelper.activity != null) {
            AppsFlyerListener appsFlyerListener = new AppsFlyerListener(trackingHelper);
            // Runs in order: init with the key and listener, then start tracking, then attach the
            // device's Android ID.
            AppsFlyerLib.getInstance().init(TrackingHelper.afKey, appsFlyerListener, trackingHelper.activity.getApplicationContext());
            AppsFlyerLib.getInstance().startTracking(trackingHelper.activity.getApplication());
            AppsFlyerLib.getInstance().setAndroidIdData(OsUtilsHelper.getDeviceAndroidID());
        }
    }

    /**
     * Unlike the AppsFlyer calls, this one does not check the activity; values must be non-null
     * and fbEventLogger must already exist. An empty map logs the event with an empty bundle.
     */
    public static void facebookTrackEvent(String name, HashMap<String, String> values) {
        TrackingHelper trackingHelper = TrackingHelper.getInstance();

        Bundle eventParams = new Bundle();
        if (values.size() > 0) {
            for (Map.Entry<String, String> pair : values.entrySet()) {
                String key = pair.getKey();
                String value = pair.getValue();
                eventParams.putString(key, value);
            }
        }

        trackingHelper.fbEventLogger.logEvent(name, eventParams);
    }
}
