package app.timing

/** Receives the playback events of a VAST video. [onProgress] gets the playback offset. */
interface AdEventListener {
    fun onStart()
    fun onPause()
    fun onNotViewable()
    fun onVideoEnd()
    fun onSkip()
    fun onFirstQuartile()
    fun onThirdQuartile()
    fun onCreativeView()
    fun onImpression()
    fun onComplete()
    fun onMidpoint()
    fun onMute()
    fun onClose()
    fun onViewable()
    fun onProgress(offset: Long)
}
