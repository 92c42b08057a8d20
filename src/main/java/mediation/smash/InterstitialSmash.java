/*
 * Wraps one interstitial ad adapter, held in b, for the mediation layer: initAd and loadAd arm
 * timeout timers and call the adapter, and the adapter's callbacks come back here as an
 * InterstitialSmashListener. Each callback checks this smash's state a, moves it with y, and then
 * works through the InterstitialManager that listener is cast to. That manager's shared flags
 * (initSucceeded, loadRequested, loadInProgress, isShowing, readyCallbackPending) are changed from
 * here, under the manager's lock where the code synchronizes. Init success is one point where a
 * pending load starts through manager.loadSmash. A failed show falls back to showing another
 * AVAILABLE smash directly from this class.
 */
package mediation.smash;

import android.app.Activity;

import com.google.firebase.platforminfo.KotlinDetector;
import com.ironsource.mediationsdk.AbstractSmash;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.ironsource.mediationsdk.utils.CappingManager;
import com.ironsource.mediationsdk.utils.ContextProvider;
import com.ironsource.mediationsdk.utils.IronSourceUtils;
import com.ironsource.mediationsdk.utils.SessionDepthManager;

import java.util.Date;
import java.util.Timer;

import org.json.JSONObject;

import mediation.smash.capping.ImpressionCounter;
import mediation.smash.config.InterstitialPlacement;
import mediation.smash.config.SmashConfig;
import mediation.smash.listeners.InterstitialManagerListener;
import mediation.smash.listeners.InterstitialSmashListener;

/**
 * Each instance reports to one manager through the public listener field. Callbacks skip all
 * manager work while that field is null.
 */
public class InterstitialSmash extends AbstractSmash implements InterstitialSmashListener {

    /**
     * Seconds before the init and load timer tasks fire. It is multiplied by 1000 for
     * Timer.schedule, so 30 gives a 30000 ms delay.
     */
    public int timeoutSeconds;
    /**
     * Interstitial settings from the SmashConfig. They are read for the three ad limits and passed
     * unchanged to every adapter init, load and show call.
     */
    public JSONObject config;
    public InterstitialManagerListener listener;

    /**
     * Epoch milliseconds, set only when loadAd runs with an adapter present.
     */
    public long loadStartTime;

    /**
     * Copies the three limits into the inherited fields m, n and o, each defaulting to 99 when its
     * key is missing. It also copies the interstitial priority and order into f and g.
     */
    public InterstitialSmash(SmashConfig smashConfig, int loadTimeout) {
        super(smashConfig);

        this.config = smashConfig.interstitialSettings;
        this.m = config.optInt("maxAdsPerIteration", 99);
        this.n = config.optInt("maxAdsPerSession", 99);
        this.o = config.optInt("maxAdsPerDay", 99);
        this.f = smashConfig.interstitialPriority;
        this.g = smashConfig.interstitialOrder;
        this.timeoutSeconds = loadTimeout;
    }

    @Override
    public String b() {
        return "interstitial";
    }

    // initAd
    public void initAd(String appKey, String userId) {

        // Rearms the init timeout: z() runs first, then a fresh Timer k schedules
        // InterstitialInitTask after timeoutSeconds * 1000 ms, so 15 becomes 15000 ms. An
        // exception here is only logged through w, so the adapter call below still happens.
        try {
            z();
            k = new Timer();
            k.schedule(new InterstitialInitTask(this), (timeoutSeconds * 1000));
        } catch (Exception e) {
            w("startInitTimer", e.getLocalizedMessage());
        }

        // With no adapter the timer stays armed but no init is requested.
        if (b != null) {
            // Registers this object before the init call, so callbacks the adapter raises from
            // inside initInterstitial already have a receiver.
            b.addInterstitialListener(this);

            q.a(IronSourceLogger.IronSourceTag.ADAPTER_API, this.e + ":initInterstitial()", 1);
            b.initInterstitial(appKey, userId, config, this);
        }
    }

