package com.draratix.android.sdk.api.data

import app.preload2.CacheController
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

/**
 * One cached video: its URL, the ads that need it, and its download state. Stored in the asset
 * journal under the keys CacheController.writeAssetsToDisk writes.
 */
class AssetCacheEntity(val assetUrl: String) {
    val adsToPreloadIdSet: MutableSet<String> = Collections.newSetFromMap(ConcurrentHashMap())
    var cacheComplete = false
    var length = 0L
    var assetCachingFailures = 0
    var lastCacheDate: String? = null

    /** Takes the journal keys present in [json]; others keep their values. */
    fun updateFromJson(json: String) {
        val state = JSONObject(json)
        if (state.has("Length")) length = state.getLong("Length")
        if (state.has("media_download_failures")) assetCachingFailures = state.getInt("media_download_failures")
        if (state.has("LastCacheDate")) lastCacheDate = if (state.isNull("LastCacheDate")) null else state.getString("LastCacheDate")
        if (state.has("CacheComplete")) cacheComplete = state.getBoolean("CacheComplete")
        state.optJSONArray("PreloadedOffers")?.let { ids -> for (i in 0 until ids.length()) adsToPreloadIdSet.add(ids.getString(i)) }
    }

    companion object {
        /** Reads an entity back from its journal entry. */
        @JvmStatic
        fun deserialize(json: String, owner: CacheController): AssetCacheEntity =
            AssetCacheEntity(JSONObject(json).getString("mediaAssetURL")).apply { updateFromJson(json) }
    }
}
