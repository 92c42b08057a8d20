/*
 * Runs an interstitial waterfall over InterstitialSmash objects, one per provider config in list
 * order, each reporting back to this manager as its listener. Every decision rests on each smash's
 * MEDIATION_STATE, read from a and passed to y, together with the manager's request flags.
 * loadInterstitial returns NOT_AVAILABLE smashes to INITIATED and calls loadNextSmash, which the
 * failure callbacks call again to fall through. showInterstitial shows the first AVAILABLE smash
 * after the network and placement-cap checks, then updates its session and daily caps.
 */
package mediation.smash;

import android.app.Activity;

import com.google.firebase.platforminfo.KotlinDetector;
import com.ironsource.mediationsdk.AbstractSmash;
import com.ironsource.mediationsdk.AbstractSmash.MEDIATION_STATE;
import com.ironsource.mediationsdk.IronSourceObject;
import com.ironsource.mediationsdk.events.InterstitialEventsManager;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.ironsource.mediationsdk.utils.CappingManager;
import com.ironsource.mediationsdk.utils.ContextProvider;
import com.ironsource.mediationsdk.utils.IronSourceUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import mediation.events.ProviderEvent;
import mediation.smash.capping.ImpressionCounter;
import mediation.smash.config.InterstitialPlacement;
import mediation.smash.config.SmashConfig;
import mediation.smash.listeners.InterstitialListener;
import mediation.smash.listeners.InterstitialManagerListener;

/**
 * The interstitial waterfall over one smash per provider, in the server's order. A load request
 * loads up to maxSmashesToLoad smashes at once and falls through to the next one on a failure; the
 * app hears one ready per request, or a load failure once no smash is left to try.
 */
public class InterstitialManager implements InterstitialManagerListener {

    public IronSourceLogger logger = IronSourceLogger.getInstance();
    public boolean initSucceeded;
    /**
     * Set by each load request and cleared by a show or by onShowFinished; init failures fall
     * through only while it is set.
     */
    public boolean loadRequested;
    /**
     * Limit on smashes that are LOAD_PENDING or AVAILABLE together; with 1, the waterfall loads
     * one smash at a time.
     */
    public int maxSmashesToLoad;
    public long loadRequestTime;
    public boolean loadInProgress;
    /**
     * True from a load request until loadInterstitial reports ready at once or loadNextSmash
     * reports failure, so the failure goes out once per request.
     */
    public boolean readyCallbackPending;
    public boolean isShowing;
    public boolean checkNetworkBeforeShow;
    public final List<AbstractSmash> smashes = new ArrayList<>();
    public InterstitialPlacement currentPlacement;
    public final ImpressionCounter impressions;
    public final InterstitialListener listener;

    public InterstitialManager(List<SmashConfig> providers, int timeoutSeconds, int maxSmashesToLoad,
                               ImpressionCounter impressions, InterstitialListener listener) {
        this.maxSmashesToLoad = maxSmashesToLoad;
        this.impressions = impressions;
        this.listener = listener;
        for (SmashConfig provider : providers) {
            InterstitialSmash smash = new InterstitialSmash(provider, timeoutSeconds);
            smash.listener = this;
            impressions.addSmash(smash);
            smashes.add(smash);
        }
    }

    /**
     * initAd is called for capped smashes too; init failures the smashes report come back through
     * onSmashInitFailed.
     */
    public void init(String appKey, String userId) {
        for (AbstractSmash smash : smashes) {
            // A smash that reached today's cap in an earlier session stays capped.
            smash.y(impressions.isCappedPerDay(smash) ? MEDIATION_STATE.CAPPED_PER_DAY : MEDIATION_STATE.INIT_PENDING);
            ((InterstitialSmash) smash).initAd(appKey, userId);
        }
    }

    /**
     * A smash that already has an ad makes the app ready at once. Otherwise the smashes without
     * an ad load again, from the first one; smashes still in init load when their init succeeds.
     */
    public synchronized void loadInterstitial() {
        loadRequested = true;
        readyCallbackPending = true;
        loadRequestTime = new Date().getTime();
        logMediationEvent(2001, null, false);
        // With any AVAILABLE smash the app hears ready at once and no load starts, though
        // loadRequested stays set.
        if (countSmashes(MEDIATION_STATE.AVAILABLE) > 0) {
            readyCallbackPending = false;
            listener.onInterstitialAdReady();
            return;
        }
        // Only NOT_AVAILABLE smashes, as onSmashLoadFailed leaves them, return to INITIATED;
        // INIT_PENDING and capped smashes are left alone.
        for (AbstractSmash smash : smashes) {
            if (smash.a == MEDIATION_STATE.NOT_AVAILABLE) {
                smash.y(MEDIATION_STATE.INITIATED);
            }
        }
        loadInProgress = true;
        // Example: three INITIATED smashes with maxSmashesToLoad 2 put the first two in
        // LOAD_PENDING; the third starts only after a failure calls loadNextSmash again.
        loadNextSmash();
    }

