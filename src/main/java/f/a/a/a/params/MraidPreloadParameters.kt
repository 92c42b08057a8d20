/*
 * Reports each preloaded MRAID web view's ad ID, placement, and seconds left before its hold
 * expires.
 */
package f.a.a.a.params

import app.preload2.PreloadedMraidManager
import com.draratix.android.sdk.model.ParameterCollectorIf
import org.json.JSONArray
import org.json.JSONObject

internal class MraidPreloadParameters (
    private val mraidController: PreloadedMraidManager
) : ParameterCollectorIf {
    override suspend fun getParameters(): JSONObject {
        val ret = JSONObject()
        val preloadedAds = JSONArray()

        // With no preloaded views, the result is an empty object without the preloaded_mraid_ads
        // key.
        if (mraidController.mraidWebViews.isEmpty()) return ret

        mraidController.mraidWebViews.forEach {
            val preloadedAd = JSONObject().apply {
                put("ad_id", it.adId)
                // Every listed view must have a preload handler, or the non-null assertion throws.
                it.mraidPreloadHandler!!.run {
                    // Example: a 60 000 ms hold that started 15 500 ms ago gives 44 500 / 1 000.
                    // The value goes negative once the hold has expired.
                    val timeRemaining = ((holdDurationMillis - (System.currentTimeMillis() - holdStartTime)) / 1_000)
                    put("time_to_expiration", timeRemaining)
                }
                put("placement_id", it.placementId)
            }
            preloadedAds.put(preloadedAd)
        }

        ret.put("preloaded_mraid_ads", preloadedAds)
        return ret
    }
}
