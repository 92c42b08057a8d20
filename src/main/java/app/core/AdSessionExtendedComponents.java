package app.core;

import ad.offer.Offer;
import app.draratix.sdk.internal.adunit.AdInfo;
import app.draratix.sdk.internal.banner.BannerConfig;
import app.draratix.callbacks.Scheduler;
import app.draratix.callbacks.WebPageClient;
import app.draratix.sdk.internal.config.AdConfig;
import app.draratix.sdk.internal.media.DownloadQueue;
import app.draratix.sdk.internal.media.IdentityStore;
import app.timing.EventControllerWrapper;
import app.timing.VastEventTracker;
import app.tracking.events.TrackingResult;

/**
 * Adds per-placement values to the shared components. Names and types differ here too; getAdConfig
 * returns an Offer, and getFeatureToggles the AdConfig.
 */
public interface AdSessionExtendedComponents extends AdSessionComponents {
    AdConfig getFeatureToggles();

    m.a.a1.h_2<TrackingResult> getResultStream();

    EventControllerWrapper getMetricsCollector();

    DownloadQueue getDownloadQueue();

    Offer getAdConfig();

    AdInfo getAdUnit();

    BannerConfig getBannerConfig();

    IdentityStore getIdentityStore();

    String getPlacementName();

    String getPublisherId();

    VastEventTracker getCreativeStore();

    Scheduler getScheduler();

    long getTimeoutMillis();

    WebPageClient getWebPageClient();
}
