package app.imagecache

import android.content.Context

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.draratix.android.sdk.utility.DraraTixLog

/**
 * Tries to find Google Advertising ID.
 *
 * @param context Context used to query the advertising id.
 * @return [GaidResult.GaidInfo], or [GaidResult.GaidUnavailable] when no id could be read.
 */
suspend fun fetchGaidCoroutine(context: Context): GaidResult {
    // Every failure maps to null, so the function never throws.
    val advertisingInfo = try {
        AdvertisingIdClient.getAdvertisingIdInfo(context)
    } catch (e: NoClassDefFoundError) {
        // The Play Services ads classes are missing at runtime.
        DraraTixLog.d("Google Play Services not linked.")
        null
    } catch (e: GooglePlayServicesNotAvailableException) {
        DraraTixLog.d("Google Play Services not available on device.")
        null
    } catch (e: Throwable) {
        DraraTixLog.d("There was a problem retrieving GAID: $e ")
        null
    }

    // The limit-ad-tracking flag travels with the id. A null lookup becomes GaidUnavailable.
    return advertisingInfo?.let { GaidResult.GaidInfo(it.id, it.isLimitAdTrackingEnabled) } ?: GaidResult.GaidUnavailable
}
