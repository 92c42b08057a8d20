/*
 * Plays a cached VAST ad. At construction it loads the ad's cache entity and parses its stored
 * state into a VastAd, then builds the video, learn-more, skip and spinner views. start registers
 * tracking, adds a progress reporter for each successful result, wires the VideoView listeners and
 * resolves the cached video file. startPlayback takes audio focus and runs a 250 ms ticker that
 * feeds progress and skip state. When the video ends, it is stopped, the close button is shown and
 * the catalog frame page loads in the web view under a timeout check. closeAd either turns a
 * failed ad into the error dialog or reports skip and close and ends the measurement session
 * before the base close.
 */
package com.draratix.android.sdk.activity

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.view.Gravity
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.VideoView
import app.draratix.callbacks.AudioFocusListener
import app.draratix.callbacks.DelegatingController
import app.draratix.callbacks.VastClickListener
import app.draratix.callbacks.VastPreparedListener
import app.draratix.callbacks.VastWebViewClient
import app.draratix.callbacks.VideoCompletionListener
import app.draratix.view.LearnMoreButton
import app.draratix.view.SkipController
import app.imagecache.ClientErrorType
import app.model.vast.VastAd
import app.om.OmController
import app.preload.retrieveAssetFilePath
import app.preload2.CacheController
import app.timing.VastEventTracker
import app.tracking.events.ProgressReporter
import app.tracking.events.TrackingEventHandler
import app.trampoline.TrampolineEvent
import app.vast.playback.NativeCloseCoroutine
import app.vast.playback.ThankYouTimeoutCheck
import app.vast.playback.VastVideoErrorListener
import app.vast.playback.tryLoadingThankYouUrlCoroutine
import app.viewability.AudioVolumeObserver
import com.draratix.android.R
import com.draratix.android.sdk.analytics.AdClosedAction
import com.draratix.android.sdk.analytics.AdProgressState
import com.draratix.android.sdk.analytics.ClientErrorControllerIf
import com.draratix.android.sdk.api.data.AdCacheEntity
import com.draratix.android.sdk.utility.DraraTixLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

/**
 * A VAST video offer: plays the ad's cached video with its tracking pixels and measurement
 * session, a skip countdown until the skip offset (then the close button), and a learn-more
 * button to the click-through. After the video the offer's thank-you page shows; a player error
 * or a thank-you page that does not load ends the ad with the error dialog.
 */
