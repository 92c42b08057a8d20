/*
 * Bundles what the required-information screen needs: the result listener, image cache, device
 * parameters, preloaded VAST data, ad response and the question list. The activity is a plain
 * constructor parameter and is not kept as a property.
 */
package app.draratix.callbacks

import ad.offer.AdResponse
import ad.offer.Question
import app.media.image.ImageCacheManager
import f.a.a.a.params.DeviceParameterCollector
import f.a.a.a.params.PreloadedVastData
import sdk.presentation.AdResultListener
import com.draratix.android.sdk.activity.DraraTixRequiredInformationActivity

class RequiredInfoState(activity: DraraTixRequiredInformationActivity, val resultListener: AdResultListener, val imageCacheManager: ImageCacheManager, val platformData: DeviceParameterCollector, val preloadedVastData: PreloadedVastData, val uiComponents: AdResponse, val requiredInformation: List<Question>)
