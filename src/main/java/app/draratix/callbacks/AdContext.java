package app.draratix.callbacks;

import ad.offer.AdResponse;
import ad.offer.Question;
import sdk.presentation.AdInfo;
import app.media.image.ImageCacheManager;
import f.a.a.a.params.DeviceParameterCollector;
import f.a.a.a.params.PreloadedVastData;

import java.util.List;

/**
 * Field names differ from their types. settings holds the AdInfo, displayInfo the
 * ImageCacheManager, assets the DeviceParameterCollector, and placement the PreloadedVastData.
 */
public final class AdContext {
    public final AdInfo settings;
    public final ImageCacheManager displayInfo;
    public final DeviceParameterCollector assets;
    public final PreloadedVastData placement;
    public final AdResponse campaign;
    public final List<Question> ads;

    public AdContext(AdInfo adInfo, ImageCacheManager imageCacheManager, DeviceParameterCollector deviceParameterCollector, PreloadedVastData preloadedVastData, AdResponse adResponse, List<? extends Question> list) {
        this.settings = adInfo;
        this.displayInfo = imageCacheManager;
        this.assets = deviceParameterCollector;
        this.placement = preloadedVastData;
        this.campaign = adResponse;
        // The list is stored without copying under an unchecked cast. Only read from ads.
        this.ads = (List<Question>) list;
    }
}
