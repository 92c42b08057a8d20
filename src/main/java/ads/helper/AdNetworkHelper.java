/*
 * Bridges ad-network events to native code. Subclasses override the availability, load and show
 * hooks. The final dispatch and set methods wrap each native call in a Runnable and either pass it
 * to activity.e.queueEvent or, while paused is set, append it to pendingEvents. onPause sets
 * paused and calls onPaused. onResume clears paused, calls onResumed and hands the buffered
 * events, oldest first, to the same queueEvent path.
 */
package ads.helper;

import com.google.firebase.platforminfo.KotlinDetector;
import com.lorritix.ads.AdNativeInterface;
import com.lorritix.ads.interstitials.InterstitialAdsNativeInterface;
import com.lorritix.helpers.BaseHelper;
import com.lorritix.utils.Console;

import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base helper for ad networks. Native callbacks go through activity.e.queueEvent. While paused,
 * they are held in pendingEvents and replayed in order on resume; queueing and the replay hold the
 * helper's lock, so no event lands in the queue after the replay.
 */
public class AdNetworkHelper extends BaseHelper {

    /**
     * Gates dispatchInterstitialClosed, dispatchVideoEnd, onPause and onResume; while it is false,
     * those calls do nothing.
     */
    public AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Read when the video-end runnable runs, not when it is built, so a change made while the
     * event waits in pendingEvents still decides whether the user is rewarded.
     */
    public AtomicBoolean rewardPending = new AtomicBoolean(false);
    /**
     * Decides for every dispatch and set method whether an event is buffered or forwarded at once.
     */
    public AtomicBoolean paused = new AtomicBoolean(false);
    /**
     * FIFO buffer of events deferred during a pause. While it is null, events raised during a
     * pause are dropped rather than buffered. FlushQueueTask assigns it a fresh LinkedList.
     */
    public Queue<Runnable> pendingEvents = null;

    /**
     * Hook called by onResume after paused is cleared and before buffered events are replayed;
     * empty by default.
     */
    public void onResumed() {
    }

    /**
     * Hook called by onPause right after paused is set; empty by default.
     */
    public void onPaused() {
    }

    /**
     * Default answer for networks that do not override it; InterstitialAvailabilityTask returns
     * this value.
     */
    public boolean isInterstitialAvailable(String adName) {
        return false;
    }

    public void showInterstitial(String adName) {

    }

    public void loadInterstitial(String adName) {
    }

    public boolean isVideoAvailable(String adName) {
        return false;
    }

    final synchronized public void dispatchInterstitialClosed(final String adName) {
        // Without an activity or before initialization, the close event is discarded, not
        // buffered.
        if (activity != null && initialized.get()) {
            Runnable runnable = new Runnable() {
                public void run() {
                    KotlinDetector.trace("BaseAdNetworkHelper", "dispatchInterstitialClosed", Console.Level.DEBUG);
                    InterstitialAdsNativeInterface.nativeOnInterstitialClosed(adName);
                }
            };

            if (paused.get()) {
                // A pause with no queue assigned loses the event silently.
                if (pendingEvents != null) {
                    pendingEvents.offer(runnable);
                    KotlinDetector.trace("BaseAdNetworkHelper", "queue dispatchInterstitialClosed", Console.Level.DEBUG);
                }
            } else if (activity != null) {
                activity.e.queueEvent(runnable);
            }
        }
    }

    final synchronized public void dispatchVideoEnd() {
        if (activity != null && initialized.get()) {
            Runnable runnable = new Runnable() {
                public void run() {
                    KotlinDetector.trace("BaseAdNetworkHelper", "dispatchVideoEnd", Console.Level.DEBUG);
                    // The reward goes out before the video-end notice, and only when a reward is
                    // pending at run time.
                    if (rewardPending.get()) {
                        AdNativeInterface.nativeRewardUser();
                    }
                    AdNativeInterface.nativeOnVideoEnd();
                }
            };

            if (paused.get()) {
                if (pendingEvents != null) {
                    pendingEvents.offer(runnable);
                    KotlinDetector.trace("BaseAdNetworkHelper", "queue dispatchVideoEnd", Console.Level.DEBUG);
                }
            } else if (activity != null) {
                activity.e.queueEvent(runnable);
            }
        }
    }

    @Override
    public void onPause() {
        // If the helper is not initialized or has no activity, paused stays false and later events
        // keep going straight to queueEvent.
        if (initialized.get()  && activity != null) {
            paused.set(true);
            onPaused();
        }
    }

    @Override
    public synchronized void onResume() {
        if (initialized.get()  && activity != null) {
            // Cleared before the drain. Because this method and the dispatch methods share the
            // lock, any dispatch that runs after it goes directly to queueEvent.
            paused.set(false);
            onResumed();
            if (pendingEvents != null) {
                Runnable event;
                // poll returns null once the queue is empty, which ends the loop. Events are
                // forwarded in the order they were offered. If the activity is gone, each polled
                // event is removed and dropped.
                while ((event = pendingEvents.poll()) != null) {
                    if (activity != null) {
                        activity.e.queueEvent(event);
                    }
                }
            }
        }
    }

    /**
     * Unlike the dispatch methods, this does not check initialized. While paused it buffers even
     * when activity is null.
     */
    final synchronized public void setInterstitialAvailability(final String adName, final boolean adAvailable) {
        Runnable eventRunnable = new Runnable() {
            public void run() {
                InterstitialAdsNativeInterface.nativeSetNetworkAdAvailable(adName, adAvailable);
            }
        };

        if (paused.get()) {
            if (pendingEvents != null) {
                KotlinDetector.trace("BaseAdNetworkHelper", "queue setInterstitialAvailability", Console.Level.DEBUG);
                pendingEvents.offer(eventRunnable);
            }
        } else if (activity != null) {
            activity.e.queueEvent(eventRunnable);
        }
    }

    final synchronized public void setVideoAvailability(final String adName, final boolean videoAvailable) {
        Runnable eventRunnable = new Runnable() {
            public void run() {
                AdNativeInterface.nativeSetVideoAdAvailabe(adName, videoAvailable);
            }
        };

        if (paused.get()) {
            if (pendingEvents != null) {
                KotlinDetector.trace("BaseAdNetworkHelper", "queue setVideoAvailability", Console.Level.DEBUG);
                pendingEvents.offer(eventRunnable);
            }
        } else if (activity != null) {
            activity.e.queueEvent(eventRunnable);
        }
    }
}
