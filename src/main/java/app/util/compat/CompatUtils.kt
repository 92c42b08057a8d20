package app.util.compat

import android.graphics.Color
import com.draratix.android.sdk.utility.DraraTixLog
import org.json.JSONObject

/** Small helpers shared by the SDK. */
object CompatUtils {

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
}

/** Extension form of [CompatUtils.getStringOrNull]. */
fun JSONObject.getStringOrNull(key: String): String? = CompatUtils.getStringOrNull(this, key)

/** Copies every key of [other] into this object, replacing equal keys. */
fun JSONObject.addAll(other: JSONObject) {
    other.keys().forEach { put(it, other.get(it)) }
}
