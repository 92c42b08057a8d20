/*
 * Checks that ErrorDialogPresenter picks between its two messages and runs its dismiss callback.
 * Also checks that LinkClickMovementMethod hands a tapped link's URL to its LinkListener, both
 * inside a Robolectric activity.
 */
package app.media.image

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.TextView
import app.imagecache.fromHtml
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class ErrorDialogPresenterTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun dialogTellsNoInternetOrDisplayErrorAndOkDismisses() {
        val presenter = ErrorDialogPresenter()
        var dismissed = 0
        presenter.showErrorDialog(activity) { dismissed++ }
        assertEquals("The ad could not be displayed.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        // Closing the first dialog through dismissDialog leaves dismissed at 0, since the count
        // expected after the second dialog's button is 1.
        presenter.dismissDialog()

        // A null active network is what switches the message to the no-internet string.
        shadowOf(activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        presenter.showErrorDialog(activity) { dismissed++ }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(activity.getString(com.draratix.android.R.string.draratix_no_internet_error_message), shadowOf(dialog).message)
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        // Runs the queued main-looper work so the dismissal and its callback happen before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, dismissed)
        assertFalse(presenter.isDialogShowing())
    }

    @Test
    fun tappedLinkReachesListener() {
        val links = mutableListOf<String>()
        val text = TextView(activity).apply {
            movementMethod = LinkClickMovementMethod(object : LinkListener {
                override fun onLinkedClicked(url: String) { links += url }
            })
            text = "<a href=\"https://example.test/terms\">Terms</a> apply".fromHtml()
            // The view has to be measured and laid out so the text has a layout to hit-test the
            // touch against.
            layoutParams = ViewGroup.LayoutParams(400, 100)
            measure(400, 100)
            layout(0, 0, 400, 100)
        }
        val now = SystemClock.uptimeMillis()
        // A down and an up at (2, 2), 50 ms apart, land on the start of the linked word Terms.
        text.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 2f, 2f, 0))
        text.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 2f, 2f, 0))
        assertEquals(listOf("https://example.test/terms"), links)
    }
}
