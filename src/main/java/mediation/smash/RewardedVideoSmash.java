/*
 * Wraps one rewarded-video adapter, held in b, for the mediation layer: initAd arms an init timer
 * and starts the adapter, and fetchAd asks it to load again. The adapter's callbacks arrive here
 * as a RewardedVideoSmashListener. Availability reports drive this smash's state and are passed to
 * the RewardedVideoManager that listener is cast to. Show lifecycle callbacks report provider
 * events through the manager and forward to its publisher listener. loadInProgress and
 * loadStartTime link a start call to the next availability report, which logs a timed load event
 * at most once per start. Closing an ad refetches other NOT_AVAILABLE smashes and this one.
 */
package mediation.smash;

import android.text.TextUtils;
import android.util.Log;

import com.ironsource.mediationsdk.AbstractSmash;
import com.ironsource.mediationsdk.IronSourceObject;
import com.ironsource.mediationsdk.events.RewardedVideoEventsManager;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.ironsource.mediationsdk.utils.IronSourceUtils;
import com.ironsource.mediationsdk.utils.SessionDepthManager;

import java.util.Date;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import mediation.events.ProviderEvent;
import mediation.smash.config.SmashConfig;
import mediation.smash.listeners.RewardedVideoManagerListener;
import mediation.smash.listeners.RewardedVideoSmashListener;

public class RewardedVideoSmash extends AbstractSmash implements RewardedVideoSmashListener {

    public RewardedVideoManagerListener listener;
    public JSONObject config;

    /**
     * Sent with the open, click, visible, close, show-failed and reward events. It is not assigned
     * in this class.
     */
    public int sessionDepth;
    public AtomicBoolean loadInProgress;
    /**
     * Epoch milliseconds, set by initAd and by fetchAd for uncapped smashes. Load-failed and
     * availability reports subtract it.
     */
    public long loadStartTime;
    public int timeoutSeconds;

    public RewardedVideoSmash(SmashConfig smashConfig, int loadTimeout) {
        super(smashConfig);

        this.config = smashConfig.rewardedVideoSettings;
        // Limits m, n and o each default to 99 when their key is missing. Unlike the interstitial
        // smash, no priority or order is copied.
        this.m = config.optInt("maxAdsPerIteration", 99);
        this.n = config.optInt("maxAdsPerSession", 99);
        this.o = config.optInt("maxAdsPerDay", 99);
        config.optString("requestUrl");
        // Set by initAd and fetchAd. Only the next availability report clears it, through
        // compareAndSet.
        loadInProgress = new AtomicBoolean(false);
        this.timeoutSeconds = loadTimeout;
    }

    @Override
    public String b() {
        return "rewardedvideo";
    }

    // initAd
    public void initAd(String appKey, String userId) {

        // Only an init timer exists in this class. The availability callback calls z() when a
        // report arrives.
        try {
            z();
            k = new Timer();
            k.schedule(new RewardedVideoInitTask(this), timeoutSeconds * 1000);
        } catch (Exception e) {
            w("startInitTimer", e.getLocalizedMessage());
        }

        if (b != null) {
            //set timestamps
            loadInProgress.set(true);
            loadStartTime = new Date().getTime();

            b.addRewardedVideoListener(this);
            q.a(IronSourceLogger.IronSourceTag.ADAPTER_API, this.e + ":initRewardedVideo()", 1);
            b.initRewardedVideo(appKey, userId, config, this);
        }
    }

    // fetchAd: for rewardedvideo only
    public void fetchAd() {
        if (b != null) {
            // A smash capped per day or per session is still asked to fetch, but no new load is
            // marked. Its next report is then logged as 1207 or 1208 without duration, unless a
            // load was already marked.
            if (a != MEDIATION_STATE.CAPPED_PER_DAY &&
                    a != MEDIATION_STATE.CAPPED_PER_SESSION) {
                loadInProgress.set(true);
                loadStartTime = new Date().getTime();
            }
            q.a(IronSourceLogger.IronSourceTag.ADAPTER_API, this.e + ":fetchRewardedVideoForAutomaticLoad()", 1);
            b.fetchRewardedVideoForAutomaticLoad(config, this);
        }
    }

