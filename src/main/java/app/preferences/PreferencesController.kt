/*
 * Gives WebView JavaScript read access to the default shared preferences and pushes change
 * notifications back to it. Construction registers the object as a JavaScript interface and, on
 * the IO dispatcher, as a preference change listener. getSharedValue wraps the current value in
 * JSON, while monitorSharedValue records a JavaScript object per key whose onValueChanged is
 * called with the key and new value on each change.
 */
package app.preferences

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.preference.PreferenceManager
import android.webkit.JavascriptInterface

import app.core.JSEngine
import app.core.WebViewController
import com.draratix.android.sdk.assert_.ThreadAssert

import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

import org.json.JSONObject

/**
 * This class gives JavaScript access to the default shared preferences. This class
 * registers itself as a JavaScriptInterface and a SharedPreferenceChangeListener to orchestrate.
 *
 *  @param appContext The context of the application to access the preferences.
 *  @property jsEngine The JsEngine this class registers itself with. This class assumes that jsEngine
 *  is a WebViewController.
 */
internal class PreferencesController(
    appContext: Context,
    private val jsEngine: JSEngine,
    scope: CoroutineScope,
    private val assert: ThreadAssert
) : PreferenceController, SharedPreferences.OnSharedPreferenceChangeListener,
    CoroutineScope by scope + CoroutineName("PreferencesController") {

    /**
     * Maps a preference key to the JavaScript expression notified on change; a later monitor call
     * for the same key replaces the earlier one.
     */
    internal val listeners: MutableMap<String, String> = ConcurrentHashMap()

    /** The preferences under the name the top controller uses. */
    internal val sharedPreferences get() = preferences

    internal val preferences: SharedPreferences by lazy {
        // On API 24 and above the default preferences file is opened by its name, giving the same
        // file as the deprecated call below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            appContext.getSharedPreferences(
                PreferenceManager.getDefaultSharedPreferencesName(appContext), Context.MODE_PRIVATE
            )
        } else {
            @Suppress("DEPRECATION")
            PreferenceManager.getDefaultSharedPreferences(appContext)
        }
    }

    init {
        (jsEngine as WebViewController).addJavaScriptInterface(this, "HYPRSharedDataController")

        launch(Dispatchers.IO) {
            preferences.registerOnSharedPreferenceChangeListener(this@PreferencesController)
        }
    }

    @JavascriptInterface
    override fun getSharedValue(key: String): String {
        // Asserts the call is off the main thread before reading the preferences.
        assert.runningOnBackgroundThread()

        return JSONObject().apply {
            // The stored value's runtime type picks the matching getter, so a stored Int 3 yields
            // {"value":3}.
            put("value", when (preferences.all[key]) {
                is Boolean -> preferences.getBoolean(key, false)
                is String -> preferences.getString(key, "")
                is Int -> preferences.getInt(key, 0)
                is Float -> preferences.getFloat(key, 0.0f)
                is Long -> preferences.getLong(key, 0L)
                else -> null
            })
        }.toString()
    }

    @JavascriptInterface
    override fun monitorSharedValue(listener: String, key: String) {
        listeners[key] = listener
    }

    override fun onSharedPreferenceChanged(preferences: SharedPreferences?, key: String?) {
        // Only keys that some script has asked to monitor produce a callback.
        if (key != null && listeners.containsKey(key) && preferences != null) {
            val payload =
                JSONObject().apply {
                    put("key", key)
                    put("value", preferences.all[key])
                }.toString()


            // The script is run through loadOnMainDispatcher inside a new coroutine, so the
            // listener returns without waiting for it.
            launch {
                jsEngine.loadOnMainDispatcher("${listeners[key]}.onValueChanged($payload);")
            }
        }
    }

}
