package app.draratix.callbacks;

import ad.offer.AdResponse;
import ad.offer.Question;
import sdk.presentation.AdInfo;
import app.media.image.ImageCacheManager;
import f.a.a.a.params.DeviceParameterCollector;
import f.a.a.a.params.PreloadedVastData;

import java.util.List;

public final class AdContext {
    public final AdInfo resultListener;
    public final ImageCacheManager imageCacheManager;
    public final DeviceParameterCollector platformData;
    public final PreloadedVastData preloadedVastData;
    public final AdResponse uiComponents;
    public final List<Question> requiredInformation;

    public AdContext(AdInfo adInfo, ImageCacheManager imageCacheManager, DeviceParameterCollector deviceParameterCollector, PreloadedVastData preloadedVastData, AdResponse adResponse, List<? extends Question> list) {
        this.resultListener = adInfo;
        this.imageCacheManager = imageCacheManager;
        this.platformData = deviceParameterCollector;
        this.preloadedVastData = preloadedVastData;
        this.uiComponents = adResponse;
        // The list is stored without copying under an unchecked cast. Only read from requiredInformation.
        this.requiredInformation = (List<Question>) list;
    }
}
