/*
 * Sends tracking events for ad viewings: offer completions and sharings go out as JSON POSTs,
 * duration updates as a PUT to a per-viewing URL, and pixel, impression and time-spent events are
 * passed to script running in the engine's web view. The controller is its own coroutine scope on
 * the main dispatcher with a supervisor job, so one failing launch does not cancel the others. At
 * construction it registers itself with the web view as a JavaScript interface, so script can call
 * onInvalidEndpoint back. Only the completion request reports an EventResult; the other sends are
 * fire-and-forget.
 */
package ads.tracking

import android.webkit.JavascriptInterface
import app.core.JSEngine
import app.core.WebViewController
import app.events.EventController
import app.imagecache.ClientErrorType
import app.network.post
import app.script.loadOnMainDispatcher
import com.draratix.android.sdk.analytics.ClientErrorControllerIf
import com.draratix.android.sdk.assert_.ThreadAssert
import com.draratix.android.sdk.model.ParameterCollectorIf
import com.draratix.android.sdk.network.ConnectionConfiguration
import com.draratix.android.sdk.network.NetworkController
import com.draratix.android.sdk.network.NetworkResponse
import com.draratix.android.sdk.utility.DraraTixLog
import com.draratix.android.sdk.utility.DraraTixProperties
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import kotlin.coroutines.CoroutineContext

/**
 * Supports tracking events to the server.
 */
internal class DefaultEventController(
    private val jsEngine: JSEngine,
    private val distributorId: String?,
    private val uid: String?,
    internal val baseParameters: ParameterCollectorIf,
    private val clientErrorController: ClientErrorControllerIf,
    private val networkController: NetworkController,
    private val assert: ThreadAssert
) : EventController, CoroutineScope {

    /**
     * A getter rather than a stored value, so it can refer to supervisorJob, which is declared
     * below; a stored initializer here would read that field before it is set.
     */
    override val coroutineContext: CoroutineContext
        get() = supervisorJob + Dispatchers.Main

    private val supervisorJob = SupervisorJob()

    /**
     * The cast requires the engine passed in to also be a WebViewController, or construction
     * throws ClassCastException.
     */
    init {
        (jsEngine as WebViewController).addJavaScriptInterface(this, "HYPRRequestParamListener")
    }

    /**
     * These URLs are built once from the base URL when the object is created, so later changes to
     * the base URL do not reach them.
     */
    internal var offerCompletionUrl = DraraTixProperties.baseUrl + "/offer_completion/complete"
    internal var sharingUrl = DraraTixProperties.baseUrl + "/sharings"
    internal var viewingUrl = DraraTixProperties.baseUrl + "/viewings"

    override suspend fun sendOfferCompletionRequest(
        uid: String?,
        rewardToken: String?,
        token: String?,
        viewingId: String?
    ): EventResult {
        // These defaults cover a Success whose code is not successful: neither branch below runs,
        // so the result is Failure(0, "Error sending completion request").
        var errorMsg = "Error sending completion request"
        var errorCode = 0

        try {
            val postParams = baseParameters.getParameters().apply {
                put("uid", uid)
                put("reward_token", rewardToken)
                put("token", token)
                put("viewing_id", viewingId)
            }

            val networkResult = networkController.post(
                offerCompletionUrl,
                postParams.toString()
            )

            if (networkResult is NetworkResponse.Success) {
                if (networkResult.isResponseCodeSuccessful()) {
                    // A 202 still returns Success, but it is also reported as a client error.
                    if (networkResult.code == 202) {
                        clientErrorController.sendClientError(
                            ClientErrorType.HYPRErrorTypePostOfferQuestionsNotSupported,
                            "202 response from offer completion request.",
                            5
                        )
                    }
                    return EventResult.Success
                }
            }

            if (networkResult is NetworkResponse.Failure) {
                errorMsg = "Failed to make http request. response: ${networkResult.errorMessage}"
                errorCode = networkResult.code
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            errorMsg = "Error sending completion request: ${e.message}"
        }
        DraraTixLog.d(errorMsg)

        return EventResult.Failure(errorCode, errorMsg)
    }

    /**
     * Must be called on the main thread. The JSON is built before the launch, so only errors from
     * put are caught below; errors from the PUT inside the coroutine are not caught here, and its
     * response is ignored.
     */
    override fun sendDurationUpdate(token: String, viewingId: String, duration: String) {
        assert.runningOnMainThread()

        val postParams = JSONObject()
        try {
            postParams.run {
                put("duration", duration)
                put("distributorid", distributorId)
                put("uid", uid)
                put("token", token)
            }

            launch {
                networkController.putRequest(
                    "$viewingUrl/$viewingId",
                    postParams.toString(),
                    ConnectionConfiguration()
                )
            }
        } catch (e: JSONException) {
            assert.shouldNeverBeCalled(e.message)
        } catch (e: IllegalArgumentException) {
            DraraTixLog.e("Error sending duration updates: " + e.message)
        }
    }

    /**
     * The event name is placed inside single quotes in the script call, which runs through
     * loadOnMainDispatcher.
     */
    fun sendPixelTrackingEvents(javaScriptEventName: String) {
        launch {
            jsEngine.loadOnMainDispatcher(
                "HYPREventController.sendPixelTrackingEvents('$javaScriptEventName')"
            )
        }
    }

    fun sendTrackWebViewImpression(uid: String, viewingId: String) {
        launch {
            jsEngine.loadOnMainDispatcher(
                "HYPREventController.sendWebTrafficVisitEvent('$uid', '$viewingId')"
            )
        }
    }

    /**
     * The time-spent object is inserted as its JSON text inside a single-quoted script argument.
     */
    override fun sendWebTrafficTimeSpent(uid: String, timeSpentData: JSONObject) {
        launch {
            jsEngine.loadOnMainDispatcher(
                "HYPREventController.sendWebTrafficTimeSpent('$uid', '$timeSpentData')"
            )
        }
    }

    fun sendSharingTracking(sharingJson: JSONObject) {
        launch {
            networkController.post(sharingUrl, sharingJson.toString())

            // ignore response code.
        }
    }

    /**
     * Invoked from script through the interface registered at construction; Android runs such
     * calls on a bridge thread, not the main thread.
     */
    @Suppress("UNUSED")
    @JavascriptInterface
    fun onInvalidEndpoint(endpoint: String?) {
        val errorMessage = "Invalid Endpoint: $endpoint"
        clientErrorController.sendClientError(
            ClientErrorType.HYPRErrorInvalidEndpoint,
            errorMessage,
            4
        )
    }
}
