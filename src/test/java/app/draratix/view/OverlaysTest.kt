/*
 * Checks the player overlays: the text shown by the skip and learn-more views, the close button's
 * resource id, and that clicks reach listeners. It also checks how SkipController overrides a
 * request to hide it.
 */
package app.draratix.view

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.draratix.android.sdk.assert_.DefaultThreadAssert
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OverlaysTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val clicks = mutableListOf<String>()

    @Test
    fun overlaysShowTextAndReportClicks() {
        val skip = SkipController(activity, 5_000, DefaultThreadAssert())
        val learnMore = LearnMoreButton(activity, DefaultThreadAssert())
        val close = CloseButtonView(activity, true, 0)
        listOf(skip, learnMore, close).forEach { view -> view.setOnClickListener { clicks += view.javaClass.simpleName } }

        assertEquals("Skip in 30", (skip.getChildAt(0) as TextView).text)
        assertEquals("Learn more", (learnMore.getChildAt(0) as TextView).text)
        assertEquals(com.draratix.android.R.id.draratix_video_controller_close_button, close.id)
        // The skip view starts unclickable, yet performClick below still runs its listener.
        assertFalse(skip.isClickable)

        listOf(skip, learnMore, close).forEach { it.performClick() }
        assertEquals(listOf("SkipController", "LearnMoreButton", "CloseButtonView"), clicks)
    }

    @Test
    fun skipIsForcedVisibleNearItsStartUnlessJustTouched() {
        val skip = SkipController(activity, 5_000, DefaultThreadAssert())
        // With 1200 ms since a touch and 4500 ms elapsed, hiding is refused and the view stays
        // visible.
        skip.msSinceTouch = 1_200
        skip.elapsedMillis = 4_500
        skip.visibility = View.INVISIBLE
        assertEquals(View.VISIBLE, skip.visibility)

        // A click counts as a touch, after which hiding is accepted.
        skip.performClick()
        skip.visibility = View.INVISIBLE
        assertEquals(View.INVISIBLE, skip.visibility)

        skip.msSinceTouch = 1_200
        // At 8000 ms elapsed the view can be made gone.
        skip.elapsedMillis = 8_000
        skip.visibility = View.GONE
        assertEquals(View.GONE, skip.visibility)
    }
}
