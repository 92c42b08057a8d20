/*
 * Drives a CloseableWebView. Showing a page makes the container visible and tells the parent.
 * Hiding loads a blank page, removes the container from the layout and tells the parent. The
 * constructor registers the presenter with the view and requires the view to be a
 * CloseableWebView.
 */
package closeable.webview

import android.view.View
import com.draratix.android.sdk.utility.DraraTixLog
import com.draratix.android.sdk.webview.CloseableWebViewContract

internal class CloseableWebViewPresenter(view: CloseableWebViewContract.View, private val parentPresenter: CloseableWebViewContract.ParentPresenter) : CloseableWebViewContract.Presenter {
    private val view: CloseableWebView = view as CloseableWebView

    init {
        this.view.setPresenter(this)
    }

    /**
     * Loads the given URL.
     * @param url The URL that should be loaded.
     */
    override fun loadUrl(url: String) {
        // URLs that are not http or https are only logged, and the view stays as it is.
        if (!url.startsWith("http://") && !url.startsWith("https://"))
            DraraTixLog.w("URL($url) does not start with http or https")
        else {
            view.clearHistoryPending = true
            view.webView.loadUrl(url)
            view.webViewContainer.visibility = View.VISIBLE
            parentPresenter.onWebViewShown()
        }
    }

    override fun handleBackPress(): Boolean {
        if (view.webViewContainer.visibility == View.VISIBLE) {
            // Back steps through the web history first and closes the view once no history
            // remains. Either way, the press counts as handled.
            if (view.webView.canGoBack()) {
                view.webView.goBack()
            } else {
                hideWebView()
            }
            return true
        }
        return false
    }

    override fun hideWebView() {
        view.clearHistoryPending = true
        // Loading about:blank with clearHistoryPending set leaves no history from the closed page.
        view.webView.loadUrl("about:blank")
        view.webViewContainer.visibility = View.GONE
        parentPresenter.onWebViewHidden()
    }
}
