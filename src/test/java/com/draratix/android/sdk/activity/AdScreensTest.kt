/*
 * Drives the SDK's ad screens end to end under Robolectric. Setup initializes the ad helper, lets
 * the core web view report its page finished, answers initialization with one placement and keeps
 * the presentation bridge. Each test then calls bridges as the core would, opens the activity the
 * presenter started and works its views. It then waits for the expected pixel hits, native calls
 * or core scripts. The local server serves the video, a picture and empty tracking responses, and
 * counts hits per path.
 */
package com.draratix.android.sdk.activity

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.MotionEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.VideoView
import app.controller.CoreController
import app.core.WebViewController
import app.imagecache.LocalServer
import app.imagecache.md5Hex
import app.media.image.MraidJSInterface
import app.placement.PlacementController
import app.playback.PlaybackState
import app.preload.PreloadController
import app.presentation.DefaultPresentationController
import app.update.InitializationController
import com.draratix.android.R
import com.draratix.android.sdk.DraraTix
import com.lorritix.ads.DraraTixAdHelper
import com.lorritix.game.CriminalCaseLauncher
import f.a.a.a.jsbridge.JsBridge
import java.io.File
import java.time.Duration
import org.cocos2dx.lib.NativeCallLog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowVideoView
import org.robolectric.shadows.util.DataSource

/**
 * The ad screens opened as the presentation controller opens them: the tests play the JS core by
 * calling the bridges the SDK registers, then use the screen and read what the core and native
 * were told.
 */
