package app.update

/**
 * The JS core's answer to initialization: its placements, a newer core to load, a rollback to the
 * bundled core (the server answered 406), or a failure.
 */
sealed class InitializationResult {
    class Loaded(val placementJSON: String) : InitializationResult()
    class NewVersion(val updateUrl: String, val timeoutSeconds: Long) : InitializationResult()
    object Rollback : InitializationResult()
    class Failed(val error: String) : InitializationResult()

    /** The same answers under the names InitializationController gives them. */
    companion object {
        fun Placements(json: String): InitializationResult = Loaded(json)
        fun JavascriptUpdate(url: String, minMobileJsVersion: Int): InitializationResult =
            NewVersion(url, minMobileJsVersion.toLong())
        val Unavailable: InitializationResult get() = Rollback
    }
}
