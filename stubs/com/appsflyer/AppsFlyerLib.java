// Stand-in for AppsFlyer's AppsFlyerLib (the SDK is not served as a jar on Maven Central): the
// attribution tracker. It keeps what the app set up and every tracked event in memory and sends
// nothing; the conversion listener is kept but never called (no server answers). Tests read the
// state through the test* hooks.
package com.appsflyer;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {

    /** One tracked event; values is a copy taken when it was tracked (null if none given). */
    public static final class TrackedEvent {
        public final String name;
        public final Map<String, Object> values;

        TrackedEvent(String name, Map<String, Object> values) {
            this.name = name;
            this.values = values;
        }

        @Override
        public String toString() {
            return name + " " + values;
        }
    }

    private static AppsFlyerLib instance;

    private final List<TrackedEvent> trackedEvents = Collections.synchronizedList(new ArrayList<TrackedEvent>());
    private final List<String> launchKeys = Collections.synchronizedList(new ArrayList<String>());
    private volatile String devKey;
    private volatile AppsFlyerConversionListener conversionListener;
    private volatile Application trackingApplication;
    private volatile String currencyCode;
    private volatile String androidId;

    private AppsFlyerLib() {
    }

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    /** Keeps the dev key and the listener for conversion data. */
    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
        this.devKey = devKey;
        this.conversionListener = conversionListener;
        return this;
    }

    public void startTracking(Application application) {
        trackingApplication = application;
    }

    public void setAndroidIdData(String androidId) {
        this.androidId = androidId;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        trackedEvents.add(new TrackedEvent(eventName,
                eventValues != null ? new HashMap<String, Object>(eventValues) : null));
    }

    /** Records an app launch reported under this dev key. */
    public void trackAppLaunch(Context context, String devKey) {
        launchKeys.add(devKey);
    }

    /** Test hook: drops all state, as on a fresh install. */
    public static synchronized void testReset() {
        instance = null;
    }

    /** Test hook: every event tracked so far, oldest first. */
    public List<TrackedEvent> testTrackedEvents() {
        return trackedEvents;
    }

    /** Test hook: the dev key of each launch tracked so far, oldest first. */
    public List<String> testLaunchKeys() {
        return launchKeys;
    }

    public String testDevKey() {
        return devKey;
    }

    public AppsFlyerConversionListener testConversionListener() {
        return conversionListener;
    }

    public Application testTrackingApplication() {
        return trackingApplication;
    }

    public String testCurrencyCode() {
        return currencyCode;
    }

    public String testAndroidId() {
        return androidId;
    }
}
