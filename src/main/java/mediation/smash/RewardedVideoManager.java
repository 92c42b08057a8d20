/*
 * Builds one RewardedVideoSmash per SmashConfig, makes this manager each smash's listener and
 * registers it with the shared ImpressionCounter, then runs init, fetch and show over the smashes
 * in list order. Smash availability callbacks and onShowComplete both end in notifyAvailability,
 * which tells the app only when the combined value flips. lastAvailability is the state all those
 * paths share. Daily caps live in ImpressionCounter's preferences, so they are checked at init and
 * raised on each show.
 */
package mediation.smash;

import com.google.firebase.platforminfo.KotlinDetector;
import com.ironsource.mediationsdk.AbstractSmash;
import com.ironsource.mediationsdk.AbstractSmash.MEDIATION_STATE;
import com.ironsource.mediationsdk.IronSourceObject;
import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.ironsource.mediationsdk.utils.SessionDepthManager;

import java.util.ArrayList;
import java.util.List;

import mediation.smash.capping.ImpressionCounter;
import mediation.smash.config.Placement;
import mediation.smash.config.SmashConfig;
import mediation.smash.listeners.RewardedVideoListener;
import mediation.smash.listeners.RewardedVideoManagerListener;

/**
 * Rewarded video over one smash per provider, in the server's order. The app hears the combined
 * availability (any smash AVAILABLE) each time it changes, and a show goes to the first smash with
 * an ad.
 */
public class RewardedVideoManager implements RewardedVideoManagerListener {

    public IronSourceLogger logger = IronSourceLogger.getInstance();
    /**
     * Set by each show call before any smash is tried, so it holds the requested placement even
     * when the show fails; getPlacementName reads it.
     */
    public Placement placement;
    public String userId;
    /**
     * Kept in the providers' order; show and isAvailable stop at the first match, so earlier
     * entries win.
     */
    public final List<AbstractSmash> smashes = new ArrayList<>();
    public final ImpressionCounter impressions;
    public final RewardedVideoListener listener;
    /**
     * Starts false, so no report is sent until some smash first becomes AVAILABLE.
     */
    public boolean lastAvailability;

    public RewardedVideoManager(List<SmashConfig> providers, int timeoutSeconds, ImpressionCounter impressions,
                                RewardedVideoListener listener) {
        this.impressions = impressions;
        this.listener = listener;
        for (SmashConfig provider : providers) {
            RewardedVideoSmash smash = new RewardedVideoSmash(provider, timeoutSeconds);
            // Set before init so the smash already has this manager to report to.
            smash.listener = this;
            // Without this the smash's key has no max, and isCappedPerDay stays false for it.
            impressions.addSmash(smash);
            smashes.add(smash);
        }
    }

    public void init(String appKey, String userId) {
        this.userId = userId;
        for (AbstractSmash smash : smashes) {
            // A smash that reached today's cap in an earlier session stays capped.
            smash.y(impressions.isCappedPerDay(smash) ? MEDIATION_STATE.CAPPED_PER_DAY : MEDIATION_STATE.INIT_PENDING);
            ((RewardedVideoSmash) smash).initAd(appKey, userId);
        }
    }

    /** Fetches again on every smash without an ad. */
    public synchronized void fetch() {
        for (AbstractSmash smash : smashes) {
            // Only NOT_AVAILABLE smashes fetch; pending, capped, exhausted and AVAILABLE ones are
            // left as they are.
            if (smash.a == MEDIATION_STATE.NOT_AVAILABLE) {
                ((RewardedVideoSmash) smash).fetchAd();
            }
        }
    }

