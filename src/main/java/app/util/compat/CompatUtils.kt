package app.util.compat

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import app.draratix.callbacks.WebPageClient
import android.graphics.Color
import android.webkit.URLUtil
import com.draratix.android.sdk.utility.DraraTixLog
import app.core.JSEngine
import app.preload2.CacheController
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/** Small helpers shared by the SDK. */
object CompatUtils {

    /** The tracker that tells the JS core how an ad of [offerType] progresses. */
    @JvmStatic
    fun createAdProgressTracker(jsEngine: app.core.JSEngine, distributorId: String, userId: String, offerType: String) =
        app.factory.createAdProgressTracker(jsEngine, distributorId, userId, offerType)

    /** The string under [key], or null when it is absent or JSON null. */
    @JvmStatic
    fun getStringOrNull(jsonObject: JSONObject, key: String): String? =
        if (jsonObject.isNull(key)) null else jsonObject.optString(key)

    /**
     * Parses a colour such as "#282828", "FFFFFF" or "#80FFFFFF" (the '#' may be left out).
     * A missing or unreadable colour gives transparent.
     */
    @JvmStatic
    fun parseColor(color: String?): Int {
        if (color.isNullOrBlank()) return Color.TRANSPARENT
        val text = color.trim()
        return try {
            Color.parseColor(if (text.startsWith("#")) text else "#$text")
        } catch (e: IllegalArgumentException) {
            DraraTixLog.e("Invalid colour: $color")
            Color.TRANSPARENT
        }
    }

    /** [dp] density-independent pixels in screen pixels, rounded. */
    @JvmStatic
    fun dipToPixels(dp: Int, context: Context): Int =
        (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    /** Whether some app on the device can open [url]. */
    @JvmStatic
    fun canOpenUrl(context: Context, url: String): Boolean =
        Intent(Intent.ACTION_VIEW, Uri.parse(url)).resolveActivity(context.packageManager) != null

    /**
     * Web pages (http, https, about, data, javascript) load in the ad's web view; any other scheme
     * (market:, tel:, intent: ...) is handed to the app that opens it, and the page stays.
     */
    @JvmStatic
    fun shouldOverrideUrlLoading(listener: WebPageClient.PageEventListener, view: WebView, url: String): Boolean {
        val scheme = Uri.parse(url).scheme?.lowercase()
        if (scheme == null || scheme in listOf("http", "https", "about", "data", "javascript")) return false
        try {
            view.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            DraraTixLog.e("No app opens $url")
        }
        return true
    }

    /** Throws IllegalArgumentException with [message] when [value] is null or empty. */
    @JvmStatic
    fun checkNotEmpty(value: String?, message: String) {
        require(!value.isNullOrEmpty()) { message }
    }

    /** The keys of a JSON object as a URL-encoded query string, e.g. {"a":1,"b":"x y"} gives a=1&b=x+y. */
    @JvmStatic
    fun toQueryString(jsonString: String): String {
        val json = JSONObject(jsonString)
        return json.keys().asSequence().joinToString("&") {
            URLEncoder.encode(it, "UTF-8") + "=" + URLEncoder.encode(json.get(it).toString(), "UTF-8")
        }
    }

    /** True for an http or https URL. */
    @JvmStatic
    fun isValidUrl(url: String?): Boolean = URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)

    /** Evaluates [script] in the JS engine on the main thread. */
    suspend fun loadOnMainDispatcher(jsEngine: JSEngine, script: String) = jsEngine.loadOnMainDispatcher(script)

    /**
     * The preloaded VAST ads as request parameters, e.g.
     * {"preloaded_vast_ads":[{"ad_id":"a1","media_asset_url":"http://…/v.mp4","cache_complete":true}]}.
     */
    suspend fun buildPreloadedJson(cacheController: CacheController): JSONObject = withContext(Dispatchers.Main) {
        val ads = JSONArray()
        cacheController.getAdCacheSnapshot().forEach { (adId, ad) ->
            val asset = cacheController.findAssetByAdId(adId)
            ads.put(JSONObject().put("ad_id", adId).put("media_asset_url", ad.mediaAssetURL).put("cache_complete", asset?.cacheComplete == true))
        }
        JSONObject().put("preloaded_vast_ads", ads)
    }
}

/** Extension form of [CompatUtils.getStringOrNull]. */
fun JSONObject.getStringOrNull(key: String): String? = CompatUtils.getStringOrNull(this, key)

/** Copies every key of [other] into this object, replacing equal keys. */
fun JSONObject.addAll(other: JSONObject) {
    other.keys().forEach { put(it, other.get(it)) }
}

/** Dispatches the DOM CustomEvent [name] with [detail] in this web view's page. */
fun android.webkit.WebView.dispatchCustomEvent(name: String, detail: String) {
    app.imagecache.SendCustomEventJob(this, name, detail).run()
}
