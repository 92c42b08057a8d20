/*
 * Connects native code to per-network interstitial helpers. Each entry point resolves a helper
 * from a string key through getHelper, then posts a task wrapping that helper to the helper's
 * activity for the UI thread. Unknown keys and helpers with no activity make these calls do
 * nothing. initNetwork and requestInterstitial post without waiting, while showInterstitial blocks
 * its caller on the posted task's result.
 */
package com.lorritix.ads.interstitials;

import com.google.firebase.platforminfo.KotlinDetector;
import com.lorritix.ads.AdColonyAdHelper;
import com.lorritix.ads.AppLovinHelper;
import com.lorritix.ads.DraraTixAdHelper;
import com.lorritix.ads.SupersonicAdHelper;
import com.lorritix.ads.UnityAdHelper;
import com.lorritix.ads.VungleAdHelper;
import com.lorritix.helpers.CrashUtilsJNI;
import com.lorritix.utils.Console;

import ads.helper.AdNetworkHelper;
import ads.helper.DispatchInterstitialShowTask;
import ads.helper.FlushQueueTask;
import ads.helper.VideoAvailabilityTask;

import java.util.concurrent.FutureTask;

public class InterstitialAdsNativeInterface
{
	/**
	 * These are declared native, so a matching native library must be loaded before any of them is
	 * called, or an UnsatisfiedLinkError is thrown.
	 */
	public static native void nativeOnInterstitialClosed(String adName_);
	public static native String nativeGetInterstitialPlacementIdForTag(String adNetworkKey_);
	public static native String nativeGetTagForInterstitialPlacementId(String adNetworkKey_, String placementId_);
	public static native void nativeSetNetworkAdAvailable(String adNetworkKey_, boolean isAvailable_);

	// Maps a network key to its helper singleton; null for unknown keys.
	public static AdNetworkHelper getHelper(String adNetworkKey_) {
		AdNetworkHelper helper = null;
		// Keys match case-sensitively. A null key throws NullPointerException here instead of
		// returning null.
		if (adNetworkKey_.equals("gam")) {
			if (GoogleInterstitialHelper.instance == null) GoogleInterstitialHelper.instance = new GoogleInterstitialHelper();
			helper = GoogleInterstitialHelper.instance;
		} else if (adNetworkKey_.equals("fb")) {
			if (FacebookInterstitialHelper.instance == null) FacebookInterstitialHelper.instance = new FacebookInterstitialHelper();
			helper = FacebookInterstitialHelper.instance;
		} else if (adNetworkKey_.equals("vungle")) {
			helper = VungleAdHelper.getInstance();
		} else if (adNetworkKey_.equals("ad_colony")) {
			helper = AdColonyAdHelper.getInstance();
		} else if (adNetworkKey_.equals("applovin")) {
			helper = AppLovinHelper.getInstance();
		} else if (adNetworkKey_.equals("supersonic")) {
			helper = SupersonicAdHelper.getInstance();
		} else if (adNetworkKey_.equals("unity")) {
			helper = UnityAdHelper.getInstance();
		} else if (adNetworkKey_.equals("draratix")) {
			helper = DraraTixAdHelper.getInstance();
		}
		return helper;
	}

	public static void initNetwork(String networkId_) {
		CrashUtilsJNI.logForCrash("[InterstitialAds] init " + networkId_);
		AdNetworkHelper helper = getHelper(networkId_);
		if (helper != null) {
			FlushQueueTask flushQueue = new FlushQueueTask(helper);
			// When the helper has no activity yet, the task is dropped rather than queued, so
			// nothing is retried later.
			if (helper.activity != null) helper.activity.runOnUiThread(flushQueue);
		}
	}

	/**
	 * Posts to seven networks. The draratix key resolves in getHelper but is not initialized here.
	 */
	public static void initializeAll() {
		initNetwork("gam");
		initNetwork("fb");
		initNetwork("vungle");
		initNetwork("ad_colony");
		initNetwork("applovin");
		initNetwork("supersonic");
		initNetwork("unity");
	}

	/**
	 * Covers a smaller set of three networks, posted in a different order from initializeAll.
	 */
	public static void initializeAll_cc6() {
		initNetwork("fb");
		initNetwork("gam");
		initNetwork("unity");
	}

	public static void requestInterstitial(String adNetworkKey_, String adName_){
		AdNetworkHelper helper = getHelper(adNetworkKey_);
		if (helper != null) {
			DispatchInterstitialShowTask  dispatchInterstitialShow = new DispatchInterstitialShowTask(helper, adName_);
			if (helper.activity != null) helper.activity.runOnUiThread(dispatchInterstitialShow);
		}
	}

	// Runs the show on the UI thread and blocks until its result is known.
	public static boolean showInterstitial(String adNetworkKey_, String adName_) {
		AdNetworkHelper helper = getHelper(adNetworkKey_);
		boolean result = false;
		// If the helper is not yet initialized, the method returns false without posting anything.
		if (helper != null && helper.activity != null && helper.initialized.get()) {
			VideoAvailabilityTask videoAvailabilityTask = new VideoAvailabilityTask(helper, adName_);
			FutureTask<Boolean> futureTask = new FutureTask<Boolean>(videoAvailabilityTask);
			helper.activity.runOnUiThread(futureTask);
			// Any other failure, including an ExecutionException thrown from the task, is
			// swallowed and leaves result false.
			try {
				// get() waits until the UI thread has run the task. The second get() below returns
				// the same completed value without running the task again.
				KotlinDetector.trace("BaseAdNetworkHelper", "dispatchShowInterstitial -> " + futureTask.get().booleanValue(), Console.Level.DEBUG);
				result = futureTask.get();
			}
			catch (InterruptedException e) {
				// Restores the interrupt flag so callers can still see the interrupt, and result
				// stays false.
				Thread.currentThread().interrupt();
			}
			catch (Exception e) {}
		}
		return result;
	}
}
