/*
 * Supplies the message shown when no ad is available, either a fixed default or one read from
 * JSON, with each missing key falling back to the default's value.
 */
package ad.offer

import org.json.JSONException
import org.json.JSONObject

/**
 * provides message configuration shown when no ad
 * is available based on the user's response
 */
class NoAdMessage(val title: String, val titleColor: String, val titleSize: Int) {
    companion object {
        fun defaultMessage(): NoAdMessage {
            return NoAdMessage(
                title = "This ad is not available based on your response. Tap close or the back key to continue.",
                titleColor = "#282828",
                titleSize = 18
            )
        }

        /**
         * optString and optInt return the default's value when a key is absent; a JSONException
         * still ends in the whole default message.
         */
        fun parse(jsonObject: JSONObject): NoAdMessage {
            return try {
                val defaultMsg = defaultMessage()
                val title =
                    jsonObject.optString("title", defaultMsg.title)
                val titleColor = jsonObject.optString("title_color", defaultMsg.titleColor)
                val titleSize = jsonObject.optInt("title_size", defaultMsg.titleSize)
                NoAdMessage(title, titleColor, titleSize)
            }catch (e: JSONException){
                defaultMessage()
            }
        }
    }
}
