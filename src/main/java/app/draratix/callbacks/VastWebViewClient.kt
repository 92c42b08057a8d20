/*
 * Handles page-load errors in the VAST web view. It logs the code, the description and the failing
 * URL, hides the error view, then asks the controller to show its error state.
 */
package app.draratix.callbacks

import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import com.draratix.android.sdk.activity.DraraTixVastViewController
import com.draratix.android.sdk.utility.DraraTixLog

internal class VastWebViewClient (private val controller: DraraTixVastViewController): WebViewClient() {
    override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
        super.onReceivedError(view, errorCode, description, failingUrl)

        DraraTixLog.d("ERROR: $errorCode $description")
        DraraTixLog.d("ERROR: $failingUrl")

        controller.errorView.visibility = View.GONE
        controller.showError()
    }
}
