/*
 * Keeps the app-side set of placements in step with a JavaScript placement controller running in
 * the JS engine. initializePlacements merges placements parsed from JSON, then creates the JS
 * controller from that same JSON. loadAd sends load requests into it, and the JS side reports back
 * through the annotated callbacks. Each callback and each script load is launched on the main
 * scope, so the set and the listeners are touched on the main dispatcher.
 */
package app.placement

import android.annotation.SuppressLint
import android.webkit.JavascriptInterface
import app.core.JSEngine
import app.model.CompositeParameterCollector
import app.params.NamedParameterCollector
import app.placement2.NoOpPlacementListener
import com.draratix.android.sdk.model.ParameterCollectorIf
import com.draratix.android.sdk.placement.Placement
import com.draratix.android.sdk.placement.PlacementType
import com.draratix.android.sdk.utility.DraraTixLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import kotlin.coroutines.CoroutineContext

@SuppressLint("AddJavascriptInterface")
internal class PlacementController(
    private val jsEngine: JSEngine,
    private val parameterCollector: ParameterCollectorIf
) : CoroutineScope, app.placement2.PlacementController {
    private val scope = MainScope()
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    private val placements = mutableSetOf<PlacementImpl>()

    init {
        // Registers this object with the engine under HYPRPlacementListener, the name the JS side
        // uses to call the methods marked @JavascriptInterface.
        jsEngine.addJavaScriptInterface(this, "HYPRPlacementListener")
    }

    override fun getPlacements() = placements

    /**
     * An unknown name yields a new INVALID placement with no-op callbacks, and it is added to the
     * set so later lookups return the same object.
     */
    override fun getPlacement(placementName: String): Placement {
        return placements.find { it.name == placementName }
            ?: PlacementImpl(
                NoOpPlacementListener(),
                PlacementType.INVALID,
                placementName
            ).also {placements.add(it)}
    }

    /**
     * Any element whose type matches no PlacementType name, compared ignoring case, throws
     * IllegalArgumentException before any placement is merged. For example, type "invalid" parses
     * to INVALID.
     */
    override fun initializePlacements(json: String, callbacks: PlacementImpl.PlacementCallbacks) {
        val jsonPlacements = JSONArray(json)
        val placementsFromJson = List(jsonPlacements.length()) {
            val jsonObject = JSONObject(jsonPlacements.get(it).toString())
            val id: Long = jsonObject.optLong("id")
            val name = jsonObject.optString("name")
            val type = jsonObject.optString("type")
            PlacementType.values().firstOrNull { it.name.equals(type, true) }
                ?.run {
                    return@List PlacementImpl(
                        callbacks,
                        this,
                        name
                    )
                } ?: throw IllegalArgumentException("Invalid PlacementImpl Type.")
        }

        // A name already present keeps its object and listener and only takes the new type and
        // callbacks. When the JSON repeats a name, the later entry updates the placement added for
        // the earlier one.
        placementsFromJson.toSet().forEach { newPlacement: PlacementImpl ->
            placements.firstOrNull { it.name == newPlacement.name }
                ?.run {
                    /* If the placements are different, then we want to persist the listener */
                    type = newPlacement.type
                    this.callbacks = callbacks
                }
                ?: placements.add(newPlacement)
        }

        launch {
            val script = "var HYPRPlacementController = new PlacementController($json);"
            jsEngine.loadOnMainDispatcher(script)
        }
    }

    @JavascriptInterface
    fun onLoadAdSuccess(placementName: String, available: Boolean) {
        launch {
            val placement = getPlacement(placementName) as PlacementImpl
            val listener = placement.listener
            // The flag is set before the listener runs, so isAdAvailable already matches the
            // reported result inside the callback.
            placement.adAvailable = available

            if (available) {
                listener?.onAdAvailable(placement)
            } else {
                listener?.onAdNotAvailable(placement)
            }
        }
    }

    @JavascriptInterface
    fun onLoadAdFailure(placementName: String, error: String) {
        launch {
            DraraTixLog.d("onLoadAdFailure - $error")
            val placement = (getPlacement(placementName) as PlacementImpl)
            placement.adAvailable = false
            placement.listener?.onAdNotAvailable(placement)
        }
    }

    @JavascriptInterface
    fun onAdCleared(placementName: String) {
        // Only clears availability, and no listener is told.
        launch {
            DraraTixLog.d("onAdCleared - $placementName")
            (getPlacement(placementName) as PlacementImpl).apply {
                adAvailable = false
            }
        }
    }

    @JavascriptInterface
    fun onAdExpired(placementName: String) {
        launch {
            DraraTixLog.d("onAdExpired - $placementName")
            val placement = (getPlacement(placementName) as PlacementImpl).apply {
                adAvailable = false
            }
            placement.listener?.onAdExpired(placement)
        }
    }

    override fun loadAd(placementName: String) {
        launch {
            // Base parameters are combined with an inventoryCheck collector, and their text form
            // becomes the second argument of the JS loadAd call.
            val inventoryMetadata = NamedParameterCollector("inventoryCheck")

            val parameterCollector = CompositeParameterCollector(
                parameterCollector,
                inventoryMetadata
            )

            val param = parameterCollector.getParameters().toString()
            // The placement name is passed as a quoted JS string literal
            val script = "HYPRPlacementController.loadAd(${JSONObject.quote(placementName)}, $param)"
            jsEngine.loadOnMainDispatcher(script)
        }
    }
}
