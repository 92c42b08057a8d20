/*
 * Turns an ad response JSON string into a no-ad message and a user info form. Each part uses its
 * own parser when its key is present and its default otherwise. A null input or any JSON failure
 * yields both defaults.
 */
package ad.offer

import com.draratix.android.sdk.utility.DraraTixLog
import org.json.JSONException
import org.json.JSONObject

class AdResponse(val noAdMessage: NoAdMessage, val userInfoForm: UserInfoForm) {
    companion object {

        /**
         * A null string skips parsing. If "user_info_form" or "no_ad" exists but is not a JSON
         * object, getJSONObject throws, and both parts fall back to their defaults, not only the
         * bad one.
         */
        fun parse(jsonString: String?): AdResponse {
            if (jsonString != null) {
                try {
                    val jsonObject = JSONObject(jsonString)
                    val userInfoForm =
                        if (jsonObject.has("user_info_form")) {
                            val uiComponentsJSON = jsonObject.getJSONObject("user_info_form")
                            UserInfoForm.parse(uiComponentsJSON)
                        } else {
                            UserInfoForm.defaultForm()
                        }

                    // parse noAdMessage data
                    val noAdMessage =
                        if (jsonObject.has("no_ad")) {
                            val noAdJSON = jsonObject.getJSONObject("no_ad")
                            NoAdMessage.parse(noAdJSON)
                        } else {
                            NoAdMessage.defaultMessage()
                        }
                    return AdResponse(noAdMessage = noAdMessage, userInfoForm = userInfoForm)
                } catch (e: JSONException) {
                    DraraTixLog.e("Exception parsing UI Components")
                }
            }
            return AdResponse(
                noAdMessage = NoAdMessage.defaultMessage(),
                userInfoForm = UserInfoForm.defaultForm()
            )
        }
    }
}
