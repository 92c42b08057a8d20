package app.core;

import ad.offer.AdResponse;
import ad.offer.Offer;
import ad.offer.Question;
import app.imagecache.StorePictureManager;
import app.preload.PreloadController;
import app.draratix.sdk.internal.adunit.AdInfo;
import app.draratix.callbacks.AdContext;
import app.draratix.sdk.internal.callbacks.AdController;
import app.draratix.callbacks.SessionPair;
import app.draratix.sdk.internal.config.AdConfig;
import app.draratix.sdk.internal.config.EventController;
import app.consent2.ConsentSource;
import f.a.a.a.coreload.InitializationController;
import f.a.a.a.coreload.UpdateController;
import app.media.image.ImageCacheManager;
import f.a.a.a.params.DeviceParameterCollector;
import f.a.a.a.params.PreloadedVastData;
import app.preload2.CacheController;
import app.preload2.PreloadedMraidManager;
import app.draratix.sdk.internal.prefs.PreferenceController;
import app.draratix.sdk.internal.presenter.AdPresenter;
import app.draratix.sdk.internal.session.SessionController;
import app.tracking.events.TrackingResult;
import app.draratix.sdk.internal.video.VideoController;
import com.draratix.android.sdk.analytics.ClientErrorControllerIf;
import com.draratix.android.sdk.assert_.ThreadAssert;
import com.draratix.android.sdk.consent.ConsentStatus;
import com.draratix.android.sdk.network.NetworkController;

import android.content.Context;

import java.util.List;

/**
 * Shared services for one ad session. Getter names often differ from their return types, so go by
 * the type.
 */
public interface AdSessionComponents {
    /**
     * Receives the component set itself as its first argument, so the controller can reach the
     * same services. The result stream type is covariant, so a stream of any TrackingResult
     * subtype fits.
     */
    AdController createAdController(AdSessionComponents adSessionComponents, Offer offer, AdInfo adInfo, String placementName, long timeoutMillis, String publisherId, m.a.a1.h_2<? extends TrackingResult> resultStream, AdConfig adConfig);

    /**
     * Arguments are handed through in this order to the AdContext constructor.
     */
    AdContext createAdContext(AdInfo adInfo, ImageCacheManager imageCacheManager, DeviceParameterCollector deviceParameterCollector, PreloadedVastData preloadedVastData, AdResponse adResponse, List<? extends Question> list);

    /**
     * Builds the SessionPair linking an ad unit to its response.
     */
    SessionPair createAdBinding(AdInfo adInfo, AdResponse adResponse);

    AdPresenter getAdPresenter();

    ImageCacheManager getAppInfo();

    PreloadedVastData getAssetDownloader();

    ConfigMarker getWebBridge();

    SessionController getCacheManager();

    Context getContext();

    ConsentStatus getConsentStatus();

    DeviceParameterCollector getDeviceInfo();

    ConsentSource getEventDispatcher();

    ClientErrorControllerIf getErrorController();

    NetworkController getNetworkController();

    UpdateController getMediaSession();

    CacheController getTrackingStore();

    String getApiKey();

    EventController getEventController();

    InitializationController getInitializationController();

    PreferenceController getUserDataStore();

    StorePictureManager getResourceLoader();

    m.a.s getScope();

    String getSessionId();

    VideoController getVideoController();

    PreloadedMraidManager getSettingsStore();

    PreloadController getRequestBuilder();

    StreamHandle getStreamHolder();

    ThreadAssert getThreadAssert();

    /**
     * The only setter here, so the ad presenter is the one component that can be replaced after
     * creation.
     */
    void setAdPresenter(AdPresenter adPresenter);
}