    // loadAd
    public void loadAd() {
        // Same pattern as init: A() runs, then a fresh Timer l schedules InterstitialLoadTask. A
        // scheduling failure is logged and does not stop the load.
        try {
            A();
            l = new Timer();
            l.schedule(new InterstitialLoadTask(this), (timeoutSeconds * 1000));
        } catch (Exception e) {
            w("startLoadTimer", e.getLocalizedMessage());
        }

        if (b != null) {
            q.a(IronSourceLogger.IronSourceTag.ADAPTER_API, this.e + ":loadInterstitial()", 1);
            // The ready and load-failed callbacks subtract this start time to report the load duration.
            loadStartTime = new Date().getTime();
            b.loadInterstitial(config, this);
        }
    }

    // InterstitialSmashListener methods
    @Override
    public void onInterstitialInitSuccess() {
        // z() runs on every success callback, even one arriving after the state has left
        // INIT_PENDING.
        z();

        // Only a smash still waiting for init reacts. A success in any other state changes nothing
        // further.
        if (a == MEDIATION_STATE.INIT_PENDING) {
            y(MEDIATION_STATE.INITIATED);
            if (listener != null) {
                InterstitialManager manager = (InterstitialManager) listener;
                MEDIATION_STATE loadPending = MEDIATION_STATE.LOAD_PENDING;
                // Locks the manager, so the loadRequested check and the count of AVAILABLE plus
                // LOAD_PENDING smashes cannot interleave with the other callbacks here that lock
                // the manager.
                synchronized (manager) {
                    manager.logger.a(IronSourceLogger.IronSourceTag.ADAPTER_CALLBACK,
                            this.e + " :onInterstitialInitSuccess()", 1);
                    manager.logProviderEvent(2205, this, null, false);
                    manager.initSucceeded = true;
                    // start loading right away if a load is pending and the load limit allows it
                    if (manager.loadRequested
                            && manager.countSmashes(MEDIATION_STATE.AVAILABLE, loadPending) < manager.maxSmashesToLoad) {
                        // The state becomes LOAD_PENDING before loadSmash, so this smash counts on
                        // the next check. For example, with maxSmashesToLoad 2 and one smash
                        // AVAILABLE, the count 1 < 2 lets this one load; a third success then sees
                        // 2 and does not load.
                        y(loadPending);
                        manager.loadSmash(this);
                    }
                }
            }
        }
    }

    @Override
    public void onInterstitialInitFailed(IronSourceError error) {
        z();

        // Only INIT_PENDING moves to INIT_FAILED and reaches onSmashInitFailed. A failure reported
        // in any other state is dropped.
        if (a == MEDIATION_STATE.INIT_PENDING) {
            // mark the state as init failed
            y(MEDIATION_STATE.INIT_FAILED);
            if (listener != null) {
                ((InterstitialManager) listener).onSmashInitFailed(error, this);
            }
        }
    }

    @Override
    public void onInterstitialAdReady() {
        A();
        // A ready report only counts for a smash in LOAD_PENDING. In any other state, neither this
        // smash nor the manager changes.
        if (a == MEDIATION_STATE.LOAD_PENDING) {
            if (listener != null) {
                // Measures from this smash's own load start: a start at 1000 and ready at 3500
                // gives 2500 ms.
                long duration = new Date().getTime() - loadStartTime;
                InterstitialManager manager = (InterstitialManager) listener;
                synchronized (manager) {
                    manager.logger.a(IronSourceLogger.IronSourceTag.ADAPTER_CALLBACK,
                            this.e + ":onInterstitialAdReady()", 1);
                    manager.logProviderEvent(2003, this, new Object[][]{{"duration", duration}}, false);
                    // Measures from the manager's loadRequestTime, not this smash's start, so the
                    // 2004 event covers the whole mediation load.
                    long sinceLoadRequest = new Date().getTime() - manager.loadRequestTime;
                    // AVAILABLE is set while the manager is locked, so countSmashes in the
                    // init-success path sees it consistently.
                    y(MEDIATION_STATE.AVAILABLE);
                    manager.loadInProgress = false;
                    // The first smash to become ready while this flag is set clears it and fires
                    // the publisher callback. Later ready smashes only change their own state.
                    if (manager.readyCallbackPending) {
                        manager.readyCallbackPending = false;
                        manager.listener.onInterstitialAdReady();
                        manager.logMediationEvent(2004, new Object[][]{{"duration", sinceLoadRequest}}, false);
                    }
                }
            }
        }
    }