    public synchronized boolean isReady() {
        return countSmashes(MEDIATION_STATE.AVAILABLE) > 0;
    }

    /**
     * Shows the first smash with an ad under the named placement, counting the show against the
     * placement's and the smash's caps, as the smash's own retry does. Returns false and tells the
     * app when the show goes past the placement's cap for today or no smash has an ad.
     */
    public synchronized boolean showInterstitial(String placementName) {
        // Checks run in this order: already showing (1036), no network (520), placement cap, then
        // no AVAILABLE smash; each failure is reported through onInterstitialAdShowFailed.
        if (isShowing) {
            listener.onInterstitialAdShowFailed(
                    new IronSourceError(1036, "showInterstitial error: can't show ad while an ad is already showing"));
            return false;
        }
        Activity activity = ContextProvider.getInstance().a;
        if (checkNetworkBeforeShow && !IronSourceUtils.isNetworkConnected(activity)) {
            listener.onInterstitialAdShowFailed(new IronSourceError(520, "Interstitial Show Fail - No Internet connection"));
            return false;
        }
        // When this is null, the counter and the cap check are skipped and events carry no
        // placement field.
        currentPlacement = IronSourceObject.getInstance().k.c.b.getPlacement(placementName);
        CappingManager.ECappingStatus cappingStatus = CappingManager.ECappingStatus.NOT_CAPPED;
        // The show counter goes up before the status is read, and it stays up even when the show
        // is then refused.
        synchronized (KotlinDetector.class) {
            if (activity != null && currentPlacement != null) {
                KotlinDetector.incrementShowCounter(activity, "Interstitial", currentPlacement.placementName);
                if (currentPlacement.cappingSettings != null) {
                    cappingStatus = KotlinDetector.getCappingStatus(activity, "Interstitial", currentPlacement.placementName);
                }
            }
        }
        if (cappingStatus != CappingManager.ECappingStatus.NOT_CAPPED) {
            logMediationEvent(2400, null, true);
            listener.onInterstitialAdShowFailed(KotlinDetector.buildShowFailedError("Interstitial",
                    "placement " + currentPlacement.placementName + " is capped"));
            return false;
        }
        for (AbstractSmash smash : smashes) {
            if (smash.a != MEDIATION_STATE.AVAILABLE) {
                continue;
            }
            logProviderEvent(2201, smash, null, true);
            isShowing = true;
            InterstitialSmash interstitialSmash = (InterstitialSmash) smash;
            logger.a(IronSourceLogger.IronSourceTag.ADAPTER_API, smash.e + ":showInterstitial()", 1);
            // Both counters go up before the i() and l() checks, so those checks see this show;
            // when both are true, CAPPED_PER_SESSION wins.
            smash.j++;
            smash.i_3++;
            if (smash.i()) {
                smash.y(MEDIATION_STATE.CAPPED_PER_SESSION);
                logProviderEvent(2401, smash, null, false);
            } else if (smash.l()) {
                smash.y(MEDIATION_STATE.EXHAUSTED);
            }
            interstitialSmash.b.showInterstitial(interstitialSmash.config, interstitialSmash);
            // The read and the write happen under the counter's lock, so concurrent shows do not
            // lose an increment.
            synchronized (impressions) {
                String key = impressions.getCappingKey(smash);
                impressions.setShowCount(key, impressions.getShowCount(key) + 1);
            }
            // Checked after the increment, so the show that reaches the daily cap moves the smash
            // to CAPPED_PER_DAY at once, logged as event 250 with status true.
            if (impressions.isCappedPerDay(smash)) {
                smash.y(MEDIATION_STATE.CAPPED_PER_DAY);
                logProviderEvent(250, smash, new Object[][]{{"status", "true"}}, false);
            }
            loadRequested = false;
            // When v() is false, loadNextSmash runs now and starts INITIATED smashes while the
            // limit allows.
            if (!smash.v()) {
                loadNextSmash();
            }
            return true;
        }
        listener.onInterstitialAdShowFailed(KotlinDetector.buildShowFailedError("Interstitial",
                "showInterstitial failed - No adapters ready to show"));
        return false;
    }

    public void logProviderEvent(int id, AbstractSmash smash, Object[][] data, boolean withPlacement) {
        JSONObject eventData = IronSourceUtils.getProviderAdditionalData(smash);
        send(id, eventData, data, withPlacement);
    }

    public void logMediationEvent(int id, Object[][] data, boolean withPlacement) {
        JSONObject eventData = new JSONObject();
        send(id, eventData, data, withPlacement);
    }

