package app.imagecache

import com.draratix.android.sdk.analytics.ClientErrorControllerIf
import org.json.JSONObject

/** [validateUrl] under the name and argument names the offer parser uses. */
object UrlValidator {
    /** A non-null [defaultValue] gives a non-null URL; a null one gives null when no valid URL is found. */
    @Suppress("UNCHECKED_CAST")
    fun <T : String?> validateUrl(
        jsonObject: JSONObject,
        fieldName: String,
        defaultValue: T,
        strict: Boolean,
        clientErrorController: ClientErrorControllerIf
    ): T = app.imagecache.validateUrl(jsonObject, fieldName, defaultValue as String?, strict, clientErrorController) as T
}
