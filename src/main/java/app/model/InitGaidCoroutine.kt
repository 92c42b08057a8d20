/*
 * Loads the GAID and its opt-out flag into the device parameter collector, running the fetch on
 * the IO dispatcher while the caller suspends.
 */
package app.model

import android.content.Context
import app.imagecache.FetchGaidCoroutine
import app.imagecache.GaidResult
import com.draratix.android.sdk.utility.DraraTixLog
import f.a.a.a.params.DeviceParameterCollector
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Checks the thread, fetches the GAID off the main thread and stores
// the result on the platform data.
class InitGaidCoroutine(private val platformData: DeviceParameterCollector, private val context: Context){
    suspend fun run(){
        val threadAssert = platformData.threadAssert
        threadAssert.runningOnMainThread()

        // FetchGaidCoroutine is passed as the coroutine block, so it runs on Dispatchers.IO and
        // run resumes with its GaidResult.
        val response = withContext(Dispatchers.IO, FetchGaidCoroutine(context))

        when (response) {
            is GaidResult.GaidInfo -> {
                platformData.gaid = response.gaid
                platformData.adIdOptedOut = response.adIdOptedOut
            }
            is GaidResult.GaidUnavailable -> {
                // On failure only a log line is written; earlier gaid and adIdOptedOut values stay
                // as they were.
                DraraTixLog.d("gaid fetched failed")
            }
        }
    }
}
