package app.activity

import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import app.draratix.callbacks.WebPageClient
import app.draratix.view.CloseButtonView
import app.vast.playback.DraraTixWebView
import com.draratix.android.sdk.activity.DraraTixBaseViewController

/**
 * A window the ad's page opened (window.open, target=_blank): its web view laid over the ad
 * screen with a close button. Closing it, or the screen, removes it.
 */
class ActivityPresenter(
    private val activity: Activity,
    private val viewController: DraraTixBaseViewController,
    val webView: DraraTixWebView,
    webPageClient: WebPageClient
) {
    private val layout = FrameLayout(activity)

    init {
        webView.webViewClient = webPageClient
        layout.addView(webView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        layout.addView(CloseButtonView(activity, true, 0).apply { setOnClickListener { close() } },
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END))
        activity.addContentView(layout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun close() {
        (layout.parent as? ViewGroup)?.removeView(layout)
        webView.destroy()
        if (viewController.presenter === this) viewController.presenter = null
    }
}
