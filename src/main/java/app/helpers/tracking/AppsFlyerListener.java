/*
 * Receives AppsFlyer conversion and attribution callbacks and writes each one to
 * KotlinDetector.trace under the TrackingHelper tag. Loaded data is logged at DEBUG and failures
 * at WARNING, with the map or message appended to a fixed prefix.
 */
package app.helpers.tracking;

import com.appsflyer.AppsFlyerConversionListener;
import com.google.firebase.platforminfo.KotlinDetector;
import com.lorritix.tracking.TrackingHelper;
import com.lorritix.utils.Console;

import java.util.Map;

/**
 * Conversion listener handed to AppsFlyer on init. Conversion and attribution outcomes are only
 * logged; native code is not told.
 */
public class AppsFlyerListener implements AppsFlyerConversionListener
{
	public final TrackingHelper helper;

	public AppsFlyerListener(TrackingHelper helper)
	{
		this.helper = helper;
	}

	@Override
	public void onInstallConversionDataLoaded(Map<String, String> conversionData)
	{
		// String concatenation uses the map's toString, so every key and value reaches the log,
		// and a null map prints as null.
		KotlinDetector.trace("TrackingHelper", "AppsFlyer conversion data: " + conversionData, Console.Level.DEBUG);
	}

	@Override
	public void onInstallConversionFailure(String errorMessage)
	{
		// A null message is logged as the text null.
		KotlinDetector.trace("TrackingHelper", "AppsFlyer conversion failed: " + errorMessage, Console.Level.WARNING);
	}

	@Override
	public void onAppOpenAttribution(Map<String, String> attributionData)
	{
		KotlinDetector.trace("TrackingHelper", "AppsFlyer app open attribution: " + attributionData, Console.Level.DEBUG);
	}

	@Override
	public void onAttributionFailure(String errorMessage)
	{
		KotlinDetector.trace("TrackingHelper", "AppsFlyer attribution failed: " + errorMessage, Console.Level.WARNING);
	}
}
