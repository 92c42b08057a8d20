package app.viewability

import app.timing.AdEventListener

/** Takes the playback events of a video no measurement session watches, and does nothing. */
class NoOpAdEventListener : AdEventListener {
    override fun onStart() {}
    override fun onPause() {}
    override fun onNotViewable() {}
    override fun onVideoEnd() {}
    override fun onSkip() {}
    override fun onFirstQuartile() {}
    override fun onThirdQuartile() {}
    override fun onCreativeView() {}
    override fun onImpression() {}
    override fun onComplete() {}
    override fun onMidpoint() {}
    override fun onMute() {}
    override fun onClose() {}
    override fun onViewable() {}
    override fun onProgress(offset: Long) {}
}
