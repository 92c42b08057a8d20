/*
 * Checks two JavaScript bridges over shared preferences. PreferencesController reads default
 * preferences as {"value":...} JSON and pushes changes to monitored keys as listener scripts.
 * LocalStorageBridge reads and writes the draratix_prefs_internal file.
 */
package app.preferences

import android.content.Context
import android.preference.PreferenceManager
import app.core.CoreHarness
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PreferencesControllerTest {
    private val h = CoreHarness()

    @After
    fun close() = h.close()

    @Suppress("DEPRECATION")
    @Test
    fun jsReadsMonitorsAndStoresValues() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(h.context)
        prefs.edit().putInt("volume", 3).putString("name", "ann").commit()
        PreferencesController(h.context, h.engine, h.scope, h.assert)
        val shared = h.bridge<PreferencesController>("HYPRSharedDataController")
        // A missing key gives an empty object rather than null.
        assertEquals(listOf("""{"value":3}""", """{"value":"ann"}""", "{}"),
            h.run { withContext(Dispatchers.IO) { listOf("volume", "name", "none").map { shared.getSharedValue(it) } } })

        shared.monitorSharedValue("listenerA", "volume")
        var volume = 3
        // volume is written with a new value on each check until a change script for listenerA
        // appears.
        h.await("the change pushed to JS") {
            prefs.edit().putInt("volume", ++volume).commit()
            h.scripts.any { it.startsWith("listenerA.onValueChanged({\"key\":\"volume\",\"value\":") }
        }
        prefs.edit().putString("name", "bob").commit()
        h.await("other keys") { true }
        // Only the monitored key is pushed, so the later name change produces no script.
        assertEquals(emptyList<String>(), h.scripts.filter { it.contains("\"key\":\"name\"") })

        LocalStorageBridge(h.context, h.engine)
        val local = h.bridge<LocalStorageBridge>("draraTixLocalStorage")
        // ad_id_opted_out reads as the string false though it was never stored, while other absent
        // keys give null.
        assertEquals("false", local.getItem("ad_id_opted_out"))
        assertNull(local.getItem("token"))
        local.setItem("token", "abc")
        assertEquals("abc", local.getItem("token"))
        assertEquals("abc", h.context.getSharedPreferences("draratix_prefs_internal", Context.MODE_PRIVATE).getString("token", null))
    }
}
