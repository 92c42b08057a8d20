/*
 * Records each client error reported to it as a type-and-severity pair in sent, in call order; the
 * message is dropped.
 */
package ad.offer

import app.imagecache.ClientErrorType
import com.draratix.android.sdk.analytics.ClientErrorControllerIf

/** Keeps the client errors a parser reports. */
class RecordingErrors : ClientErrorControllerIf {
    val sent = mutableListOf<Pair<ClientErrorType, Int>>()
    override fun sendClientError(errorType: ClientErrorType, errorMessage: String, severity: Int) {
        sent += errorType to severity
    }
}
