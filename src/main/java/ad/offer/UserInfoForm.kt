/*
 * Provides the title, title size and footer for the user info form, taken from defaults or from
 * JSON.
 */
package ad.offer

import app.footer.FooterUiModel
import org.json.JSONObject

/**
 * parses and contains configuration data for the user info form
 */
class UserInfoForm(val title: String, titleColor: String, val titleSize: Int, val footer: FooterUiModel) {
    companion object {
        /**
         * The default has an empty title, size 16 and the empty footer.
         */
        fun defaultForm(): UserInfoForm {
            return UserInfoForm(
                title = "",
                titleColor = "FFFFFF",
                titleSize = 16,
                footer = FooterUiModel.EMPTY
            )
        }

        /**
         * A missing title or size key takes the default's value, and any exception gives the whole
         * default form, footer included.
         */
        fun parse(jsonObject: JSONObject): UserInfoForm {
            return try {
                val defaultForm = defaultForm()
                val title = jsonObject.optString("title", defaultForm.title)
                val titleColor = jsonObject.optString("title_color", "FFFFFF")
                val titleSize = jsonObject.optInt("title_size", defaultForm.titleSize)
                // A missing or non-object footer reaches fromJson as null.
                val footerJSON = jsonObject.optJSONObject("footer")
                val footer = FooterUiModel.fromJson(footerJSON)
                UserInfoForm(title, titleColor, titleSize, footer)
            } catch (e: Exception) {
                defaultForm()
            }
        }
    }
}
