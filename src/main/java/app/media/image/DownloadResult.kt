package app.media.image

/** The outcome of caching a video. */
sealed class DownloadResult {
    /** The video was not cached; [retry] tells whether another try may succeed. */
    class CacheFailure(shouldRetry: Boolean = false) : DownloadResult() {
        val retry = shouldRetry
    }

    /** The video of [length] bytes was cached; [playable] tells whether the player accepted it. */
    class CacheSuccess(val playable: Boolean, val length: Long) : DownloadResult()
}
