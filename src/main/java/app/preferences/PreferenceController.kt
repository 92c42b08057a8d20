package app.preferences

/** Shared preferences as the JS core reads and monitors them. */
interface PreferenceController {
    fun getSharedValue(key: String): String
    fun monitorSharedValue(listener: String, key: String)
}