class DraraTixVastViewController internal constructor(activity: Activity, components: DelegatingController) :
    DraraTixBaseViewController(activity, components) {
    val audioManager = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    lateinit var audioVolumeObserver: AudioVolumeObserver
    val cacheController: CacheController get() = components.cacheController
    val errorController: ClientErrorControllerIf get() = components.errorController
    val adId: String get() = offer.id
    /**
     * Read once at construction, with the offer's id as the key.
     */
    val adCacheEntity: AdCacheEntity = cacheController.getAdCacheEntity(adId)
    val vastAd: VastAd = try {
        VastAd.parse(adCacheEntity.adState)
    } catch (e: JSONException) {
        // If the stored state is not valid JSON, an empty "Ad" object is parsed so vastAd is never
        // missing.
        VastAd.parse(JSONObject().put("Ad", JSONObject()))
    }
    val customData: String? get() = components.customData
    val adPresenter get() = components.adPresenter
    val pendingVerifications get() = vastAd.omidVerifications()
    val videoEventTracker: VastEventTracker get() = components.videoTrackingDelegate
    /**
     * Shared by the video event tracker registered in start and by the click tracking in
     * onLearnMore.
     */
    private val tracking = TrackingEventHandler(vastAd, components.networkController, threadAssert)

    val videoView = VideoView(activity).apply { id = R.id.draratix_video_view }
    val draraTixVideoController = FrameLayout(activity)
    val learnMore = LearnMoreButton(activity, threadAssert)
    /**
     * Created only for skippable ads; the offset goes to the view as an Int, while onTick compares
     * playback position with the offset itself.
     */
    val skipController: SkipController? =
        if (vastAd.isSkippable()) SkipController(activity, vastAd.linear.skipOffset.toInt(), threadAssert) else null
    /** Spins while the thank-you page loads. */
    val errorView = ProgressBar(activity).apply { id = R.id.draratix_loading }
    private val focusListener = AudioFocusListener(this)
    /**
     * The one polling job; it stays null until the first startPlayback, so later calls do not
     * start a second loop.
     */
    private var ticker: Job? = null
    /**
     * Makes sure STARTED is reported once, and lets closeAd tell a skip apart from a close before
     * playback began.
     */
    private var started = false

    /** The ad's video, once it has finished. */
    var completedAd: Any? = null
    var isBlocked = false
    var isVideoPrepared = false

    /** Completion was handled. */
    @JvmField var completionHandled = false

    /** The ad failed: closing shows the error dialog. */
    var adFailed = false

    /** The player, released on a player error. */
    val player = Player()

    inner class Player {
        fun release() = videoView.stopPlayback()
    }

    /** Hands the controller to the native close. */
    class NativeClose(@JvmField val controller: DraraTixVastViewController)

    /** Pauses playback. */
    fun pauseVideo() {
        videoView.pause()
        videoEventTracker.pause()
    }

    override fun addViews() {
        super.addViews()
        // Hidden while the video plays; onVideoEnded shows it for the thank-you page.
        webView.visibility = View.GONE
        webView.webViewClient = VastWebViewClient(this)
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // The spinner is hidden once the page reports full progress.
                if (newProgress == 100) errorView.visibility = View.GONE
            }
        }
        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT in these layout params.
        root.addView(videoView, FrameLayout.LayoutParams(-1, -1, Gravity.CENTER))
        draraTixVideoController.addView(learnMore, FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM or Gravity.END))
        root.addView(draraTixVideoController, FrameLayout.LayoutParams(-1, -1))
        skipController?.let { root.addView(it, FrameLayout.LayoutParams(-2, -2, Gravity.TOP or Gravity.START)) }
        errorView.visibility = View.GONE
        root.addView(errorView, FrameLayout.LayoutParams(-2, -2, Gravity.CENTER))
        // Done after every other view is added, so the close button draws above the video and its
        // controls.
        closeButton.bringToFront()
        closeButton.setOnClickListener { launch { NativeCloseCoroutine(NativeClose(this@DraraTixVastViewController)).run() } }
        // The learn-more button is shown only when a click-through URL exists, which keeps the
        // `!!` in onLearnMore from failing.
        if (vastAd.clickThroughUrl() != null) {
            learnMore.visibility = View.VISIBLE
            learnMore.setOnClickListener { onLearnMore() }
        }
    }

    override fun start() {
        videoEventTracker.track(tracking)
        launch {
            // Runs until the stream closes; events that are not successes are skipped, and each
            // success adds another progress reporter.
            components.resultStream.consumeEach { result ->
                val session = (result as? TrampolineEvent.Success)?.session ?: return@consumeEach
                videoEventTracker.track(ProgressReporter(components.eventController, session.probability, session.token, session.viewingId, threadAssert))
            }
        }
        videoView.setOnPreparedListener(VastPreparedListener(this, videoView))
        videoView.setOnCompletionListener(VideoCompletionListener(this))
        videoView.setOnErrorListener(VastVideoErrorListener(this))
        videoView.setOnClickListener(VastClickListener(this, videoView))
        skipController?.setVisibilityInternal(View.VISIBLE)
        launch {
            // The path is null when the entity has no media URL or no file path comes back.
            val path = adCacheEntity.mediaAssetURL?.let { (cacheController as app.preload.CacheController).retrieveAssetFilePath(it, context) }
            if (path == null) {
                errorController.sendClientError(ClientErrorType.HYPRErrorTypeVastPlayerError, "No cached video for ad id: $adId", 3)
                // Set before closeAd so that it shows the error dialog instead of closing
                // normally.
                adFailed = true
                closeAd(AdClosedAction.UNKNOWN)
            } else {
                videoView.setVideoPath(path)
            }
        }
    }

    fun startPlayback() {
        // Focus is requested on every start, including resumes.
        audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
        videoView.start()
        if (!started) {
            started = true
            components.scope.launch { components.adProgressTracker.updateAdProgressState(AdProgressState.STARTED) }
        }
        if (ticker == null) ticker = launch {
            while (isActive) {
                onTick()
                delay(TICK)
            }
        }
    }

    private fun onTick() {
        // Nothing is reported while the video is paused or not yet started.
        if (!videoView.isPlaying) return
        val position = videoView.currentPosition.toLong()
        videoEventTracker.progress(position, videoView.duration.toLong())
        val skip = skipController ?: return
        skip.elapsedMillis = position.toInt()
        // Grows by 250 on every tick while the video plays.
        skip.msSinceTouch += TICK.toInt()
        // With a skip offset of 5000, a tick at 4750 changes nothing and the tick at 5000 swaps
        // the countdown for the close button; the flag keeps this from repeating.
        if (!skip.skipOffsetReached && position >= vastAd.linear.skipOffset) {
            skip.skipOffsetReached = true
            skip.setVisibilityInternal(View.GONE)
            showCloseButton()
        }
    }

    suspend fun sendNotExecutedVerifications(urls: List<String>) = withContext(Dispatchers.IO) {
        // The requests are sent one after another on the IO dispatcher.
        urls.forEach { components.networkController.sendRequest(it) }
    }

    private fun onLearnMore() {
        // Click tracking is sent before the click-through opens.
        tracking.trackUrls(vastAd.clickTrackingUrls())
        if (videoView.isPlaying) pauseVideo()
        openUrl(vastAd.clickThroughUrl()!!)
    }

    /** The video ended ([complete]: played to its end): the thank-you page follows. */
    fun onVideoEnded(complete: Boolean) {
        // Set even for an incomplete end, so a later closeAd does not report a skip.
        completedAd = vastAd
        if (complete) {
            // Completion and FINISHED are reported only when the video played to its end.
            adCompleted = true
            videoEventTracker.complete()
            components.scope.launch { components.adProgressTracker.updateAdProgressState(AdProgressState.FINISHED) }
        }
        stopVideo()
        showCloseButton()
        webView.visibility = View.VISIBLE
        errorView.visibility = View.VISIBLE
        // The spinner stays up until the web chrome client reports 100% progress.
        loadPage(offer.catalogFrameUrl)
        launch { ThankYouTimeoutCheck(this@DraraTixVastViewController).run() }
    }

    /** Stops the video and takes its controls away. */
    fun stopVideo() {
        ticker?.cancel()
        videoView.stopPlayback()
        videoView.visibility = View.GONE
        draraTixVideoController.visibility = View.GONE
        skipController?.setVisibilityInternal(View.GONE)
        audioManager.abandonAudioFocus(focusListener)
        // Unregistered only if the observer was ever set; a lateinit property that was never set
        // would throw here.
        if (::audioVolumeObserver.isInitialized) context.contentResolver.unregisterContentObserver(audioVolumeObserver)
    }

    /** The thank-you page could not load. */
    fun showError() {
        launch { tryLoadingThankYouUrlCoroutine() }
    }

    /** The thank-you page did not finish loading in time. */
    fun onThankYouTimeout() {
        errorView.visibility = View.GONE
        closeAd(AdClosedAction.UNKNOWN)
    }

    override fun closeAd(action: AdClosedAction) {
        if (adFailed) {
            // Reset so the next closeAd runs the normal close path; this one only blocks, stops
            // the video and shows the error dialog.
            adFailed = false
            isBlocked = true
            stopVideo()
            showErrorDialog()
            return
        }
        // A close counts as a skip only if playback started and no end was reached.
        if (completedAd == null && started) videoEventTracker.skip()
        videoEventTracker.close()
        (adPresenter as? OmController)?.endSession()
        super.closeAd(action)
    }

    override fun onPause() {
        // The tracker hears of the pause only when the video was actually playing.
        if (videoView.isPlaying) pauseVideo()
    }

    override fun onDestroy() {
        // Cancels the ticker and gives up audio focus and the volume observer before the base
        // teardown.
        stopVideo()
        super.onDestroy()
    }

    private companion object {
        const val TICK = 250L
    }
}