    @Override
    public void onInterstitialAdLoadFailed(IronSourceError error) {
        A();
        // Same guard as the ready path. The duration is computed from loadStartTime the same way
        // before it is handed to the manager.
        if (a == MEDIATION_STATE.LOAD_PENDING) {
            if (listener != null) {
                ((InterstitialManager) listener).onSmashLoadFailed(error, this,
                        new Date().getTime() - loadStartTime);
            }
        }
    }


    @Override
    public void onInterstitialAdOpened() {
        // Pass-through: logs, records event 2005 and forwards to the manager's listener, with no
        // state change.
        if (listener != null) {
            InterstitialManager manager = (InterstitialManager) listener;
            manager.logger.a(IronSourceLogger.IronSourceTag.ADAPTER_CALLBACK,
                    this.e + ":onInterstitialAdOpened()", 1);
            manager.logProviderEvent(2005, this, null, true);
            manager.listener.onInterstitialAdOpened();
        }
    }

    @Override
    public void onInterstitialAdShowSucceeded() {
        if (listener != null) {
            InterstitialManager manager = (InterstitialManager) listener;
            manager.logger.a(IronSourceLogger.IronSourceTag.ADAPTER_CALLBACK,
                    this.e + ":onInterstitialAdShowSucceeded()", 1);
            manager.logProviderEvent(2202, this, null, true);
            // Records whether any smash was AVAILABLE when this show succeeded.
            boolean hadAvailableSmash = false;
            // Each AVAILABLE smash whose v() is false triggers its own loadNextSmash and
            // completeIteration call. Any other AVAILABLE smash is put back to INITIATED.
            for (AbstractSmash smash : manager.smashes) {
                if (smash.a == MEDIATION_STATE.AVAILABLE) {
                    if (!smash.v()) {
                        manager.loadNextSmash();
                        manager.completeIteration();
                    } else {
                        smash.y(MEDIATION_STATE.INITIATED);
                    }
                    hadAvailableSmash = true;
                }
            }
            // With nothing AVAILABLE, the iteration closes only if the shown smash itself ended
            // capped per session, exhausted or capped per day, such as the states the retry show
            // below sets.
            if (!hadAvailableSmash) {
                MEDIATION_STATE state = this.a;
                if (state == MEDIATION_STATE.CAPPED_PER_SESSION
                        || state == MEDIATION_STATE.EXHAUSTED
                        || state == MEDIATION_STATE.CAPPED_PER_DAY) {
                    manager.completeIteration();
                }
            }
            // The manager finishes its show bookkeeping before the publisher hears of success.
            manager.onShowFinished();
            manager.listener.onInterstitialAdShowSucceeded();
        }
    }

