/*
 * Runs a suspending SDK initialization through a JavaScript engine. initialize stores the
 * delegator and the continuation, subscribes to engine errors and loads a script that builds and
 * runs the JS initialization controller with the base URL host and the collected parameters. The
 * script answers through the @JavascriptInterface methods exposed as "HYPRInitListener". The
 * failure, placements, JS-update and engine-error paths all end in complete, which resumes the
 * caller at most once. The other callbacks read the lateinit delegator, so they rely on initialize
 * having run, and they update the delegator's application module.
 */
package app.update

import a.c.a.a.a.a_2
import ads.tracking.DefaultEventController
import android.annotation.SuppressLint
import android.content.Context
import android.webkit.JavascriptInterface
import android.webkit.URLUtil
import app.controller.DraraTixController
import app.imagecache.ClientErrorType
import app.om.OmController
import app.om.fetchOmSdkJsLibrary
import app.util.compat.CompatUtils
import com.draratix.android.sdk.analytics.ClientErrorControllerIf
import com.draratix.android.sdk.assert_.ThreadAssert
import com.draratix.android.sdk.model.ParameterCollectorIf
import com.draratix.android.sdk.utility.DraraTixLog
import com.draratix.android.sdk.utility.DraraTixProperties
import f.b.a.a.a.b.c
import java.net.URL
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import sdk.coreload.InitializationControllerIf
import sdk.coreload.InitializationDelegator
import app.core.MessageListener
import app.core.JSEngine
import app.core.WebViewController
import f.a.a.a.params.DeviceParameterCollector

/**
 * Registration happens in init, so the callbacks are reachable from construction onward, before
 * initialize has set the delegator.
 */
