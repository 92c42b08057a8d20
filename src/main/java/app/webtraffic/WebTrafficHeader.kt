package app.webtraffic

import app.util.compat.CompatUtils
import java.io.Serializable
import org.json.JSONObject

/** Look of the header bar over a web-traffic offer. */
class WebTrafficHeader(
    val backgroundColor: String?,
    val closeButtonColor: String?,
    val minHeight: Int
) : Serializable {
    companion object {
        /** A missing header, or missing keys, give a white bar with a black close button, 50 high. */
        fun fromJson(json: JSONObject?): WebTrafficHeader = WebTrafficHeader(
            json?.let { CompatUtils.getStringOrNull(it, "background_color") } ?: "#FFFFFF",
            json?.let { CompatUtils.getStringOrNull(it, "close_button_color") } ?: "#000000",
            json?.optInt("min_height", 50) ?: 50
        )
    }
}
