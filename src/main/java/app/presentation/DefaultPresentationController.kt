/*
 * Connects a JavaScript presentation layer running in the ad WebView with native Android ad
 * screens. The constructor registers the controller as the "HYPRPresentationListener" JavaScript
 * interface. Each bridge callback launches a coroutine in the controller's scope that either
 * notifies a placement listener or builds an ad controller, context or binding, stores it in
 * PlaybackState and starts an activity. Native outcomes such as dismissal, required-info results
 * and rewards go back as script evaluated on the main dispatcher against the
 * HYPRPresentationController object that InitializeCoroutine declares, so that coroutine must run
 * before any other command that names it.
 */
package app.presentation

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.webkit.JavascriptInterface
import ad.offer.AdResponse
import ad.offer.Offer
import ad.offer.PlaybackConfig
import ad.offer.Question
import app.imagecache.ClientErrorType
import app.placement.PlacementImpl
import app.playback.PlaybackState
import app.registry.PlacementRegistryImpl
import app.util.compat.CompatUtils
import com.draratix.android.sdk.analytics.ClientErrorControllerIf
import com.draratix.android.sdk.assert_.ThreadAssert
import com.draratix.android.sdk.core.DraraTixErrors
import com.draratix.android.sdk.placement.RewardedPlacementListener
import com.draratix.android.sdk.utility.DraraTixLog
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.core.AdSessionComponents
import app.core.JSEngine
import app.core.WebViewController
import f.a.a.a.params.DeviceParameterCollector
import sdk.presentation.AdResultListener
import sdk.presentation.PlacementRegistry
import sdk.presentation.PresentationController
import app.powersave.PowerSaveModeListener
import app.trampoline.TrampolineEvent
import app.media.image.Result
import kotlin.coroutines.CoroutineContext