@SuppressLint("AddJavascriptInterface")
class InitializationController constructor(
    internal val jsEngine: JSEngine,
    private val platformData: DeviceParameterCollector,
    internal val errorCaptureController: ClientErrorControllerIf,
    private val context: Context,
    scope: CoroutineScope,
    assert: ThreadAssert,
) : InitializationControllerIf, MessageListener, CoroutineScope {

    /**
     * Launched work inherits the job and dispatcher of the supplied scope; the name only tags
     * these coroutines.
     */
    override val coroutineContext = scope.coroutineContext + CoroutineName("InitializationController")

    /**
     * continuation delegate is held to complete the request, and manually dispatched for each callback.
     */
    private lateinit var initializationDelegator: InitializationDelegator
    /**
     * Non-null only between initialize and the first complete; complete uses it as a once-only
     * guard.
     */
    internal var continuation: Continuation<InitializationResult>? = null

    init {
        (jsEngine as WebViewController).addJavaScriptInterface(this, "HYPRInitListener")
    }

    /**
     * Initialises the controller.
     */

    override suspend fun initialize(
        delegate: InitializationDelegator,
        parameterCollector: ParameterCollectorIf,
    ): InitializationResult = suspendCoroutine {
        // Both fields are set before the script is loaded, so any callback the script triggers
        // finds them in place.
        initializationDelegator = delegate
        continuation = it
        val baseUrl = URL(DraraTixProperties.baseUrl)
        // The port is appended only when the URL states one, because URL.port returns -1
        // otherwise; a base URL with port 8443 yields the host plus ":8443".
        val baseUrlHost =
        if (baseUrl.port != -1) baseUrl.host + ":" + baseUrl.port else baseUrl.host

        (jsEngine as WebViewController).errorListeners.add(this)

        // The caller stays suspended after this launch; it resumes only when a callback or an
        // engine error reaches complete. The parameters are inserted into the script text as a JS
        // expression.
        launch {
            val script = """
          const HYPRInitializationController = new InitializationController("$baseUrlHost");
          HYPRInitializationController.initialize(${parameterCollector.getParameters()});
          """

            jsEngine.loadOnMainDispatcher(script)
        }
    }

    /**
     * Completes the coroutine request.
     */
    fun complete(result: InitializationResult) {
        // A second completion is reported as an internal error at level 4 and dropped, because
        // resuming a continuation twice throws IllegalStateException.
        val delegate = continuation

        if (delegate == null) {
            errorCaptureController.sendClientError(
                ClientErrorType.HYPRErrorTypeSDKInternalError,
                "Initialization received complete already. Ignoring ${result::class.java.simpleName}",
                4,
            )
            return
        }
        // Cleared before resuming, so any completion triggered while the caller resumes takes the
        // guard path.
        continuation = null
        delegate.resume(result)

        (jsEngine as WebViewController).errorListeners.remove(this)
    }

    /**
     * Core init script failed.
     */
    @Suppress("unused")
    @JavascriptInterface
    fun initializationFailed(error: String) {
        // This is a substring match anywhere in the message: "status 406" maps to Unavailable, and
        // any text without "406" maps to Failed with the message.
        if (error.contains("406")) {
            complete(InitializationResult.Unavailable)
        } else {
            complete(InitializationResult.Failed(error))
        }
    }

    /**
     * Core init success with placements json.
     */
    @Suppress("unused")
    @JavascriptInterface
    fun initializationSuccessWithPlacements(placementsJsonString: String, version: Int) {
        // The version is stored before completing, so it is already set when the suspended caller
        // resumes.
        platformData.mobileJsVersion = version
        complete(InitializationResult.Placements(placementsJsonString))
    }

    /**
     * Initialize OMSDK on Ad Presenter.
     */
    @Suppress("unused")
    @JavascriptInterface
    fun initializeOMSDK(omSdkUrl: String, omPartnerName: String, omApiVersion: String) {
        launch {
            // These callbacks cast the delegator to DraraTixController. They assume initialize has
            // set it.
            with(initializationDelegator as DraraTixController) {
                applicationModule.threadAssert.runningOnMainThread()
                val context = applicationModule.context
                val networkController = applicationModule.networkController
                val threadAssert = applicationModule.threadAssert
                threadAssert.runningOnMainThread()

                // Only IllegalArgumentException marks activation as failed; any other exception
                // escapes the coroutine.
                val omSdkActivated = try {
                    a_2.a.a(context.applicationContext)
                    true
                } catch (exception: IllegalArgumentException) {
                    DraraTixLog.e("Open Measurement SDK failed to activate with exception: ${exception.localizedMessage}")
                    false
                }

                // When activation fails, the controller gets a null partner and no library fetch
                // is started.
                val omController = if (!omSdkActivated) {
                    DraraTixLog.e("Open Measurement SDK failed to activate")
                    OmController(null, networkController, threadAssert)
                } else {
                    // An empty name or version yields a null partner, but the controller is still
                    // built and the library fetch still runs.
                    val partner = try {
                        CompatUtils.checkNotEmpty(omPartnerName, "Name is null or empty")
                        CompatUtils.checkNotEmpty(omApiVersion, "Version is null or empty")

                        c(omPartnerName, omApiVersion)
                    } catch (exception: IllegalArgumentException) {
                        DraraTixLog.e("Error creating Open Measurement Partner with error: ${exception.localizedMessage}")
                        null
                    }

                    // The fetch runs in the OmController's own scope, so the assignment below does
                    // not wait for it.
                    OmController(partner, networkController, threadAssert).also {
                        it.launch {
                            fetchOmSdkJsLibrary(it, omSdkUrl)
                        }
                    }
                }
                // Both branches replace the presenter, so each call of this callback installs a
                // fresh controller.
                applicationModule.adPresenter = omController
            }
        }
    }

    /**
     * Set the completion endpoint.
     */
    @Suppress("unused")
    @JavascriptInterface
    fun setCompletionEndpoint(completionEndpoint: String) {
        // A valid URL is stored as the completion URL; anything else goes to onInvalidEndpoint and
        // leaves the stored value as it was.
        launch {
            with(initializationDelegator as DraraTixController) {
                val controller = applicationModule.eventController as DefaultEventController
                if (URLUtil.isValidUrl(completionEndpoint)) {
                    controller.offerCompletionUrl = completionEndpoint
                } else {
                    controller.onInvalidEndpoint(completionEndpoint)
                }
            }
        }
    }

    /**
     * Set the duration update endpoint.
     */
    @Suppress("unused")
    @JavascriptInterface
    fun setDurationUpdateEndpoint(durationUpdateEndpoint: String) {
        // This follows the same validate-then-store rule and writes viewingUrl.
        launch {
            with(initializationDelegator as DraraTixController) {
                val controller = applicationModule.eventController as DefaultEventController
                if (URLUtil.isValidUrl(durationUpdateEndpoint)) {
                    controller.viewingUrl = durationUpdateEndpoint
                } else {
                    controller.onInvalidEndpoint(durationUpdateEndpoint)
                }
            }
        }
    }

    /**
     * Set the sharing endpoint.
     */
    @Suppress("unused")
    @JavascriptInterface
    fun setSharingEndpoint(sharingEndpoint: String) {
        // This follows the same validate-then-store rule and writes sharingUrl.
        launch {
            with(initializationDelegator as DraraTixController) {
                val controller = applicationModule.eventController as DefaultEventController
                if (URLUtil.isValidUrl(sharingEndpoint)) {
                    controller.sharingUrl = sharingEndpoint
                } else {
                    controller.onInvalidEndpoint(sharingEndpoint)
                }
            }
        }
    }

    /**
     * Completes initialization with a javascript update request.
     */
    @Suppress("unused")
    @JavascriptInterface
    fun updateJavascript(url: String, version: Int, minMobileJsVersion: Int) {
        // The target version is only logged; the result carries the URL and the minimum mobile JS
        // version.
        DraraTixLog.d("updateJavascript to version $version")
        complete(InitializationResult.JavascriptUpdate(url, minMobileJsVersion))
    }

    /**
     * Engine error messages end initialization as Failed. complete then removes this listener, and
     * any message that still arrives hits the once-only guard.
     */
    override fun onMessage(message: String) {
        complete(InitializationResult.Failed(message))
    }

    /**
     * Enables or disables all logging.
     */
    @Suppress("unused")
    @JavascriptInterface
    fun setEnableAllLogs(enabled: Boolean) {
        // The toggle is launched on this controller's scope, like the other non-terminal
        // callbacks, instead of running on the calling thread.
        launch {
            DraraTixLog.setAllLoggingEnabled(context, enabled)
        }
    }
}
