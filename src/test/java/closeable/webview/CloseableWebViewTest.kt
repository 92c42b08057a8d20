/*
 * Tests the closeable web view presenter on a hidden container that holds the close button and the
 * web view. The presenter loads only http and https URLs, showing the container and telling its
 * parent. On back or close it either goes back in history or hides the container and blanks the
 * page.
 */
package closeable.webview

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import com.draratix.android.R
import com.draratix.android.sdk.webview.CloseableWebViewContract
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CloseableWebViewTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val events = mutableListOf<String>()
    private val container = LinearLayout(activity).apply {
        visibility = View.GONE
        addView(ImageView(activity).apply { id = R.id.draratix_close_button })
        addView(WebView(activity).apply { id = R.id.draratix_webview })
    }
    private val view = CloseableWebView(container)
    private val presenter = CloseableWebViewPresenter(view, object : CloseableWebViewContract.ParentPresenter {
        override fun onWebViewShown() { events += "shown" }
        override fun onWebViewHidden() { events += "hidden" }
    })

    @Test
    fun loadsOnlyHttpAndHttps() {
        // javascript: and file: URLs are expected to be refused: the container stays gone and back
        // is not handled.
        presenter.loadUrl("javascript:alert(1)")
        presenter.loadUrl("file:///sdcard/x.html")
        assertEquals(View.GONE, container.visibility)
        assertFalse(presenter.handleBackPress())

        presenter.loadUrl("https://example.test/page")
        assertEquals("https://example.test/page", shadowOf(view.webView).lastLoadedUrl)
        assertEquals(listOf(View.VISIBLE, "shown"), listOf(container.visibility, events.single()))
    }

    @Test
    fun backGoesBackThenHidesAndCloseButtonHides() {
        presenter.loadUrl("http://example.test/a")
        // While history can go back, back goes back one page and reports the press as handled.
        shadowOf(view.webView).setCanGoBack(true)
        assertTrue(presenter.handleBackPress())
        assertEquals(1, shadowOf(view.webView).goBackInvocations)

        // With no history left, back still reports handled, but it hides the container and loads
        // about:blank.
        shadowOf(view.webView).setCanGoBack(false)
        assertTrue(presenter.handleBackPress())
        assertEquals(listOf(View.GONE, "about:blank"), listOf(container.visibility, shadowOf(view.webView).lastLoadedUrl))

        presenter.loadUrl("http://example.test/b")
        // The close button hides it too, so each show and hide reaches the parent once.
        container.findViewById<ImageView>(R.id.draratix_close_button)!!.performClick()
        assertEquals(listOf("shown", "hidden", "shown", "hidden"), events)
    }
}