    @Override
    public void onInterstitialAdShowFailed(IronSourceError error) {
        if (listener != null) {
            InterstitialManager manager = (InterstitialManager) listener;
            MEDIATION_STATE available = MEDIATION_STATE.AVAILABLE;
            manager.logger.a(IronSourceLogger.IronSourceTag.ADAPTER_CALLBACK,
                    this.e + ":onInterstitialAdShowFailed(" + error + ")", 1);
            manager.logProviderEvent(2203, this, new Object[][]{{"errorCode", error.b}}, true);
            // Clears the showing flag first, so the retry below is not refused as a concurrent
            // show.
            manager.isShowing = false;
            // The failed smash is handled like an AVAILABLE one after a successful show: when v()
            // is false the next smash loads and the iteration completes, otherwise it returns to
            // INITIATED.
            if (!v()) {
                manager.loadNextSmash();
                manager.completeIteration();
            } else {
                y(MEDIATION_STATE.INITIATED);
            }
            boolean hasAvailableSmash = false;
            for (AbstractSmash smash : manager.smashes) {
                if (smash.a == available) {
                    hasAvailableSmash = true;
                    break;
                }
            }
            // With no other smash ready, the publisher gets the adapter's original error.
            if (!hasAvailableSmash) {
                manager.listener.onInterstitialAdShowFailed(error);
                return;
            }

            // another smash is ready: retry the show with it
            manager.loadRequested = true;
            CappingManager.ECappingStatus notCapped = CappingManager.ECappingStatus.NOT_CAPPED;
            IronSourceLogger.IronSourceTag apiTag = IronSourceLogger.IronSourceTag.API;
            if (manager.isShowing) {
                manager.logger.a(apiTag, "showInterstitial error: can't show ad while an ad is already showing", 3);
                manager.listener.onInterstitialAdShowFailed(
                        new IronSourceError(1036, "showInterstitial error: can't show ad while an ad is already showing"));
                return;
            }
            if (1 == 0) {
                manager.logger.a(apiTag, "showInterstitial failed - You need to load interstitial before showing it", 3);
                manager.listener.onInterstitialAdShowFailed(KotlinDetector.buildShowFailedError("Interstitial",
                        "showInterstitial failed - You need to load interstitial before showing it"));
                return;
            }
            // With checkNetworkBeforeShow on, the retry is refused with error 520 when there is no
            // connection for the current activity.
            if (manager.checkNetworkBeforeShow
                    && !IronSourceUtils.isNetworkConnected(ContextProvider.getInstance().a)) {
                manager.logger.a(apiTag, "showInterstitial error: can't show ad when there's no internet connection", 3);
                manager.listener.onInterstitialAdShowFailed(
                        new IronSourceError(520, "Interstitial Show Fail - No Internet connection"));
                return;
            }
            // Retries with the first AVAILABLE smash in list order and returns after starting it.
            // Later smashes are not tried.
            for (int index = 0; index < manager.smashes.size(); index++) {
                AbstractSmash smash = manager.smashes.get(index);
                if (smash.a == available) {
                    Activity activity = ContextProvider.getInstance().a;
                    InterstitialPlacement placement = manager.currentPlacement;
                    // The placement show counter is raised under the KotlinDetector class lock,
                    // the same lock that guards the capping read below.
                    synchronized (KotlinDetector.class) {
                        if (placement != null) {
                            KotlinDetector.incrementShowCounter(activity, "Interstitial", placement.placementName);
                        }
                    }
                    Activity currentActivity = ContextProvider.getInstance().a;
                    InterstitialPlacement currentPlacement = manager.currentPlacement;
                    CappingManager.ECappingStatus cappingStatus;
                    synchronized (KotlinDetector.class) {
                        // The capping lookup needs an activity, a placement and its capping
                        // settings. If any is missing, the result counts as NOT_CAPPED.
                        if (currentActivity != null && currentPlacement != null
                                && currentPlacement.cappingSettings != null) {
                            cappingStatus = KotlinDetector.getCappingStatus(currentActivity, "Interstitial",
                                    currentPlacement.placementName);
                        } else {
                            cappingStatus = notCapped;
                        }
                    }
                    // A capped placement is only recorded as event 2400; the show still goes
                    // ahead.
                    if (cappingStatus != notCapped) {
                        manager.logMediationEvent(2400, null, true);
                    }
                    manager.logProviderEvent(2201, smash, null, true);
                    manager.isShowing = true;
                    InterstitialSmash interstitialSmash = (InterstitialSmash) smash;
                    // j and i_3 are incremented before i() and l() are consulted. The smash moves
                    // to CAPPED_PER_SESSION if i() holds, otherwise to EXHAUSTED if l() holds, and
                    // only then is showInterstitial called.
                    if (interstitialSmash.b != null) {
                        interstitialSmash.q.a(IronSourceLogger.IronSourceTag.ADAPTER_API,
                                interstitialSmash.e + ":showInterstitial()", 1);
                        interstitialSmash.j++;
                        interstitialSmash.i_3++;
                        if (interstitialSmash.i()) {
                            interstitialSmash.y(MEDIATION_STATE.CAPPED_PER_SESSION);
                        } else if (interstitialSmash.l()) {
                            interstitialSmash.y(MEDIATION_STATE.EXHAUSTED);
                        }
                        interstitialSmash.b.showInterstitial(interstitialSmash.config, interstitialSmash);
                    }
                    if (smash.i()) {
                        manager.logProviderEvent(2401, smash, null, false);
                    }
                    // The count is raised only when the smash's capping key has a config. A
                    // failure is logged and does not stop the show.
                    ImpressionCounter impressions = manager.impressions;
                    synchronized (impressions) {
                        try {
                            String key = impressions.getCappingKey(smash);
                            if (impressions.cappingConfigs.containsKey(key)) {
                                impressions.setShowCount(key, impressions.getShowCount(key) + 1);
                            }
                        } catch (Exception ex) {
                            impressions.logger.b(IronSourceLogger.IronSourceTag.INTERNAL, "increaseShowCounter", ex);
                        }
                    }
                    // Checked after the count was raised, so the show that reaches the daily limit
                    // already marks the smash CAPPED_PER_DAY.
                    if (manager.impressions.isCappedPerDay(smash)) {
                        smash.y(MEDIATION_STATE.CAPPED_PER_DAY);
                        manager.logProviderEvent(250, smash, new Object[][]{{"status", "true"}}, false);
                    }
                    // Clears the flag set before the retry, once a show has been started.
                    manager.loadRequested = false;
                    if (!smash.v()) {
                        manager.loadNextSmash();
                    }
                    return;
                }
            }
            // Reached only if no smash is AVAILABLE when the loop runs, even though the earlier
            // scan found one.
            manager.listener.onInterstitialAdShowFailed(KotlinDetector.buildShowFailedError("Interstitial",
                    "showInterstitial failed - No adapters ready to show"));
        }
    }