    public synchronized boolean isAvailable() {
        for (AbstractSmash smash : smashes) {
            // Both checks must pass; the state alone is not enough here.
            if (smash.a == MEDIATION_STATE.AVAILABLE && ((RewardedVideoSmash) smash).isAvailable()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows through the first smash with an ad, counting the show against its caps. Returns false
     * and tells the app when no smash has one.
     */
    public synchronized boolean show(String placementName) {
        placement = IronSourceObject.getInstance().k.c.a.getPlacement(placementName);
        for (AbstractSmash smash : smashes) {
            RewardedVideoSmash rv = (RewardedVideoSmash) smash;
            if (smash.a == MEDIATION_STATE.AVAILABLE && rv.isAvailable()) {
                // The new session depth is stored on the smash and sent with the 1201 event.
                rv.sessionDepth = SessionDepthManager.getInstance().a(1);
                reportEvent(1201, smash, new Object[][]{{"placement", getPlacementName()}, {"sessionDepth", rv.sessionDepth}});
                smash.j++;
                smash.i_3++;
                // i() is tried before l(), so when both hold the smash gets CAPPED_PER_SESSION,
                // not EXHAUSTED.
                if (smash.i()) {
                    smash.y(MEDIATION_STATE.CAPPED_PER_SESSION);
                } else if (smash.l()) {
                    smash.y(MEDIATION_STATE.EXHAUSTED);
                }
                String key = impressions.getCappingKey(smash);
                // getShowCount gives 0 on a new day, so the first show of a day stores 1, not
                // yesterday's total plus one.
                impressions.setShowCount(key, impressions.getShowCount(key) + 1);
                // Checked after the increment: with a daily max of 3 and two shows already today,
                // this show stores 3 and the smash gets CAPPED_PER_DAY before its ad plays.
                if (impressions.isCappedPerDay(smash)) {
                    smash.y(MEDIATION_STATE.CAPPED_PER_DAY);
                }
                logger.a(IronSourceLogger.IronSourceTag.ADAPTER_API, smash.e + ":showRewardedVideo()", 1);
                // The ad starts only after the counters and caps are updated.
                smash.b.showRewardedVideo(rv.config, rv);
                return true;
            }
        }
        // Reached only when no smash passes both checks; the app gets a show-failed error and the
        // call returns false.
        listener.onRewardedVideoAdShowFailed(KotlinDetector.buildShowFailedError("Rewarded Video", "No ads to show"));
        return false;
    }

    public String getPlacementName() {
        // Null until the first show call, or when the lookup returned null.
        return placement != null ? placement.placementName : null;
    }

    /**
     * Casts to RewardedVideoSmash, so only smashes of that type may be passed in.
     */
    public void reportEvent(int id, AbstractSmash smash, Object[][] data) {
        ((RewardedVideoSmash) smash).logEvent(id, data);
    }

    /**
     * Once no smash is left that can show, the iteration ends: the exhausted ones start a new one.
     */
    public synchronized void onShowComplete() {
        for (AbstractSmash smash : smashes) {
            // As soon as one smash's v() holds, the iteration goes on and only availability is
            // re-sent.
            if (smash.v()) {
                notifyAvailability();
                return;
            }
        }
        for (AbstractSmash smash : smashes) {
            // Only EXHAUSTED smashes go through a(); capped ones keep their state.
            if (smash.a == MEDIATION_STATE.EXHAUSTED) {
                smash.a();
            }
        }
        notifyAvailability();
    }

    /**
     * The smash is used only for the log line; the app hears the combined value.
     */
    public synchronized void onAvailabilityChanged(boolean available, RewardedVideoSmash smash) {
        logger.a(IronSourceLogger.IronSourceTag.INTERNAL, smash.e + " availability " + available, 0);
        notifyAvailability();
    }

    private void notifyAvailability() {
        boolean available = false;
        for (AbstractSmash smash : smashes) {
            // OR over all smashes, by state alone: one AVAILABLE smash makes the unit available,
            // without asking the smash's isAvailable.
            available |= smash.a == MEDIATION_STATE.AVAILABLE;
        }
        // Equal values are dropped: two smashes turning AVAILABLE one after the other give the app
        // a single true.
        if (available != lastAvailability) {
            lastAvailability = available;
            listener.onRewardedVideoAvailabilityChanged(available);
        }
    }
}
