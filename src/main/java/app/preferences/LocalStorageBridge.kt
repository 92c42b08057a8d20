/*
 * Lets WebView JavaScript store and read strings in a private SharedPreferences file; construction
 * registers this object as a JavaScript interface, and getItem and setItem map straight onto
 * string reads and writes.
 */
package app.preferences

import android.content.Context
import android.content.SharedPreferences
import android.webkit.JavascriptInterface

import app.core.JSEngine
import app.core.WebViewController

internal class LocalStorageBridge(
    appContext: Context,
    jsEngine: JSEngine
) {

    internal val preferences: SharedPreferences by lazy {
        appContext.getSharedPreferences("draratix_prefs_internal", Context.MODE_PRIVATE)
    }

    init {
        (jsEngine as WebViewController).addJavaScriptInterface(this, "draraTixLocalStorage")
    }

    // "ad_id_opted_out" reads as "false" when it has never been set
    @JavascriptInterface
    fun getItem(key: String): String? =
        if(key == "ad_id_opted_out") {
            preferences.getString(key, "false")
        } else {
            preferences.getString(key, null)
        }

    @JavascriptInterface
    fun setItem(key: String, value: String) {
        // apply updates the in-memory copy at once and writes to disk later, so a following
        // getItem already sees the value.
        preferences.edit().putString(key, value).apply()
    }

}