@SuppressLint("AddJavascriptInterface")
internal class DefaultPresentationController(
    private val components: AdSessionComponents,
    private val userId: String,
    private val clientErrorController: ClientErrorControllerIf,
    private val context: Context,
    private val jsEngine: JSEngine,
    private val placements: PlacementRegistry,
    private val platformData: DeviceParameterCollector,
    powerSaveModeListener: PowerSaveModeListener,
    assert: ThreadAssert,
    scope: CoroutineScope
) : PresentationController, AdResultListener, CoroutineScope {

    /**
     * Adding a CoroutineName labels the coroutines while keeping the caller's job and dispatcher,
     * and coroutineContext delegates to it, so every bare launch below runs in the supplied scope.
     */
    private val controllerScope = scope + CoroutineName("DefaultPresentationController")
    override val coroutineContext: CoroutineContext
        get() = controllerScope.coroutineContext

    /**
     * Replaced on each successful presentOffer. Trampoline callbacks that arrive before any offer
     * are dropped by the safe call.
     */
    private var offerChannel: BroadcastChannel<TrampolineEvent>? = null

    init {
        // The cast requires the supplied JSEngine to be a WebViewController; any other
        // implementation makes construction throw ClassCastException.
        val bridge = jsEngine as WebViewController
        bridge.addJavaScriptInterface(this, "HYPRPresentationListener")
    }

    /**
     * Android invokes JavascriptInterface methods on a WebView background thread, so each bridge
     * method only launches and returns, moving the work into the controller scope.
     */
    @JavascriptInterface
    fun adCanceled(placementName: String) {
        launch {
            onAdCanceled(placementName)
        }
    }

    /**
     * Reports the close as not completed and clears all three PlaybackState slots, but unlike
     * onAdDismissed it sends nothing back to JavaScript. The casts throw if the registry or
     * placement is another implementation.
     */
    private suspend fun onAdCanceled(placementName: String) {
        val placement = (placements as PlacementRegistryImpl).getPlacement(placementName) as PlacementImpl
        placement.listener?.onAdClosed(placement, false)
        PlaybackState.adController = null
        PlaybackState.adContext = null
        PlaybackState.adBinding = null
    }

    @JavascriptInterface
    fun adDisplayError(placementName: String, errorMsg: String) {
        // The same message is logged, reported as a client error and reflected in the listener's
        // DISPLAY_ERROR callback. PlaybackState is left untouched on this path.
        launch {
            val message = "adDisplayError with error: $errorMsg"

            DraraTixLog.d(message)

            val placement = (placements as PlacementRegistryImpl).getPlacement(placementName) as PlacementImpl
            placement.listener?.onAdDisplayError(placement, DraraTixErrors.DISPLAY_ERROR)

            clientErrorController.sendClientError(
                ClientErrorType.HYPRErrorAdDisplay,
                message,
                2
            )
        }
    }

    @JavascriptInterface
    fun adFinished(placementName: String) {
        launch {
            onAdFinished(placementName)
        }
    }

    /**
     * Reports a completed close (true) but keeps PlaybackState; clearing happens only through
     * onAdDismissed or onAdCanceled.
     */
    private suspend fun onAdFinished(placementName: String) {
        val placement = (placements as PlacementRegistryImpl).getPlacement(placementName) as PlacementImpl
        placement.listener?.onAdClosed(placement, true)
    }

    @JavascriptInterface
    fun adRewarded(placementName: String, rewardText: String, rewardQuantity: String) {
        launch {
            onAdRewarded(placementName, rewardText, rewardQuantity)
        }
    }

    /**
     * The bridge's rewardText arrives here as currencyType. Only listeners that implement
     * RewardedPlacementListener are told, and the amount is parsed as a decimal int, so "5" gives
     * 5 while "5.0" throws NumberFormatException inside the launched coroutine.
     */
    private suspend fun onAdRewarded(
        placementName: String,
        currencyType: String,
        currencyAmount: String
    ) {
        val placement = (placements as PlacementRegistryImpl).getPlacement(placementName) as PlacementImpl
        val placementListener = placement.listener
        if (placementListener is RewardedPlacementListener) {
            placementListener.onAdRewarded(placement, currencyType, Integer.parseInt(currencyAmount))
        }
    }

    @JavascriptInterface
    fun adStarted(placementName: String) {
        launch {
            onAdStarted(placementName)
        }
    }

    private suspend fun onAdStarted(placementName: String) {
        val placement = (placements as PlacementRegistryImpl).getPlacement(placementName) as PlacementImpl
        placement.listener?.onAdStarted(placement)
    }

    @JavascriptInterface
    fun onTrampolineError(error: String) {
        launch {
            // Events go only to the channel of the most recent successful presentOffer;
            // subscribers to an earlier channel never see them.
            offerChannel?.send(TrampolineEvent.Error(error))
        }
    }

    @JavascriptInterface
    fun onTrampolineReceived(
        trampoline: String,
        completionUrl: String,
        sdkConfig: String,
        impressions: String
    ) {
        launch {
            // PlaybackConfig.parse runs inside the coroutine before the send; completionUrl,
            // sdkConfig and impressions are forwarded as raw strings.
            offerChannel?.send(
                TrampolineEvent.Success(PlaybackConfig.parse(trampoline), completionUrl, sdkConfig, impressions)
            )
        }
    }

    @JavascriptInterface
    fun showMraidOffer(
        adJSONString: String,
        uiComponentsString: String,
        placementName: String,
        closeWindowDelay: Long,
        params: String
    ) {
        // uiComponentsString and placementName are not used; MRAID offers take the same path as
        // web offers, with no custom data.
        launch {
            presentOffer(adJSONString, closeWindowDelay, params)
        }
    }

    @JavascriptInterface
    fun showNoAd(uiComponentsString: String) {
        launch {
            showNoOffersActivity(uiComponentsString)
        }
    }

    private fun showNoOffersActivity(data: String) {
        // FLAG_ACTIVITY_NEW_TASK is needed because the stored context may not be an Activity.
        val intent = Intent().setClassName(context, "com.draratix.android.sdk.activity.DraraTixNoOffersActivity")
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

        val adResponse = AdResponse.parse(data)
        val adBinding = components.createAdBinding(this, adResponse)

        // The binding is stored before startActivity, so it is already in place when the activity
        // launches.
        PlaybackState.adBinding = adBinding

        context.startActivity(intent)
    }

    @JavascriptInterface
    fun showRequiredInfo(requiredInfoString: String, uiComponentsString: String) {
        launch {
            showRequiredInfoActivity(requiredInfoString, uiComponentsString)
        }
    }

    private fun showRequiredInfoActivity(requiredString: String, data: String) {
        val intent = Intent().setClassName(context, "com.draratix.android.sdk.activity.DraraTixRequiredInformationActivity")
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

        // On success, the ad context is built from the image cache, the preloaded VAST data, the
        // device parameters, the parsed ad response and the parsed questions. On failure, the ad
        // response is never parsed, and JavaScript is told the required-info step was cancelled.
        val result = parseRequiredInfo(requiredString)
        if (result is Result.Success) {
            val appInfo = components.imageCacheManager
            val registry = components.preloadedVastData

            val adResponse = AdResponse.parse(data)
            PlaybackState.adContext = components.createAdContext(
                this, appInfo, platformData, registry, adResponse, result.value
            )

            context.startActivity(intent)
        } else if (result is Result.Failure) {
            val message = "Cancelling ad because Required Information is Invalid. " + result.message
            DraraTixLog.e(message)

            onRequiredInfoCancelled()
        }
    }

    /**
     * Empty or null input fails with code 0 and malformed JSON fails with code 1. Each array
     * element is re-serialized and handed to Question.PARSER, and the first element that fails
     * aborts the whole result with that parser's message, code and cause. For example, a
     * two-element array of valid questions gives a Success holding two items, while "[]" gives an
     * empty Success.
     */
    private fun parseRequiredInfo(requiredString: String?): Result<List<Question>> {
        if (requiredString.isNullOrEmpty()) {
            return Result.Failure("No required info to parse.", 0, null)
        }

        try {
            val questionsArray = JSONArray(requiredString)
            val questions: MutableList<Question> = mutableListOf()
            for (i in 0 until questionsArray.length()) {
                val questionJSON = questionsArray.get(i)
                val parseResult = Question.PARSER.parse(questionJSON.toString())

                if (parseResult is Result.Success) {
                    questions.add(parseResult.value)
                } else if (parseResult is Result.Failure) {
                    return Result.Failure(parseResult.message, parseResult.code, parseResult.cause)
                }
            }

            return Result.Success(questions)
        } catch (e: JSONException) {
            return Result.Failure("Exception parsing required information.", 1, e)
        }
    }

    @JavascriptInterface
    fun showVastOffer(
        adJSONString: String,
        closeWindowDelay: Long,
        params: String,
        omCustomData: String
    ) {
        launch {
            // VAST is the only offer type that passes omCustomData on to the ad controller.
            presentOffer(adJSONString, closeWindowDelay, params, omCustomData)
        }
    }

    private suspend fun presentOffer(
        adData: String,
        closeWindowDelay: Long,
        catalogFrameParams: String,
        customData: String? = null
    ) {
        // A parse failure never starts an activity; it goes through onAdDismissed(false), which
        // clears PlaybackState and tells JavaScript the ad was dismissed uncompleted.
        val result = Offer.PARSER.parse(adData, true, clientErrorController = clientErrorController)
        if (result is Result.Success) {
            val intent = Intent().setClassName(context, "com.draratix.android.sdk.activity.DraraTixOfferViewerActivity").apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }

            val channelOffer = result.value

            // A fresh buffered channel per offer replaces the previous one, so later trampoline
            // events reach only this offer's subscription. The subscription is opened before the
            // activity starts, so events sent in the meantime are held for the controller.
            val channel = BroadcastChannel<TrampolineEvent>(Channel.BUFFERED).also {
                offerChannel = it
            }

            val adController = components.createAdController(
                components,
                channelOffer,
                this,
                customData,
                closeWindowDelay,
                catalogFrameParams,
                channel.openSubscription(),
                CompatUtils.createAdProgressTracker(jsEngine, components.distributorId, userId, channelOffer.type)
            )

            // The controller is published through PlaybackState before startActivity, so it is
            // present when the viewer activity launches.
            PlaybackState.adController = adController

            context.startActivity(intent)
        } else if (result is Result.Failure) {
            // Dismiss the ad
            onAdDismissed(false)
        }
    }

    /**
     * Web offers ignore uiComponentsString and share presentOffer with the MRAID and web-traffic
     * paths.
     */
    @JavascriptInterface
    fun showWebOffer(
        adJSONString: String,
        uiComponentsString: String,
        closeWindowDelay: Long,
        params: String
    ) {
        launch {
            presentOffer(adJSONString, closeWindowDelay, params)
        }
    }

    /**
     * Handled identically to showWebOffer; uiComponentsString is unused.
     */
    @JavascriptInterface
    fun showWebtrafficOffer(
        adJSONString: String,
        uiComponentsString: String,
        closeWindowDelay: Long,
        params: String
    ) {
        launch {
            presentOffer(adJSONString, closeWindowDelay, params)
        }
    }

    override fun onAdDismissed(isCompleted: Boolean) {
        // State is cleared synchronously, before the launch, so it is already null even if the
        // coroutine is delayed or cancelled. The Boolean is written as a literal, for example
        // adDismissed(false);.
        PlaybackState.adController = null
        PlaybackState.adContext = null
        PlaybackState.adBinding = null

        launch {
            CompatUtils.loadOnMainDispatcher(
                jsEngine,
                "HYPRPresentationController.adDismissed($isCompleted);"
            )
        }
    }

    override fun onRequiredInfoCompleted(sessionTags: String) {
        launch {
            // sessionTags is inserted verbatim as the call's argument, so it must already be a
            // valid JavaScript expression. For example, {"a":1} yields
            // requiredInfoPresentationCompletedWithParams({"a":1});.
            val command = "HYPRPresentationController.requiredInfoPresentationCompletedWithParams("
            CompatUtils.loadOnMainDispatcher(jsEngine, "$command$sessionTags);")
        }
    }

    override fun onRequiredInfoCancelled() {
        launch {
            CompatUtils.loadOnMainDispatcher(
                jsEngine,
                "HYPRPresentationController.requiredInfoPresentationCancelled();"
            )
        }
    }

    /**
     * Tells JavaScript a reward was earned, with no arguments; amounts travel only in the other
     * direction, via adRewarded.
     */
    override fun onAdRewarded2() {
        launch {
            CompatUtils.loadOnMainDispatcher(jsEngine, "HYPRPresentationController.adRewarded();")
        }
    }

    internal inner class InitializeCoroutine(private val controller: DefaultPresentationController) {

        suspend fun run() {
            // JSONObject escapes the user id as a JSON string, for example {"userId":"u1"}.
            // Because the script declares a const, evaluating it twice in the same page throws a
            // redeclaration error, so it belongs once per page load.
            val command = "const HYPRPresentationController = new PresentationController(${JSONObject().put(
                "userId",
                controller.userId
            )});"

            CompatUtils.loadOnMainDispatcher(controller.jsEngine, command)
        }
    }

    internal class ShowAdCoroutine(
        private val controller: DefaultPresentationController,
        private val placement: PlacementImpl
    ) {

        suspend fun run() {
            val placementName = placement.name

            // The placement name sits between single quotes as is, so a name containing a quote or
            // a backslash changes the script; "main" gives showAd('main');.
            val command = "HYPRPresentationController.showAd('$placementName');"
            CompatUtils.loadOnMainDispatcher(controller.jsEngine, command)
        }
    }
}
