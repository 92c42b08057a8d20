/*
 * Sends one tracking request to a fixed URL through the tracker's network controller and can be
 * launched directly as a suspend coroutine block; failures are only logged.
 */
package app.vast

import app.tracking.events.TrackingEventHandler
import com.draratix.android.sdk.utility.DraraTixLog
import kotlinx.coroutines.CoroutineScope

internal class VastTrackingRequest(private val tracker: TrackingEventHandler, private val url: String) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) = send()

    suspend fun send() {
        val result = tracker.networkController.sendRequest(url)
        if (!result.isResponseCodeSuccessful()) {
            DraraTixLog.e("Error sending vast tracking for url $url")
        }
    }
}
