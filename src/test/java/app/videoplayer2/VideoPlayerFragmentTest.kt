/*
 * Plays a video through the fragment the factory builds, added to a bare activity, with
 * Robolectric's VideoView shadow standing in for playback. The test checks the URL, the start on
 * prepare and the countdown label. It then checks that a tap shows the controls and that closing
 * pauses playback and finishes the activity.
 */
package app.videoplayer2

import android.app.Activity
import android.media.MediaPlayer
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.VideoView
import app.ui.CloseButton
import com.draratix.android.R
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowVideoView
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
@Suppress("DEPRECATION")
class VideoPlayerFragmentTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun factoryFragmentPlaysCountsDownAndCloses() {
        val fragment = VideoFragmentFactory("http://127.0.0.1/ad.mp4").instantiate(javaClass.classLoader!!, VideoPlayerFragment::class.java.name)
        // The framework fragment manager is deprecated, hence the suppression; commitNow attaches
        // the view at once.
        activity.fragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        val root = fragment.view!!
        val video = root.findViewById<VideoView>(R.id.draratix_video_view)!!
        val player = shadowOf(video)
        assertEquals("http://127.0.0.1/ad.mp4", player.videoURIString)

        // Prepared: playback starts from the beginning.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(player.videoURIString), ShadowMediaPlayer.MediaInfo(30_000, 0))
        player.onPreparedListener.onPrepared(MediaPlayer().apply { setDataSource(player.videoURIString); prepare() })
        assertEquals(ShadowVideoView.START, player.currentVideoState)

        // The countdown shows the seconds left.
        val controls = (root as ViewGroup).getChildAt(1) as CloseButton
        // At 12500 of 30000 ms, 17500 ms are left. After 200 ms of looper time, the label is
        // expected to show these 17.5 seconds as 18.
        player.setDuration(30_000)
        video.seekTo(12_500)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals("18", controls.label.text.toString())

        // A tap on the player shows the controls.
        assertEquals(View.INVISIBLE, controls.visibility)
        root.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, controls.visibility)

        // The second child of the controls closes the player: playback pauses and the activity
        // finishes.
        controls.getChildAt(1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ShadowVideoView.PAUSE, player.currentVideoState)
        assertTrue(activity.isFinishing)
    }
}
