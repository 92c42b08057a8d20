/*
 * Checks that FooterPresenter, as soon as it is built, binds itself to the view and applies its
 * model. The order is minimum height, visibility, navigation, text and colour, then icons once
 * their bitmaps load from the ImageCacheManager. The view records each call as a line in shown, in
 * order, so the tests compare whole sequences. Icon lines arrive later than the rest, which is
 * what settle waits for.
 */
package app.footer

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import app.media.image.ImageCacheManager
import app.media.image.Result
import com.draratix.android.sdk.footer.FooterContract
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FooterPresenterTest {
    private val shown = mutableListOf<String>()
    private val bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)

    private val view = object : FooterContract.View {
        override lateinit var presenter: FooterContract.Presenter
        override var minimumHeight = 0
        override fun setVisible(visible: Boolean) { shown += "visible $visible" }
        override fun enableNavigation(enabled: Boolean) { shown += "navigation $enabled" }
        override fun setText(text: String) { shown += "text $text" }
        override fun setBackgroundColor(color: Int) { shown += "colour ${Integer.toHexString(color)}" }
        override fun setIcon1(bitmap: Bitmap, width: Int, height: Int, link: String?) { shown += "icon1 ${width}x$height $link" }
        override fun setIcon2(bitmap: Bitmap, width: Int, height: Int, link: String?) { shown += "icon2 ${width}x$height $link" }
        override fun isContextInvalid() = false
        override fun enableBackNavigation(enabled: Boolean) { shown += "back $enabled" }
        override fun enableForwardNavigation(enabled: Boolean) { shown += "forward $enabled" }
    }

    private val images = object : ImageCacheManager {
        override suspend fun downloadAndCacheImage(url: String) {}
        override suspend fun retrieveBitmap(url: String): Result<Bitmap> =
            if (url == "http://i/1") Result.Success(bitmap) else Result.Failure("no image", 0, null)
    }

    private val taps = mutableListOf<String>()
    private val navigation = object : FooterContract.NavigationPresenter {
        override fun didTapBack() { taps += "back" }
        override fun didTapForward() { taps += "forward" }
    }

    /**
     * Idles the main looper up to 200 times. Unlike CoreHarness.await it never fails, leaving the
     * assertions to report a timeout.
     */
    private fun settle(until: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (until()) return
            Thread.sleep(10)
        }
    }

    @Test
    fun showsModelAndNavigationState() {
        val model = FooterUiModel.fromJson(JSONObject("""{"text":"Visit","background_color":"#00ff00","min_height":40,"images":[
            {"image":{"portrait_url":"http://i/1","width":20,"height":10,"link":"http://l"}},
            {"image":{"portrait_url":"http://i/2"}}]}"""))
        val presenter = FooterPresenter(null, navigation, model, view, true, images)
        settle { shown.any { it.startsWith("icon1") } }

        assertEquals(presenter, view.presenter)
        assertEquals(40, view.minimumHeight)
        // #00ff00 comes out as ff00ff00, green with full alpha. The second image never loads, so
        // only icon1 appears.
        assertEquals(listOf("visible true", "navigation true", "text Visit", "colour ff00ff00", "icon1 20x10 http://l"), shown)
        shown.clear()
        presenter.enableBackwardNavigation(false)
        presenter.enableForwardNavigation(true)
        presenter.didTapBack()
        presenter.didTapURL("http://x")
        // Enabling forward also shows the footer. The back tap goes to the navigation presenter,
        // and the URL tap gives no view call.
        assertEquals(listOf("back false", "visible true", "forward true"), shown)
        assertEquals(listOf("back"), taps)
    }

    @Test
    fun emptyFooterStaysHiddenUnlessFirstIconGiven() {
        FooterPresenter(null, null, FooterUiModel.EMPTY, view, false, images)
        // A model with only icon2 stays hidden, even though its icon loads later.
        FooterPresenter(null, null, FooterUiModel(icon2 = FooterIcon("http://i/1", 5, 5, null), ignoreText = true), view, false, images)
        // A model with icon1 is shown although its image fails, so visibility follows whether
        // icon1 is given, not whether it loads.
        FooterPresenter(null, null, FooterUiModel(icon1 = FooterIcon("http://i/9", 5, 5, null), ignoreText = true), view, false, images)
        settle { shown.any { it.startsWith("icon2") } }
        // The icon2 line comes last because its bitmap arrives asynchronously, after all three
        // presenters are built.
        assertEquals(listOf("visible false", "navigation false", "visible false", "navigation false",
            "visible true", "navigation false", "icon2 5x5 null"), shown)
    }
}