    @Override
    public void onInterstitialAdClicked() {
        if (listener != null) {
            InterstitialManager manager = (InterstitialManager) listener;
            manager.logger.a(IronSourceLogger.IronSourceTag.ADAPTER_CALLBACK,
                    this.e + ":onInterstitialAdClicked()", 1);
            manager.logProviderEvent(2006, this, null, true);
            manager.listener.onInterstitialAdClicked();
        }
    }

    @Override
    public void onInterstitialAdClosed() {
        if (listener != null) {
            InterstitialManager manager = (InterstitialManager) listener;
            manager.logger.a(IronSourceLogger.IronSourceTag.ADAPTER_CALLBACK,
                    this.e + ":onInterstitialAdClosed()", 1);
            // Clears the showing flag before the close is reported, so the next show is not
            // refused.
            manager.isShowing = false;
            // The depth under key 2 is read into the event before SessionDepthManager's b(2) runs,
            // so the event carries the value from before that call.
            manager.logProviderEvent(2204, this,
                    new Object[][]{{"sessionDepth", SessionDepthManager.getInstance().a(2)}}, true);
            SessionDepthManager.getInstance().b(2);
            manager.listener.onInterstitialAdClosed();
        }
    }


    /**
     * Resets j to 0 and always returns to INITIATED, whereas the rewarded smash picks AVAILABLE or
     * NOT_AVAILABLE from the adapter.
     */
    @Override
    public void a() {
        j = 0;
        y(MEDIATION_STATE.INITIATED);
    }

    @Override
    public void onInterstitialAdVisible() {
        // Logs only; no event is recorded and the publisher is not called.
        if (listener != null) {
            ((InterstitialManager) listener).logger.a(IronSourceLogger.IronSourceTag.ADAPTER_CALLBACK,
                    this.e + ":onInterstitialAdVisible()", 1);
        }
    }
}
