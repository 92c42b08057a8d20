/*
 * Bundles everything an ad session needs into one holder with final fields: result listener, image
 * cache, device parameters, preloaded VAST data, ad response and required questions. The
 * constructor stores each argument as passed, with no null checks, so any of them may be null.
 */
package app.draratix.callbacks;

import ad.offer.AdResponse;
import ad.offer.Question;
import sdk.presentation.AdResultListener;
import app.media.image.ImageCacheManager;
import f.a.a.a.params.DeviceParameterCollector;
import f.a.a.a.params.PreloadedVastData;

import java.util.List;

public final class AdContext {
    public final AdResultListener resultListener;
    public final ImageCacheManager imageCacheManager;
    /**
     * platformData is filled from the DeviceParameterCollector argument.
     */
    public final DeviceParameterCollector platformData;
    public final PreloadedVastData preloadedVastData;
    /**
     * uiComponents holds the AdResponse argument itself.
     */
    public final AdResponse uiComponents;
    public final List<Question> requiredInformation;

    public AdContext(AdResultListener resultListener, ImageCacheManager imageCacheManager, DeviceParameterCollector deviceParameterCollector, PreloadedVastData preloadedVastData, AdResponse adResponse, List<? extends Question> list) {
        this.resultListener = resultListener;
        this.imageCacheManager = imageCacheManager;
        this.platformData = deviceParameterCollector;
        this.preloadedVastData = preloadedVastData;
        this.uiComponents = adResponse;
        // The list is stored without copying under an unchecked cast. Only read from requiredInformation.
        this.requiredInformation = (List<Question>) list;
    }
}