    private void send(int id, JSONObject eventData, Object[][] data, boolean withPlacement) {
        ProviderEvent event = new ProviderEvent(id, eventData);
        if (data != null) {
            // Rows go in before the placement, so a row keyed placement is overwritten when
            // withPlacement is set and a placement exists; each row needs a key at index 0 and a
            // value at index 1.
            for (Object[] row : data) {
                event.putData(row[0].toString(), row[1]);
            }
        }
        if (withPlacement && currentPlacement != null) {
            event.putData("placement", currentPlacement.placementName);
        }
        InterstitialEventsManager.getInstance().k(event);
    }

    /**
     * A smash counts once for each listed state it equals, so a state listed twice counts twice,
     * and no states give 0.
     */
    public synchronized int countSmashes(MEDIATION_STATE... states) {
        int count = 0;
        for (AbstractSmash smash : smashes) {
            for (MEDIATION_STATE state : states) {
                if (smash.a == state) {
                    count++;
                }
            }
        }
        return count;
    }

    public synchronized void loadSmash(InterstitialSmash smash) {
        logProviderEvent(2002, smash, null, false);
        smash.loadAd();
    }

    public synchronized void onSmashInitFailed(IronSourceError error, InterstitialSmash smash) {
        logger.a(IronSourceLogger.IronSourceTag.ADAPTER_CALLBACK, smash.e + ":onInterstitialInitFailed(" + error + ")", 1);
        // The smash's state is left as it is here; fall-through needs an open request.
        logProviderEvent(2206, smash, new Object[][]{{"errorCode", error.b}, {"reason", error.a}}, false);
        if (loadRequested) {
            loadNextSmash();
        }
    }

    public synchronized void onSmashLoadFailed(IronSourceError error, InterstitialSmash smash, long durationMs) {
        logger.a(IronSourceLogger.IronSourceTag.ADAPTER_CALLBACK, smash.e + ":onInterstitialAdLoadFailed(" + error + ")", 1);
        logProviderEvent(2200, smash, new Object[][]{{"errorCode", error.b}, {"reason", error.a}, {"duration", durationMs}}, false);
        // Unlike init failures, this falls through whether or not a request is open; NOT_AVAILABLE
        // takes the smash out of the load limit's count.
        smash.y(MEDIATION_STATE.NOT_AVAILABLE);
        loadNextSmash();
    }

    /**
     * Loads initiated smashes, in order, while fewer than maxSmashesToLoad are loading or loaded.
     * When nothing is loaded, loading or still in init, a pending request fails.
     */
    public synchronized void loadNextSmash() {
        for (AbstractSmash smash : smashes) {
            if (countSmashes(MEDIATION_STATE.AVAILABLE, MEDIATION_STATE.LOAD_PENDING) >= maxSmashesToLoad) {
                return;
            }
            if (smash.a == MEDIATION_STATE.INITIATED) {
                smash.y(MEDIATION_STATE.LOAD_PENDING);
                loadSmash((InterstitialSmash) smash);
            }
        }
        // Example: with the app still waiting and smashes left NOT_AVAILABLE, INIT_FAILED and
        // CAPPED_PER_DAY, the request ends with error 509, logged as event 2110 with errorCode.
        if (readyCallbackPending && countSmashes(MEDIATION_STATE.AVAILABLE, MEDIATION_STATE.LOAD_PENDING,
                MEDIATION_STATE.INIT_PENDING) == 0) {
            // Cleared before the callback, so a listener that calls back into the manager cannot
            // get a second failure.
            readyCallbackPending = false;
            loadInProgress = false;
            IronSourceError error = new IronSourceError(509, "Interstitial Load Fail - No ads to show");
            logMediationEvent(2110, new Object[][]{{"errorCode", error.b}}, false);
            listener.onInterstitialAdLoadFailed(error);
        }
    }

    /**
     * Once no smash is left that can show, the iteration ends: the exhausted ones start a new one.
     */
    public synchronized void completeIteration() {
        for (AbstractSmash smash : smashes) {
            // Any smash with v() true that is not INIT_FAILED keeps the iteration open; only once
            // none is left do EXHAUSTED smashes get a() called.
            if (smash.v() && smash.a != MEDIATION_STATE.INIT_FAILED) {
                return;
            }
        }
        for (AbstractSmash smash : smashes) {
            if (smash.a == MEDIATION_STATE.EXHAUSTED) {
                smash.a();
            }
        }
    }

    /** The shown ad used up the request that loaded it. */
    public synchronized void onShowFinished() {
        // Only the request flags are cleared; readyCallbackPending and isShowing stay as they are.
        loadRequested = false;
        loadInProgress = false;
    }
}
