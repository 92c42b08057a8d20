/*
 * Supplies preloaded-ad request parameters and single ad payloads, both read from the cache
 * controller.
 */
package f.a.a.a.params

import app.preload2.CacheController
import app.util.compat.CompatUtils.buildPreloadedJson
import org.json.JSONObject

class CacheParameters(
    val cacheController: CacheController
) : PreloadedVastData {
    override suspend fun getParameters(): JSONObject {
        return buildPreloadedJson(cacheController)
    }

    /**
     * Converts the cached entity to a JSON string and parses it back into a new JSONObject.
     * Malformed text makes this throw JSONException.
     */
    override suspend fun getAdPayloadById(adId: String) = JSONObject(cacheController.getAdCacheEntity(adId).toJSONString())
}