@RunWith(RobolectricTestRunner::class)
class AdScreensTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var helper: DraraTixAdHelper
    private lateinit var presenter: DefaultPresentationController
    /**
     * Serves 3000 bytes of a wrapping counter as the video, a 4×4 picture, and empty bodies for
     * the pixel paths. The 3000 is checked again to tell when the cached copy is complete.
     */
    private val server = LocalServer(mapOf("/ad.mp4" to ByteArray(3000) { it.toByte() }, "/pic.png" to LocalServer.png(4, 4)) +
        listOf("/imp", "/start", "/click", "/complete", "/late").associateWith { ByteArray(0) })

    @Before
    fun start() {
        // Clearing the shared instances gives each test a new helper and no ad controller left
        // from an earlier test.
        DraraTixAdHelper.instance = null
        PlaybackState.adController = null
        Robolectric.buildActivity(CriminalCaseLauncher::class.java).setup()
        helper = DraraTixAdHelper.getInstance()
        helper.initialize()
        val web = core()
        // Robolectric loads nothing, so once the page data has been handed over, page-finished is
        // fired by hand to let initialization go on.
        idleUntil("the core page") { shadowOf(web).lastLoadDataWithBaseURL != null }
        shadowOf(web).webViewClient.onPageFinished(web, "file://")
        val init = bridge<InitializationController>("HYPRInitListener")
        // The reply is sent only once the controller holds a continuation, that is, once it is
        // waiting for the core's answer.
        idleUntil("the init request") { init.continuation != null }
        init.initializationSuccessWithPlacements("""[{"id":1,"name":"video","type":"rewarded"}]""", 1)
        idleUntil("initialization") { helper.initialized.get() }
        presenter = bridge("HYPRPresentationListener")
        // Native calls made during setup are taken now, so later checks see only the calls the
        // test itself causes.
        NativeCallLog.take()
    }

    @After
    fun stop() = server.stop()

    /**
     * Advances the main looper's clock by ms and runs whatever falls due; with 0 it runs only what
     * is ready now.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Runs up to 500 rounds with 10 ms sleeps, about five seconds, since server and cache work
     * happens off the main thread. It fails naming what it waited for.
     */
    private fun idleUntil(what: String, done: () -> Boolean) {
        repeat(500) {
            idle()
            if (done()) return
            Thread.sleep(10)
        }
        fail("timed out waiting for $what")
    }

    private fun core(): WebView = ((DraraTix.controller as CoreController).jsEngine as WebViewController).webview

    @Suppress("UNCHECKED_CAST")
    private fun <T> bridge(name: String, web: WebView = core()) = shadowOf(web).getJavascriptInterface(name) as T

    /**
     * Compares only the most recent script the core evaluated, so the awaited call has to be the
     * latest one.
     */
    private fun coreTold(js: String) = idleUntil(js) { shadowOf(core()).lastEvaluatedJavascript == js }

    /** Opens the screen the presentation controller last started, as the system would. */
    private fun <T : Activity> open(type: Class<T>): ActivityController<T> {
        // nextStartedActivity takes the intent off the queue, so each started screen is opened
        // once.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup()
    }

    private fun showOffer(show: () -> Unit): DraraTixOfferViewerActivity {
        // Cleared first so the wait below sees the new offer's controller, not one left over.
        PlaybackState.adController = null
        show()
        idleUntil("the offer") { PlaybackState.adController != null }
        return open(DraraTixOfferViewerActivity::class.java).get()
    }

    private fun <T : View> Activity.find(id: Int): T = findViewById<T>(id)!!

    private val DraraTixOfferViewerActivity.web get() = controller!!.webView
    private val DraraTixOfferViewerActivity.vast get() = controller as DraraTixVastViewController

    /** A VAST offer whose video the preload bridge cached, playing on its screen. */
    private fun playVast(): DraraTixOfferViewerActivity {
        // Gives the data directory 100 free blocks, so any free-space check passes.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 100, 100)
        val video = server.url("/ad.mp4")
        // The cached copy is expected under the files directory, named by the URL's MD5 hex plus
        // .0.
        val cached = File(app.filesDir, "draratix_cache/${md5Hex(video)}.0")
        // A 10-second clip is registered for the cached path so the video view can be prepared
        // from it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cached.path), ShadowMediaPlayer.MediaInfo(10000, 0))
        val cache = bridge<PreloadController>("HYPRCacheListener")
        val u = server::url
        // Builds a 20-second linear ad that can be skipped after 5000 ms, with start, complete,
        // click-through and click-tracking URLs on the local server.
        val ad = """"Ad":{"Impressions":[{"value":"${u("/imp")}"}],"Linear":{"Duration":20000,"skipoffset":5000,
            |"Trackings":[{"event":"start","value":"${u("/start")}"},{"event":"complete","value":"${u("/complete")}"}],
            |"VideoClicks":[{"name":"ClickThrough","value":"${u("/page")}"},{"name":"ClickTracking","value":"${u("/click")}"}]}}""".trimMargin()
        cache.commitVastOffer("""{"mediaAssetURL":"$video",$ad}""", "o1")
        cache.cacheVastAssetForOffer("o1", video, false)
        // The offer is committed before its video is cached, and the wait ends only when all 3000
        // bytes are on disk.
        idleUntil("the cached video") { cached.length() == 3000L }
        val screen = showOffer { presenter.showVastOffer("""{"id":"o1","type":"vast","catalog_frame_url":"${server.url("/ty")}"}""", 30, "{}", "") }
        val video1 = screen.vast.videoView
        // Playback is expected from the cached file, not the server URL; onPrepared is then fired
        // by hand with no player.
        idleUntil("the video") { shadowOf(video1).videoPath == cached.path }
        shadowOf(video1).onPreparedListener.onPrepared(null)
        return screen
    }

    /**
     * Waits for the path's hit count to equal count exactly.
     */
    private fun hits(path: String, count: Int = 1) = idleUntil(path) { server.hits[path] == count }

    /**
     * Checks the dialog's message, then presses its negative button and runs whatever that posts.
     */
    private fun errorDialogOk(message: Int) {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(message), shadowOf(dialog).message)
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
    }

    @Test
    fun vastVideoPlaysTracksSkipsLearnsMoreCompletesAndFailsWithTheDialog() {
        helper.loadInterstitial("video")
        bridge<PlacementController>("HYPRPlacementListener").onLoadAdSuccess("video", true)
        // Availability reaches native code through the call log, so take() is polled until that
        // call shows up.
        idleUntil("the loaded ad") { NativeCallLog.take().contains("nativeSetVideoAdAvailabe(video, true)") }
        assertTrue(helper.isInterstitialAvailable("video"))
        coreTold("HYPRPresentationController.showAd('video');")
        val screen = playVast()
        val vast = screen.vast
        hits("/imp"); hits("/start")
        assertTrue(vast.videoView.isPlaying)
        // Before the skip offset, the skip control shows and the close button does not.
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(vast.skipController!!.visibility, vast.closeButton.visibility))

        // Past the 5000 ms skip offset, after 300 ms of looper time, the skip control and close
        // button swap.
        vast.videoView.seekTo(6000)
        idle(300)
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(vast.skipController!!.visibility, vast.closeButton.visibility))

        // Learn more fires click tracking and opens the click-through URL, without counting as
        // completion.
        vast.learnMore.performClick()
        hits("/click")
        assertEquals(server.url("/page"), shadowOf(app).nextStartedActivity.dataString)
        assertEquals(null, server.hits["/complete"])

        // Completion fires the complete pixel once, leaves the click count at 1 and shows the web
        // view.
        shadowOf(vast.videoView).onCompletionListener.onCompletion(null)
        hits("/complete")
        assertEquals(1, server.hits["/click"])
        assertEquals(View.VISIBLE, vast.webView.visibility)
        // Closing after completion tells the core the ad was dismissed with true; adFinished then
        // makes native code hear the video end.
        vast.closeButton.performClick()
        coreTold("HYPRPresentationController.adDismissed(true);")
        assertTrue(screen.isFinishing)
        presenter.adFinished("video")
        idleUntil("the video end") { NativeCallLog.take().contains("nativeOnVideoEnd()") }

        // A player error drops the video and closes the ad through the error dialog.
        val failing = playVast()
        // A player error keeps the screen open until the error dialog's button is pressed; the
        // dismissal then says false.
        shadowOf(failing.vast.videoView).onErrorListener.onError(MediaPlayer(), 1, 0)
        idle()
        assertFalse(failing.isFinishing)
        errorDialogOk(R.string.draratix_ad_display_error)
        coreTold("HYPRPresentationController.adDismissed(false);")
        assertTrue(failing.isFinishing)
    }

    @Test
    fun vastPlaybackProgressReachesTheDurationEndpointAtTheSampleRate() {
        bridge<InitializationController>("HYPRInitListener").setDurationUpdateEndpoint(server.url("/viewings"))
        // Run 0 sends a trampoline with update probability 0, and run 1 with probability 1; each
        // run plays a fresh VAST screen.
        for (rate in 0..1) {
            val vast = playVast().vast
            presenter.onTrampolineReceived("""{"viewing_id":"v$rate","token":"t","probability_of_duration_update":$rate}""", "", "{}", "")
            idle()
            // Twelve one-second seeks, each followed by 300 ms of looper time, give one update per
            // second for the sampled run. That makes 12 requests to the path ending in v1 and none
            // for v0.
            for (second in 1..12) {
                vast.videoView.seekTo(second * 1000)
                idle(300)
            }
        }
        hits("/viewings/v1", 12)
        assertEquals(null, server.hits["/viewings/v0"])
    }

    @Test
    fun theOfferPageHearsItsScreenPauseResumeAndClose() {
        presenter.showWebOffer("""{"id":"w4","type":"web"}""", "{}", 1, "{}")
        idleUntil("the offer") { PlaybackState.adController != null }
        val screen = open(DraraTixOfferViewerActivity::class.java)
        val web = screen.get().web
        val heard = mutableListOf<String?>()
        // Records the last script the page evaluated after each step; the first entry is null
        // because the page has heard nothing yet.
        val hear = { idle(); heard += shadowOf(web).lastEvaluatedJavascript }
        hear()
        screen.pause(); hear()
        screen.resume(); hear()
        // The page's own close call through its bridge yields the closed event.
        bridge<JsBridge>("AndroidOfferViewerJavascriptInterface", web).closeAd(); hear()
        val events = listOf("app_paused", "app_resumed", "ad_closed").map { "window.dispatchEvent(new CustomEvent('hyprAdPresentationChanged', { detail: '$it' }));" }
        assertEquals(listOf(null) + events, heard)
    }

    @Test
    fun theOfferPageAsksForADialogWhoseButtonRunsItsCallback() {
        val web = showOffer { presenter.showWebOffer("""{"id":"w5","type":"web"}""", "{}", 1, "{}") }.web
        val page = bridge<JsBridge>("AndroidOfferViewerJavascriptInterface", web)
        // Unparsable JSON, here a cut-off buttons array, is expected to show no dialog.
        page.presentDialog("""{"title":"Leave?","buttons":[""")
        idle()
        assertEquals(null, ShadowDialog.getLatestDialog())
        // The first button becomes the positive one and the second the negative one. Only the
        // second has a callback, which is run as script on the page.
        page.presentDialog("""{"title":"Leave?","message":"Lose the reward?","buttons":[{"title":"Leave"},{"title":"Stay","callback":"onStay()"}]}""")
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val stay = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
        val shown = listOf(shadowOf(dialog).title, shadowOf(dialog).message, dialog.getButton(DialogInterface.BUTTON_POSITIVE).text, stay.text)
        assertEquals(listOf("Leave?", "Lose the reward?", "Leave", "Stay"), shown.map { it.toString() })
        stay.performClick()
        idle()
        assertEquals("onStay()", shadowOf(web).lastEvaluatedJavascript)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun webAndWebTrafficPagesLoadTimeOutGoBackCloseAndNeedTheNetwork() {
        // This web offer has a close button and a two-second start timeout. At first, loading
        // shows and the close button is hidden; the close button appears by 1000 ms.
        val web = showOffer { presenter.showWebOffer("""{"id":"w1","type":"web","show_close_button":true,"offer_initiation_timeout_in_seconds":2}""", "{}", 1, "{}") }
        assertTrue(shadowOf(web.web).getJavascriptInterface("AndroidOfferViewerJavascriptInterface") != null)
        val loading = web.find<View>(R.id.draratix_loading)
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(loading.visibility, web.controller!!.closeButton.visibility))
        idle(1000)
        assertEquals(View.VISIBLE, web.controller!!.closeButton.visibility)
        // Back goes back in the page's history while it can.
        shadowOf(web.web).setCanGoBack(true)
        web.onBackPressed()
        assertEquals(1, shadowOf(web.web).goBackInvocations)
        // At 2100 ms the two-second timeout has passed, so the display error dialog shows and the
        // dismissal says false.
        idle(1100)
        errorDialogOk(R.string.draratix_ad_display_error)
        coreTold("HYPRPresentationController.adDismissed(false);")
        assertTrue(web.isFinishing)

        val traffic = showOffer {
            // A web-traffic offer with a three-second timeout, a header colour and footer text;
            // the footer text is expected as the footer's third child.
            presenter.showWebtrafficOffer("""{"id":"t1","type":"web_traffic","skip_proscenium":true,"offer_initiation_timeout_in_seconds":3,
                |"web_traffic_header":{"background_color":"#112233"},"footer":{"text":"Visit us"}}""".trimMargin(), "{}", 30, "{}")
        }
        assertEquals("Visit us", (traffic.find<android.view.ViewGroup>(R.id.draratix_footer).getChildAt(2) as TextView).text)
        // The trampoline's URL list drives the visit, and the page loads its first URL.
        presenter.onTrampolineReceived("""{"urls":["${server.url("/late")}"],"viewing_id":"v1"}""", "", "{}", "")
        idleUntil("the visit") { shadowOf(traffic.web).lastLoadedUrl == server.url("/late") }
        // A close tap is expected not to finish the screen yet; by 3100 ms the three-second
        // timeout has dismissed the ad with false.
        traffic.controller!!.closeButton.performClick()
        assertFalse(traffic.isFinishing)
        idle(3100)
        coreTold("HYPRPresentationController.adDismissed(false);")
        assertTrue(traffic.isFinishing)

        val manager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, the next web offer shows the no-internet dialog and finishes
        // after it.
        shadowOf(manager).setActiveNetworkInfo(null)
        val offline = showOffer { presenter.showWebOffer("""{"id":"w2","type":"web"}""", "{}", 1, "{}") }
        errorDialogOk(R.string.draratix_no_internet_error_message)
        assertTrue(offline.isFinishing)
    }

    @Test
    fun mraidBridgeOpensClosesTurnsHidesCloseAndStoresPictures() {
        val mraid = showOffer { presenter.showMraidOffer("""{"id":"m1","type":"mraid","preload_player_url":"${server.url("/m")}"}""", "{}", "video", 0, "{}") }
        val bridge = shadowOf(mraid.web).getJavascriptInterface("mraidJSInterface") as MraidJSInterface
        // open starts an activity for the URL, and landscape with the first flag false is expected
        // as sensor landscape. A custom close hides the SDK's close button.
        bridge.open(server.url("/page"))
        bridge.setOrientationProperties(false, "landscape")
        bridge.useCustomClose(true)
        val picture = java.io.ByteArrayOutputStream()
        // storePicture is expected to write the downloaded picture to this content URI, whose
        // bytes this stream captures.
        shadowOf(app.contentResolver).registerOutputStream(Uri.parse("content://media/external_primary/images/media/1"), picture)
        bridge.storePicture(server.url("/pic.png"))
        idle()
        assertEquals(server.url("/page"), shadowOf(app).nextStartedActivity.dataString)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, mraid.requestedOrientation)
        assertEquals(View.GONE, mraid.controller!!.closeButton.visibility)
        idleUntil("the stored picture") { picture.size() > 0 }
        bridge.close()
        coreTold("HYPRPresentationController.adDismissed(false);")
        assertTrue(mraid.isFinishing)
    }

    @Test
    fun webTrafficPagesSendTheirTimesWithThePausedTimeInTheBackground() {
        PlaybackState.adController = null
        presenter.showWebtrafficOffer("""{"id":"t2","type":"web_traffic","skip_proscenium":true}""", "{}", 30, "{}")
        idleUntil("the offer") { PlaybackState.adController != null }
        val screen = open(DraraTixOfferViewerActivity::class.java)
        val web = screen.get().web
        val client = shadowOf(web).webViewClient
        val (first, second) = listOf("/a", "/b").map(server::url)
        presenter.onTrampolineReceived("""{"urls":["$first"],"viewing_id":"v2"}""", "", "{}", "")
        idleUntil("the visit") { shadowOf(web).lastLoadedUrl == first }
        // Builds the expected send for a page, with reason loaded and its load and on-page times
        // in seconds.
        fun spent(url: String, load: String, onPage: String) = coreTold("HYPREventController.sendWebTrafficTimeSpent('$url', " +
            """'{"reason":"loaded","page_load_time":{$load},"time_on_page":{$onPage}}')""")
        // First page: 500 ms from start to finish gives a load time of 0.5. Time on page counts
        // from start, so 500 ms before the pause plus 1000 ms after the resume give 1.5 in front,
        // and the 2000 ms paused give 2 behind.
        client.onPageStarted(web, first, null)
        idle(500)
        client.onPageFinished(web, first)
        screen.pause()
        idle(2000)
        screen.resume()
        idle(1000)
        // Starting the second page sends the first page's times.
        client.onPageStarted(web, second, null)
        spent(first, """"foreground":0.5,"background":0""", """"foreground":1.5,"background":2""")
        idle(500)
        client.onPageFinished(web, second)
        // Closing right after the second page finishes sends it with 0.5 for both load and time on
        // page, and nothing paused.
        screen.get().controller!!.closeButton.performClick()
        spent(second, """"foreground":0.5,"background":0""", """"foreground":0.5,"background":0""")
    }

    @Test
    fun mraidPlayVideoPlaysInTheSdkPlayerWhoseCloseLeavesTheAd() {
        val mraid = showOffer { presenter.showMraidOffer("""{"id":"m2","type":"mraid","preload_player_url":"${server.url("/m")}"}""", "{}", "video", 0, "{}") }
        val url = server.url("/ad.mp4")
        (shadowOf(mraid.web).getJavascriptInterface("mraidJSInterface") as MraidJSInterface).playVideo(url)
        idle()
        val player = open(DraraTixVideoPlayerActivity::class.java).get()
        val video = shadowOf(player.find<VideoView>(R.id.draratix_video_view))
        assertEquals(url, video.videoURIString)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(10000, 0))
        video.onPreparedListener.onPrepared(MediaPlayer().apply { setDataSource(url); prepare() })
        assertEquals(ShadowVideoView.START, video.currentVideoState)
        val container = player.find<android.view.ViewGroup>(R.id.draratix_video_player_fragment_view)
        // A tap on the container shows the controls. The second child of the controls then closes
        // the player and leaves the MRAID screen open.
        container.performClick()
        idle()
        ((container.getChildAt(1) as android.view.ViewGroup).getChildAt(1)).performClick()
        idle()
        assertTrue(player.isFinishing)
        assertFalse(mraid.isFinishing)
    }

    /** Taps the start of the message's [line]. */
    private fun TextView.tap(line: Int) {
        // Touches one pixel inside the padding, just below the line's top, so it lands on the
        // line's first character where the link begins. A down followed by an up forms a tap.
        val y = layout.getLineTop(line) + totalPaddingTop + 1f
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { dispatchTouchEvent(MotionEvent.obtain(0, 0, it, totalPaddingLeft + 1f, y, 0)) }
    }

    @Test
    fun noOffersLinksOpenInTheCloseableWebViewThatBackAndCloseHide() {
        val page = server.url("/terms")
        presenter.showNoAd("""{"no_ad":{"title":"<a href='$page'>Terms</a><br><a href='market://app'>store</a>"}}""")
        idleUntil("the no-ad screen") { PlaybackState.adBinding != null }
        val none = open(DraraTixNoOffersActivity::class.java).get()
        val message = none.find<TextView>(R.id.draratix_no_offers_message)
        val box = none.find<View>(R.id.draratix_webview_container)
        // The http link opens inside the closeable web view; back and the view's close button each
        // hide it again.
        message.tap(0)
        assertEquals(View.VISIBLE, box.visibility)
        assertEquals(page, shadowOf(box.findViewById<WebView>(R.id.draratix_webview)).lastLoadedUrl)
        none.onBackPressed()
        assertEquals(View.GONE, box.visibility)
        message.tap(0)
        box.findViewById<View>(R.id.draratix_close_button)!!.performClick()
        assertEquals(View.GONE, box.visibility)
        // The second line's market: link is expected to leave the web view hidden and the screen
        // open.
        message.tap(1)
        assertEquals(View.GONE, box.visibility)
        assertFalse(none.isFinishing)
    }

    @Test
    fun noOffersShowsItsMessageAndRequiredInformationAsksChecksSubmitsOrCancels() {
        presenter.showNoAd("""{"no_ad":{"title":"Nothing for you"}}""")
        idleUntil("the no-ad screen") { PlaybackState.adBinding != null }
        val none = open(DraraTixNoOffersActivity::class.java).get()
        assertEquals("Nothing for you", none.find<TextView>(R.id.draratix_no_offers_message).text.toString())
        none.find<View>(R.id.draratix_close_button).performClick()
        // Closing the no-ad screen dismisses with false.
        coreTold("HYPRPresentationController.adDismissed(false);")

        val questions = """[{"Type":"Date","Name":"dob","Title":"Birthday"},{"Type":"NaturalNumber","Name":"age","Title":"Age","min":13,"max":99},
            {"Type":"SingleSelectSet","Name":"pet","Title":"Pet","Values":[{"Label":"Cat","Value":"c"},{"Label":"Dog","Value":"d"}]}]"""
        presenter.showRequiredInfo(questions, """{"user_info_form":{"title":"About you"}}""")
        idleUntil("the form") { PlaybackState.adContext != null }
        val form = open(DraraTixRequiredInformationActivity::class.java)
        val screen = form.get()
        assertEquals("About you", screen.find<TextView>(R.id.draratix_required_info_title).text)
        // The three inputs are expected as every second child, at indexes 1, 3 and 5.
        val inputs = screen.find<android.view.ViewGroup>(R.id.draratix_questions).let { q -> (1..5 step 2).map { q.getChildAt(it) } }
        inputs[0].performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(2000, 0, 2); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        idle()
        (inputs[1] as EditText).setText("5")
        (inputs[2] as RadioGroup).check(2)
        // Age 5 lies below the 13 to 99 range, so submit shows the range error; 30 then passes.
        screen.find<View>(R.id.draratix_submit_button).performClick()
        assertEquals("Please enter a number between 13 and 99.", screen.find<TextView>(R.id.draratix_required_info_error).text)
        (inputs[1] as EditText).setText("30")
        screen.find<View>(R.id.draratix_submit_button).performClick()
        coreTold("""HYPRPresentationController.requiredInfoPresentationCompletedWithParams({"dob":"2000-01-02","age":"30","pet":"d"});""")
        assertTrue(screen.isFinishing)

        presenter.showRequiredInfo(questions, "{}")
        // adContext is already set by the first form, so this waits on the started activity
        // instead.
        idleUntil("the second form") { shadowOf(app).peekNextStartedActivity() != null }
        // Cancelling and destroying the second form tells the core the form was cancelled.
        open(DraraTixRequiredInformationActivity::class.java).apply { get().find<View>(R.id.draratix_cancel_button).performClick(); pause().stop().destroy() }
        coreTold("HYPRPresentationController.requiredInfoPresentationCancelled();")
    }

    @Test
    fun audioFocusLossPausesAndThePageGetsFilesAndWindows() {
        val vast = playVast().vast
        assertTrue(vast.videoView.isPlaying)
        val audio = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // A transient loss of audio focus pauses the playing video.
        shadowOf(audio).lastAudioFocusRequest.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
        assertFalse(vast.videoView.isPlaying)

        val page = showOffer { presenter.showWebOffer("""{"id":"w3","type":"web"}""", "{}", 1, "{}") }
        val chrome = shadowOf(page.web).webChromeClient
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        var files: Array<Uri>? = null
        val params = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("*/*")
            override fun isCaptureEnabled() = false
            override fun getTitle() = null
            override fun getFilenameHint() = null
            override fun createIntent() = Intent()
        }
        // The chooser is started for a result, and its returned data URI reaches the page's
        // callback as the one chosen file.
        assertTrue(chrome.onShowFileChooser(page.web, { files = it }, params))
        val chooser = shadowOf(page).nextStartedActivityForResult
        shadowOf(page).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://files/1")))
        assertEquals(listOf(Uri.parse("content://files/1")), files!!.toList())

        val transport = page.web.WebViewTransport()
        // A new-window request is answered with a presenter whose web view goes into the
        // transport; back then closes that presenter.
        assertTrue(chrome.onCreateWindow(page.web, false, true, Message.obtain(Handler(Looper.getMainLooper()), 0, transport)))
        val window = page.controller!!.presenter!!
        assertSame(window.webView, transport.webView)
        page.onBackPressed()
        assertEquals(null, page.controller!!.presenter)
    }
}
