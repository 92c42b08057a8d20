/*
 * Sends client error reports over the network and lets script in a web view report errors and
 * change the settings. Each report runs in its own coroutine, is always logged, and is posted only
 * when its severity reaches the current threshold, which setErrorConfiguration can change along
 * with the endpoint that later reports use.
 */
package ads.tracking

import android.webkit.JavascriptInterface
import android.webkit.URLUtil
import app.imagecache.ClientErrorType
import app.core.JSEngine
import app.core.WebViewController
import com.draratix.android.sdk.analytics.ClientErrorControllerIf
import com.draratix.android.sdk.assert_.ThreadAssert
import com.draratix.android.sdk.model.ParameterCollectorIf
import com.draratix.android.sdk.network.NetworkController
import com.draratix.android.sdk.utility.DraraTixLog
import com.draratix.android.sdk.utility.DraraTixProperties
import app.network.NetworkRequests
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import org.json.JSONException
import kotlin.coroutines.CoroutineContext

class ClientErrorController(
    private var errorReportingEndpoint: String = DraraTixProperties.baseUrl + "/client_error_captures",
    private var severityThreshold: Int = 3,
    private val queryParams: ParameterCollectorIf,
    jsEngine: JSEngine,
    private val networkController: NetworkController,
    private val assert: ThreadAssert,
    scope: CoroutineScope
) : ClientErrorControllerIf, CoroutineScope {
    /**
     * Naming the scope lets its coroutines be told apart, and every launch in this class runs in
     * this context.
     */
    private val scope = scope + CoroutineName("ClientErrorController")

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /**
     * Registers this object under that name so page script can call its annotated methods; the
     * cast fails if the engine is not a WebViewController.
     */
    init {
        (jsEngine as WebViewController).addJavaScriptInterface(this, "HYPRErrorController")
    }

    override fun sendClientError(errorType: ClientErrorType, errorMessage: String, severity: Int) {
        launch {
            DraraTixLog.d("""
            Client Error Capture:
                type: $errorType
                message: $errorMessage
                severity: $severity
        """)
            // Errors below the configured severity are only logged.
            if (severity < severityThreshold) return@launch
            try {
                // The posted body is the collected parameters plus the message, the type's ordinal
                // (its position in ClientErrorType) and the logged messages as value.
                val requestParams = queryParams.getParameters()
                requestParams.put("errorMessage", errorMessage)
                requestParams.put("errorTypeKey", errorType.ordinal.toString())
                requestParams.put("value", DraraTixLog.getLoggedMessages())

                val response = NetworkRequests.postJson(networkController, errorReportingEndpoint, requestParams.toString())
                // An unsuccessful response is neither retried nor reported.
                if (response.isResponseCodeSuccessful) {
                    DraraTixLog.d("Successfully sent client error captures")
                }
            } catch (e: JSONException) {
                assert.shouldNeverBeCalled(e.message)
            }
        }
    }

    @JavascriptInterface
    fun sendClientErrorCapture(validationErrorCollection: String, errorType: String, errorMessage: String, severity: Int) {
        launch { sendClientError(ClientErrorType.HYPRErrorTypeJsonValidation, errorMessage, severity) }
    }

    @JavascriptInterface
    fun setErrorConfiguration(errorReportingEndpoint: String, severity: Int) {
        // The threshold changes even when the endpoint is rejected; with a new threshold of 5, the
        // severity 4 invalid-endpoint report below is only logged.
        severityThreshold = severity
        if (URLUtil.isValidUrl(errorReportingEndpoint) && hasAcceptedScheme(errorReportingEndpoint)) {
            this.errorReportingEndpoint = errorReportingEndpoint
        } else {
            val message = "Invalid Endpoint: $errorReportingEndpoint"
            launch { sendClientError(ClientErrorType.HYPRErrorInvalidEndpoint, message, 4) }
        }
    }

    /**
     * Any valid URL passes while the base URL is not HTTPS; otherwise only HTTPS is accepted, so
     * with an HTTPS base an http endpoint is rejected.
     */
    private fun hasAcceptedScheme(endpoint: String): Boolean =
        URLUtil.isHttpsUrl(endpoint) || !URLUtil.isHttpsUrl(DraraTixProperties.baseUrl)

}
