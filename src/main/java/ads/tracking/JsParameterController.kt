/*
 * Exposes a bridge object to the JavaScript engine that answers page requests for ad and tracking
 * parameters. The constructor registers the object under a fixed interface name, so the engine
 * must be a WebViewController or the cast throws. Each request method launches a coroutine and
 * reads the parameter collectors. It then builds a script of the form callback(quotedArgs...,
 * paramsJson) and loads it on the main dispatcher, which delivers the result back to the page.
 * Only the power-save query answers synchronously.
 */
package ads.tracking

import android.annotation.SuppressLint
import android.webkit.JavascriptInterface
import ads.common.util.ext.addAll
import ads.common.util.ext.loadOnMainDispatcher
import com.draratix.android.sdk.model.ParameterCollectorIf
import com.draratix.android.sdk.powersavemode.DefaultPowerSaveModeListener
import app.event.ParameterController
import app.core.JSEngine
import app.core.WebViewController
import f.a.a.a.params.CacheParameters
import f.a.a.a.params.PreloadedVastData
import app.powersave.PowerSaveModeListener
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import org.json.JSONObject
import kotlin.coroutines.CoroutineContext

@SuppressLint("AddJavascriptInterface")
internal class JsParameterController(
        private val jsEngine: JSEngine,
        private val baseParameters: ParameterCollectorIf,
        private val vastParameters: ParameterCollectorIf,
        private val preloadedMraidParameters: ParameterCollectorIf,
        private val preloadedVastCache: PreloadedVastData,
        private val powerSaveModeListener: PowerSaveModeListener,
        parentScope: CoroutineScope
) : ParameterController, CoroutineScope {

    /**
     * Adding a name to the parent scope keeps the parent's Job, so cancelling the parent also
     * cancels any pending callback coroutines launched here.
     */
    private val scope = parentScope + CoroutineName("ParameterControllerImpl")
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    init {
        (jsEngine as WebViewController).addJavaScriptInterface(this, "HYPRRequestParamListener")
    }

    /**
     * A null or empty placement falls back to the general VAST parameters; any other value is
     * looked up as an id in the preloaded VAST cache.
     */
    suspend fun getVastParams(placement: String?): JSONObject {
        return if (placement.isNullOrEmpty()) {
            vastParameters.getParameters()
        } else {
            preloadedVastCache.getAdPayloadById(placement)
        }
    }

    @JavascriptInterface
    fun getErrorParams(errorAsString: String, callback: String) {
        // Runs off the bridge call so the JavaScript caller returns at once; the result arrives
        // later through the callback.
        launch {
            val jsCallback = StringBuilder().apply {
                append(callback)
                append("(")
                // JSONObject.quote escapes the text and wraps it in double quotes, so it lands in
                // the script as a valid string literal.
                append(JSONObject.quote(errorAsString))
                append(", ")
                append(baseParameters.getParameters().toString())
                append(")")
            }

            val jsCall = jsCallback.toString()

            jsEngine.loadOnMainDispatcher(url = jsCall)
        }
    }

    @JavascriptInterface
    fun getCacheParams(context: String, placementName: String?, callback: String) {
        launch {
            // Vast parameters merged with the preloaded MRAID parameters
            val jsParameters = JSONObject()
            // The VAST or preloaded payload is added first and the preloaded MRAID parameters
            // second, into one fresh object.
            jsParameters.addAll(getVastParams(placementName))
            jsParameters.addAll(preloadedMraidParameters.getParameters())

            println(getVastParams(placementName).toString())
            println(preloadedMraidParameters.getParameters().toString())

            val jsCallback = StringBuilder()
                .append(callback)
                .append("(")
                .append(JSONObject.quote(context))
                .append(", ")
                .append(jsParameters)
                .append(")")
                .toString()
            // For callback "cb" and context "init", the loaded script is cb("init", {...merged
            // params...}).
            jsEngine.loadOnMainDispatcher(jsCallback)
        }
    }

    @JavascriptInterface
    fun getCatalogFrameParams(placementName: String, callback: String) {
        launch {
            val jsCallback = StringBuilder().apply {
                append(callback)
                append("(")
                append(JSONObject.quote(placementName))
                append(", ")
                append(baseParameters.getParameters().toString())
                append(")")
            }

            val jsCall = jsCallback.toString()

            jsEngine.loadOnMainDispatcher(url = jsCall)
        }
    }

    @JavascriptInterface
    fun getTrackingParams(placement: String, trackingURL: String, callback: String) {
        launch {
            val jsCallback = StringBuilder().apply {
                append(callback)
                append("(")
                // Both strings are quoted separately, so the callback receives placement, tracking
                // URL, then the base parameters object.
                append(JSONObject.quote(placement))
                append(", ")
                append(JSONObject.quote(trackingURL))
                append(", ")
                append(baseParameters.getParameters().toString())
                append(")")
            }
            val jsCall = jsCallback.toString()
            jsEngine.loadOnMainDispatcher(url = jsCall)
        }
    }

    @JavascriptInterface
    fun getIsLowPowerEnabled(): Boolean {
        // Returns synchronously to JavaScript; the cast requires the injected listener to be a
        // DefaultPowerSaveModeListener.
        return (powerSaveModeListener as DefaultPowerSaveModeListener).powerSaveMode
    }
}
