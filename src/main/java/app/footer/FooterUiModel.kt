/*
 * Holds the footer's display settings and builds them from a JSON object, where null JSON yields
 * the text-ignoring empty model. Only the first two entries of the images array become icon1 and
 * icon2; later entries are ignored.
 */
package app.footer

import app.util.compat.CompatUtils
import java.io.Serializable
import org.json.JSONObject

class FooterUiModel(
    val text: String? = null,
    var backgroundColor: String? = null,
    val minHeight: Int = 0,
    val icon1: FooterIcon? = null,
    val icon2: FooterIcon? = null,
    val ignoreText: Boolean = false
) : Serializable {
    companion object {
        /**
         * A getter, so each access builds a fresh instance, and changing backgroundColor on one
         * never affects another.
         */
        val EMPTY get() = FooterUiModel(ignoreText = true)
        fun fromJson(json: JSONObject?): FooterUiModel {
            if (json == null) {
                return EMPTY
            }

            var icon1: FooterIcon? = null
            var icon2: FooterIcon? = null

            if (json.has("images")) {
                val images = json.getJSONArray("images")

                if (images.length() > 0) {
                    // Each entry must be a JSON object or the cast throws; an entry without an
                    // image object leaves the icon null.
                    val footerIconJSON1 = images[0] as JSONObject
                    val icon = footerIconJSON1.optJSONObject("image")
                    if (icon != null) {
                        icon1 = FooterIcon(
                            icon.getString("portrait_url"),
                            icon.optInt("height", 15),
                            icon.optInt("width", 15),
                            CompatUtils.getStringOrNull(icon, "link")
                        )
                    }
                }

                if (images.length() > 1) {
                    val footerIconJSON = images[1] as JSONObject
                    val icon = footerIconJSON.optJSONObject("image")
                    if (icon != null) {
                        icon2 = FooterIcon(
                            icon.getString("portrait_url"),
                            icon.optInt("height", 15),
                            icon.optInt("width", 15),
                            CompatUtils.getStringOrNull(icon, "link")
                        )
                    }
                }
            }

            return FooterUiModel(
                json.optString("text"),
                json.optString("background_color"),
                json.optInt("min_height", 51),
                icon1,
                icon2
            )
        }
    }
}
