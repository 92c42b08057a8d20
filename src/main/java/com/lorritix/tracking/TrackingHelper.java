/*
 * Keeps one lazily created helper that, on activity creation, reads the optional AppsFlyer key
 * string into the shared afKey, activates Facebook app events and creates the logger used for
 * later events; resume and pause do nothing.
 */
package com.lorritix.tracking;

import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.lorritix.helpers.BaseHelper;

public class TrackingHelper extends BaseHelper {
	public static TrackingHelper instance = null;

	public AppEventsLogger fbEventLogger;
	public static String afKey = null;

    public TrackingHelper() {
		activity = null;
	}

	public static TrackingHelper getInstance() {
		if (instance == null)
			instance = new TrackingHelper();
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
        // Get AppsFlyer key
        int afApiId = activity.getResources().getIdentifier("appsflyer_api_key", "string", activity.getPackageName());
        // getIdentifier returns 0 when no such resource exists, leaving afKey null.
        if (afApiId != 0)
            afKey = activity.getResources().getString(afApiId);

		AppEventsLogger.activateApp(activity.getApplication());
		fbEventLogger = AppEventsLogger.newLogger(activity.getApplicationContext());
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}
}
