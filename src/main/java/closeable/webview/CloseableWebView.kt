/*
 * Wraps a container that holds a web view and a close button, and sets the web view up for
 * JavaScript, DOM storage and wide-viewport scaling. The presenter sets clearHistoryPending before
 * it loads a page, and the client here clears the back history once that page finishes, so going
 * back cannot reach earlier pages. The close button hands off to the presenter, which must be set
 * through setPresenter before any click.
 */
package closeable.webview

import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import com.draratix.android.R
import com.draratix.android.sdk.utility.DraraTixLog
import com.draratix.android.sdk.webview.CloseableWebViewContract

internal class CloseableWebView(val webViewContainer: LinearLayout) : CloseableWebViewContract.View {
    private lateinit var presenter: CloseableWebViewContract.Presenter
    var clearHistoryPending = false
    /**
     * Throws if the container has no draratix_webview.
     */
    val webView = webViewContainer.findViewById<WebView>(R.id.draratix_webview) as WebView

    init {
        webView.settings.loadWithOverviewMode = true
        webView.settings.useWideViewPort = true
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                if (clearHistoryPending) {
                    clearHistoryPending = false
                    webView.clearHistory()
                }
                super.onPageFinished(view, url)
            }
        }

        webViewContainer.findViewById<ImageView>(R.id.draratix_close_button)!!.setOnClickListener {
            DraraTixLog.d("Closing new window.")
            presenter.hideWebView()
        }
    }

    override fun setPresenter(presenter: CloseableWebViewContract.Presenter) {
        this.presenter = presenter
    }
}
