/*
 * Initializes the cache controller, then clears the cache when the stored distributor id or user
 * id, or the saved VAST cache version, differs from the current value, and last stores the current
 * ids. All three preference steps run on the IO dispatcher against the same private preferences
 * file.
 */
package app.controller

import android.content.Context
import app.preload.CacheController
import com.draratix.android.sdk.utility.DraraTixLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun CoreController.initCache() {
    (applicationModule.cacheController as CacheController).initialize()

    // Clear the cache when the stored distributor id or user id differs from the current one
    val currentDistributorId = applicationModule.distributorId
    val currentUserId = applicationModule.userId
    withContext(Dispatchers.IO) {
        val sharedPrefs =
            applicationModule.context.getSharedPreferences("draratix_prefs_internal", Context.MODE_PRIVATE)
        // On a first run both stored ids are null, so the cache is cleared then only if a current
        // id is non-null.
        val distributorId = sharedPrefs.getString("distributor_id", null)
        val userId = sharedPrefs.getString("user_id", null)

        @Suppress("SimplifiableIfStatement")
        if (currentDistributorId != distributorId || currentUserId != userId) {
            DraraTixLog.d("Clearing cache because distributor id or user id was changed.")
            // clearCache is a suspend call, and here it runs on the IO dispatcher.
            clearCache()
            // apply writes in the background, so the new ids are saved asynchronously.
            sharedPrefs.edit()
                .putString("distributor_id", currentDistributorId)
                .putString("user_id", currentUserId)
                .apply()
        }
    }

    // Clear the cache when the stored VAST cache version is outdated
    withContext(Dispatchers.IO) {
        val sharedPrefs =
            applicationModule.context.getSharedPreferences("draratix_prefs_internal", Context.MODE_PRIVATE)
        val currentVastCacheVersion = 3
        // A missing version reads as 0, so a first run (0 vs 3) clears the cache and stores 3.
        val savedVastCacheVersion = sharedPrefs.getInt("vast_cache_version", 0)
        DraraTixLog.d("Saved DRARATIX_VAST_CACHE_VERSION: $savedVastCacheVersion")
        DraraTixLog.d("Current DRARATIX_VAST_CACHE_VERSION: $currentVastCacheVersion")
        if (savedVastCacheVersion != currentVastCacheVersion) {
            clearCache()
            sharedPrefs.edit().putInt(
                "vast_cache_version",
                currentVastCacheVersion
            ).apply()
        }
    }

    // Save the current distributor id and user id
    val distributorIdToSave = applicationModule.distributorId
    val userIdToSave = applicationModule.userId
    // The ids are written on every call, whether or not either check cleared the cache.
    withContext(Dispatchers.IO) {
        val sharedPrefs =
            applicationModule.context.getSharedPreferences("draratix_prefs_internal", Context.MODE_PRIVATE)
        sharedPrefs.edit()
            .putString("distributor_id", distributorIdToSave)
            .putString("user_id", userIdToSave)
            .apply()
    }
}
