/*
 * Static bridge between native code and the per-network helpers. getHelper turns a network name
 * into that network's singleton, and the init, play and request entry points post work for that
 * helper onto its activity's UI thread. Each entry point does nothing, or returns false, when the
 * name is unknown or the helper has no activity. playVideoAd alone blocks the calling thread until
 * the posted task yields a result.
 */
package com.lorritix.ads;

import android.app.Activity;

import com.google.firebase.platforminfo.KotlinDetector;
import com.lorritix.helpers.CrashUtilsJNI;
import com.lorritix.utils.Console;

import ads.helper.FlushQueueTask;
import ads.helper.DispatchInterstitialLoadTask;
import ads.helper.InterstitialAvailabilityTask;
import ads.helper.AdNetworkHelper;

import java.util.concurrent.FutureTask;

public class AdNativeInterface
{
    /**
     * These are declared native, so their bodies come through JNI rather than Java. The helpers
     * use the lookups here to turn tags into placement ids.
     */
    public static native String nativeGetVideoAdPlacementIdForTag(String adTag);
    public static native String nativeGetTagForVideoPlacementId(String adPlacementId, String providerName);
    public static native void nativeSetVideoAdAvailabe(String adTag, boolean availabe);
    public static native void nativeRewardUser();
    public static native void nativeOnVideoEnd();

    /**
     * Returns null for any unmapped name, and a null name throws NullPointerException from equals.
     * For example, "ad_colony" yields AdColonyAdHelper.getInstance(), while "fb" builds
     * FacebookVideoAdHelper.instance directly on first use.
     */
    public static AdNetworkHelper getHelper(String adNetworkName)
    {
        AdNetworkHelper helper = null;
        if (adNetworkName.equals("supersonic")) {
            helper = SupersonicAdHelper.getInstance();
        } else if (adNetworkName.equals("ad_colony")) {
            helper = AdColonyAdHelper.getInstance();
        } else if (adNetworkName.equals("gam")) {
            helper = GoogleVideoAdHelper.getInstance();
        } else if (adNetworkName.equals("unity")) {
            helper = UnityAdHelper.getInstance();
        } else if (adNetworkName.equals("applovin")) {
            helper = AppLovinHelper.getInstance();
        } else if (adNetworkName.equals("fb")) {
            if (FacebookVideoAdHelper.instance == null) {
                FacebookVideoAdHelper.instance = new FacebookVideoAdHelper();
            }
            helper = FacebookVideoAdHelper.instance;
        } else if (adNetworkName.equals("vungle")) {
            helper = VungleAdHelper.getInstance();
        }else if (adNetworkName.equals("draratix")) {
            helper = DraraTixAdHelper.getInstance();
        }
        return helper;
    }

    public static void initHelper(String adNetworkName)
    {
        // Logged before the lookup, so even an unknown name leaves a crash-log line.
        CrashUtilsJNI.logForCrash("[VideoAds] init " + adNetworkName);
        AdNetworkHelper helper = getHelper(adNetworkName);
        if (helper != null) {
            FlushQueueTask task = new FlushQueueTask(helper);
            Activity activity = helper.activity;
            // Without an activity the task is never posted, and nothing here retries it.
            if (activity != null) {
                activity.runOnUiThread(task);
            }
        }
    }

    public static void initializeAll()
    {
        // Each call is independent; an unknown or activity-less helper does not stop the later
        // ones.
        initHelper("supersonic");
        initHelper("ad_colony");
        initHelper("gam");
        initHelper("unity");
        initHelper("applovin");
        initHelper("fb");
        initHelper("vungle");
        initHelper("draratix");
    }
    public static void initializeAll_cc6()
    {
        // Starts only these three networks, in this order.
        initHelper("fb");
        initHelper("gam");
        initHelper("unity");
    }

    public static boolean playVideoAd(String adNetworkName, String adTag)
    {
        AdNetworkHelper helper = getHelper(adNetworkName);
        // Needs a known helper that has an activity and is initialized. rewardPending is cleared
        // before the availability task runs.
        if (helper != null && helper.activity != null && helper.initialized.get()) {
            helper.rewardPending.set(false);
            FutureTask<Boolean> future = new FutureTask<>(new InterstitialAvailabilityTask(helper, adTag));
            // On the UI thread, runOnUiThread runs the task at once. From any other thread, get()
            // below waits for the UI thread to run it.
            helper.activity.runOnUiThread(future);
            try {
                // The second get() returns the cached result without running the task again. Any
                // exception, including interruption, yields false; an interruption stays set.
                KotlinDetector.trace("BaseAdNetworkHelper", "dispatchPlayVideo -> " + future.get().booleanValue(), Console.Level.DEBUG);
                return future.get();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (Exception e) {
            }
        }
        return false;
    }

    public static void requestVideoAd(String adNetworkName, String adTag)
    {
        AdNetworkHelper helper = getHelper(adNetworkName);
        if (helper != null) {
            // Unlike playVideoAd, this method makes no initialized check.
            DispatchInterstitialLoadTask task = new DispatchInterstitialLoadTask(helper, adTag);
            Activity activity = helper.activity;
            if (activity != null) {
                activity.runOnUiThread(task);
            }
        }
    }

}
