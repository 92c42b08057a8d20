package app.timing

/**
 * Tracks a VAST ad's video events for its screen: each event goes to every tracked listener
 * (the tracking pixels and the measurement session). Quartiles and progress are derived from the
 * playback position.
 */
class VastEventTracker {
    private val listeners = mutableListOf<AdEventListener>()
    private var quartile = 0
    private var lastSecond = -1L

    fun track(listener: AdEventListener) {
        listeners += listener
    }

    private fun each(event: AdEventListener.() -> Unit) = listeners.toList().forEach(event)

    fun ready() = each { onImpression() }
    fun videoReady() = each { onCreativeView() }
    fun videoPlaybackStart() = each { onStart() }
    fun pause() = each { onPause() }
    fun mute() = each { onMute() }
    fun skip() = each { onSkip() }
    fun close() = each { onClose() }

    fun complete() = each {
        onComplete()
        onVideoEnd()
    }

    /** Playback is at [positionMs] of [durationMs]: passed quartiles and whole seconds are told once. */
    fun progress(positionMs: Long, durationMs: Long) {
        val second = positionMs / 1000
        if (second != lastSecond) {
            lastSecond = second
            each { onProgress(second) }
        }
        if (durationMs <= 0) return
        while (quartile < 3 && positionMs * 4 >= durationMs * (quartile + 1)) {
            quartile++
            each {
                when (quartile) {
                    1 -> onFirstQuartile()
                    2 -> onMidpoint()
                    else -> onThirdQuartile()
                }
            }
        }
    }
}