    /**
     * Asks the adapter on each call instead of reading state a. Returns false when no adapter is
     * attached.
     */
    public boolean isAvailable() {
        if (b != null) {
            q.a(IronSourceLogger.IronSourceTag.ADAPTER_API, this.e + ":isRewardedVideoAvailable()", 1);
            return b.isRewardedVideoAvailable(config);
        }
        return false;
    }

    // RewardedVideoSmashListener methods
    @Override
    public void onRewardedVideoAdRewarded() {
        if (listener != null) {
            RewardedVideoManager mgr = (RewardedVideoManager) listener;

            mgr.logger.a(IronSourceLogger.IronSourceTag.ADAPTER_CALLBACK, this.e + ":onRewardedVideoAdRewarded()", 1);

            // Falls back to a placement looked up through IronSourceObject.getInstance() when the
            // manager has none. It stays null if that lookup also yields null.
            if (mgr.placement == null) {
                mgr.placement = IronSourceObject.getInstance().k.c.a.b();
            }
            JSONObject eventData = IronSourceUtils.getProviderAdditionalData(this);

            // A JSON error only prints a stack trace. The event is still built from whatever was
            // put before it.
            try {
                eventData.put("sessionDepth", sessionDepth);
                if (mgr.placement != null) {
                    eventData.put("placement", mgr.getPlacementName());
                    eventData.put("rewardName", mgr.placement.rewardName);
                    eventData.put("rewardAmount", mgr.placement.rewardAmount);
                } else {
                    mgr.logger.a(IronSourceLogger.IronSourceTag.INTERNAL, "mCurrentPlacement is null", 3);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            ProviderEvent event = new ProviderEvent(1010, eventData);

            // A transId is added only when the manager has a user id. It is built by concatenating
            // the event timestamp, the user id and g(), then passing the result to getTransId.
            if (!TextUtils.isEmpty(mgr.userId)) {
                String toEncode = "";
                String serverData = "";

                serverData += Long.toString(event.timestamp) + mgr.userId;
                String secretKey = g();
                toEncode += serverData + secretKey;
                String md5 = IronSourceUtils.getTransId(toEncode);
                event.putData("transId", md5);
                if (!TextUtils.isEmpty(IronSourceObject.getInstance().j())) {
                    event.putData("dynamicUserId", IronSourceObject.getInstance().j());
                }

                // Each custom parameter is sent with a prefix, so key level becomes custom_level.
                Map<String, String> ext = IronSourceObject.getInstance().o();
                if (ext != null) {
                    for (String key : ext.keySet()) {
                        event.putData("custom_" + key, ext.get(key));
                    }
                }
            }

            // The event is sent whether or not a placement exists; only the publisher callback
            // needs one.
            RewardedVideoEventsManager.getInstance().k(event);
            if (mgr.placement != null) {
                mgr.listener.onRewardedVideoAdRewarded(mgr.placement);
            } else {
                mgr.logger.a(IronSourceLogger.IronSourceTag.INTERNAL, "mCurrentPlacement is null", 3);
            }
        }
    }


    /**
     * Empty override: nothing happens here for this smash type.
     */
    @Override
    public void k() {
    }

    @Override
    public void onRewardedVideoAdClosed() {
        if (listener != null) {
            RewardedVideoManager mgr = (RewardedVideoManager) listener;
            IronSourceLogger.IronSourceTag TAG = IronSourceLogger.IronSourceTag.INTERNAL;

            mgr.logger.a(IronSourceLogger.IronSourceTag.ADAPTER_CALLBACK, this.e + ":onRewardedVideoAdClosed()", 1);

            StringBuilder text = new StringBuilder();
            // Scans every smash, this one included, for adapter-reported availability. For
            // example, two available smashes whose e values are X and Y give ext1
            // "otherRVAvailable = true|X;Y;", and none gives "false".
            try {
                for (AbstractSmash smash : mgr.smashes) {
                    RewardedVideoSmash rewardedVideoSmash = (RewardedVideoSmash) smash;
                    if (rewardedVideoSmash.isAvailable()) {
                        text.append(smash.e + ";");
                    }
                }
            } catch (Throwable e) {
                mgr.logger.a(TAG, "Failed to check RV availability", 0);
            }
            mgr.reportEvent(1203, this, new Object[][]{{"placement", mgr.getPlacementName()},
                    {"ext1", "otherRVAvailable = " + (text.length() > 0 ? "true|" + text : "false")},
                    {"sessionDepth", sessionDepth}});

            SessionDepthManager.getInstance().b(1);

            // Event 1001 for this smash is reported only when neither i() nor the daily cap holds.
            if (!i() && !mgr.impressions.isCappedPerDay(this)) {
                mgr.reportEvent(1001, this, null);
            }


            // The manager finishes its show bookkeeping before the publisher hears of the close.
            mgr.onShowComplete();
            mgr.listener.onRewardedVideoAdClosed();

            for (AbstractSmash smash : mgr.smashes) {
                mgr.logger.a(TAG, "Fetch on ad closed, iterating on: " + smash.e + ", Status: " + smash.a, 0);
                // Refetches each other NOT_AVAILABLE smash, matched by e so this one is skipped. A
                // throwable from one smash is logged and the loop continues.
                if (smash.a == MEDIATION_STATE.NOT_AVAILABLE) {
                    try {
                        if (!smash.e.equals(this.e)) {
                            mgr.logger.a(TAG, smash.e + ":reload smash", 1);
                            // call fetch here
                            ((RewardedVideoSmash) smash).fetchAd();

                            mgr.reportEvent(1001, smash, null);
                        }
                    } catch (Throwable e) {
                        mgr.logger.a(IronSourceLogger.IronSourceTag.NATIVE, smash.e + " Failed to call fetchVideo(), " + e.getLocalizedMessage(), 1);
                    }
                }
            }

        }

        // Runs even when listener is null, so this smash asks its adapter to fetch after every
        // close.
        fetchAd();
    }


    @Override
    public void onRewardedVideoLoadFailed(IronSourceError error) {
        // Only logs event 1212 with the elapsed time. The state, the manager and loadInProgress
        // are left alone, so the next availability report is still timed.
        long duration = new Date().getTime() - loadStartTime;
        logEvent(1212, new Object[][]{{"errorCode", error.b}, {"reason", error.a},
                {"duration", duration}});
    }

    @Override
    public void onRewardedVideoAdShowFailed(IronSourceError error) {
        if (listener != null) {
            RewardedVideoManager mgr = (RewardedVideoManager) listener;

            mgr.logger.a(IronSourceLogger.IronSourceTag.ADAPTER_CALLBACK, this.e + ":onRewardedVideoAdShowFailed(" + error + ")", 1);

            mgr.reportEvent(1202, this, new Object[][]{{"placement", mgr.getPlacementName()}, {"errorCode", error.b},
                    {"reason", error.a}, {"sessionDepth", sessionDepth}});

            // The manager finishes its show bookkeeping before the publisher receives the error.
            mgr.onShowComplete();
            mgr.listener.onRewardedVideoAdShowFailed(error);
        }
    }

    @Override
    public void onRewardedVideoAvailabilityChanged(boolean available) {
        // Locks this smash, so the check and update of state a from concurrent reports cannot
        // interleave.
        synchronized (this) {
            z();


            // compareAndSet consumes the pending load. For example, init at 1000 and available at
            // 4000 logs 1002 with 3000 ms; a later unprompted change logs 1207 or 1208 with no
            // duration.
            if (loadInProgress.compareAndSet(true, false)) {
                logEvent(available ? 1002 : 1200,
                        new Object[][]{{"duration", new Date().getTime() - loadStartTime}});
            } else {
                logEvent(available ? 1207 : 1208, null);
            }

            // The state moves only when v() holds and the report differs from the current state,
            // so repeated identical reports do not notify the manager again.
            if (v()) {
                if ((available && a != MEDIATION_STATE.AVAILABLE) || (!available && a != MEDIATION_STATE.NOT_AVAILABLE)) {
                    y(available ? MEDIATION_STATE.AVAILABLE : MEDIATION_STATE.NOT_AVAILABLE);
                    // notify the listener
                    if (listener != null) {

                        ((RewardedVideoManager) listener).onAvailabilityChanged(available, this);
                    }
                }
            }
        }
    }

    /**
     * Empty override: nothing happens here for this smash type.
     */
    @Override
    public void m() {
        // do nothing
    }

    @Override
    public void onRewardedVideoAdOpened() {
        if (listener != null) {
            RewardedVideoManager mgr = (RewardedVideoManager) listener;

            mgr.logger.a(IronSourceLogger.IronSourceTag.ADAPTER_CALLBACK, this.e + ":onRewardedVideoAdOpened()", 1);

            mgr.reportEvent(1005, this, new Object[][]{{"placement", mgr.getPlacementName()},
                    {"sessionDepth", sessionDepth}});
            mgr.listener.onRewardedVideoAdOpened();
        }
    }

    @Override
    public void a() {
        // Resets j to 0, then asks the adapter for its live availability to choose the new state.
        j = 0;
        // set the new status as available / not available based on the current availability
        y(isAvailable() ? MEDIATION_STATE.AVAILABLE : MEDIATION_STATE.NOT_AVAILABLE);
    }

    @Override
    public void onRewardedVideoAdVisible() {
        if (listener != null) {
            RewardedVideoManager mgr = (RewardedVideoManager) listener;

            mgr.logger.a(IronSourceLogger.IronSourceTag.ADAPTER_CALLBACK, this.e + ":onRewardedVideoAdVisible()", 1);

            // Unlike click and reward, there is no fallback placement lookup here, so with no
            // placement the event is skipped.
            if (mgr.placement != null) {
                mgr.reportEvent(1206, this,
                        new Object[][]{{"placement", mgr.getPlacementName()}, {"sessionDepth", sessionDepth}});
            } else {
                mgr.logger.a(IronSourceLogger.IronSourceTag.INTERNAL, "mCurrentPlacement is null", 3);
            }
        }
    }

    @Override
    public void onRewardedVideoAdClicked() {
        if (listener != null) {
            RewardedVideoManager mgr = (RewardedVideoManager) listener;

            mgr.logger.a(IronSourceLogger.IronSourceTag.ADAPTER_CALLBACK, this.e + ":onRewardedVideoAdClicked()", 1);

            // Same placement fallback as the reward path. The publisher is called only if a
            // placement is found.
            if (mgr.placement == null) {
                mgr.placement = IronSourceObject.getInstance().k.c.a.b();
            }

            if (mgr.placement == null) {
                mgr.logger.a(IronSourceLogger.IronSourceTag.INTERNAL, "mCurrentPlacement is null", 3);
            } else {
                mgr.reportEvent(1006, this,
                        new Object[][]{{"placement", mgr.getPlacementName()}, {"sessionDepth", sessionDepth}});
                mgr.listener.onRewardedVideoAdClicked(mgr.placement);
            }
        }
    }

    /**
     * Merges each {key, value} row into the provider's base data, taking the key via toString. A
     * later duplicate key overwrites an earlier one. A bad row skips the remaining rows, but the
     * event is still sent.
     */
    public final void logEvent(int eventId, Object[][] data) {
        JSONObject eventData = IronSourceUtils.getProviderAdditionalData(this);
        if (data != null && data.length > 0) {
            try {
                for (Object[] tupple : data) {
                    String key = tupple[0].toString();
                    Object value = tupple[1];
                    eventData.put(key, value);
                }
            } catch (Exception e) {
                q.a(IronSourceLogger.IronSourceTag.INTERNAL, "RewardedVideoSmash logProviderEvent " + Log.getStackTraceString(e), 3);
            }
        }
        ProviderEvent event = new ProviderEvent(eventId, eventData);
        RewardedVideoEventsManager.getInstance().k(event);

    }
}
