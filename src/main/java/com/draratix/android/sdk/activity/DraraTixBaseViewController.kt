package com.draratix.android.sdk.activity

import ad.offer.Offer
import ad.sdk.common.api.activity.ActivityActions
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import app.activity.ActivityPresenter
import app.controller.activityViewFactory
import app.draratix.callbacks.DelegatingController
import app.draratix.callbacks.OuterAccessRunnable
import app.draratix.callbacks.PendingTask
import app.draratix.callbacks.WebPageClient
import app.draratix.view.CloseButtonView
import app.presentation.WebViewPresentationEvents
import app.util.compat.CompatUtils
import app.vast.playback.DraraTixWebView
import app.vast.playback.networkErrorDialogCoroutine
import com.draratix.android.R
import com.draratix.android.sdk.analytics.AdClosedAction
import com.draratix.android.sdk.analytics.AdProgressState
import com.draratix.android.sdk.assert_.ThreadAssert
import com.draratix.android.sdk.utility.DraraTixLog
import f.a.a.a.dialog.DialogDelegate
import f.a.a.a.dialog.DialogPresenterImpl
import f.a.a.a.jsbridge.JsBridge
import f.a.a.a.jsbridge.JsBridgeDelegate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.json.JSONException
import sdk.internal.ads.ui.handler.AdClosedHandler

/**
 * Runs one presented offer on the offer viewer screen: the offer's page in a managed web view,
 * the close button (shown after the close delay, or when the page allows it), popup windows, the
 * no-internet dialog, and the close reported to the JS core. The page talks to it through the
 * "AndroidOfferViewerJavascriptInterface" bridge.
 */
open class DraraTixBaseViewController internal constructor(
    val activity: Activity,
    internal val components: DelegatingController
) : CoroutineScope by MainScope(), AdClosedHandler, JsBridgeDelegate, DialogDelegate {
    val context: Context get() = activity
    val threadAssert: ThreadAssert get() = components.threadAssert
    val offer: Offer get() = components.offer
    val root = FrameLayout(activity)
    val webView = DraraTixWebView(activity, offer.userAgent).apply { id = R.id.draratix_webview }
    val closeButton = CloseButtonView(activity, true, 0).apply { id = R.id.draratix_close_button }

    /** Tells the page the app paused or resumed and the ad closed. */
    internal val presentationEvents = WebViewPresentationEvents(webView, this)

    /** The window the page opened, if one is open. */
    var presenter: ActivityPresenter? = null

    /** The close handler the error dialog reports to. */
    val closeHandler: AdClosedHandler get() = this

    /** The page (or video) reported the ad complete. */
    var adCompleted = false
    private var closed = false

    /** Hands the controller to the error dialog's close. */
    class ErrorDialogClose(@JvmField val controller: DraraTixBaseViewController)

    fun onCreate() {
        activity.setContentView(root)
        addViews()
        webView.addJavascriptInterface(JsBridge(this), "AndroidOfferViewerJavascriptInterface")
        closeButton.visibility = View.GONE
        closeButton.setOnClickListener { closeAd(AdClosedAction.NATIVE_CLOSE_BUTTON) }
        if (offer.isShowCloseButton) {
            root.postDelayed(OuterAccessRunnable(PendingTask(this)), components.closeWindowDelay * 1000)
        }
        val network = (activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        if (network != null && network.isConnected) start() else showErrorDialog()
    }

    protected open fun addViews() {
        root.addView(webView, FrameLayout.LayoutParams(-1, -1))
        root.addView(closeButton, FrameLayout.LayoutParams(-2, -2, Gravity.TOP or Gravity.END))
    }

    protected open fun start() = loadPage(offer.catalogFrameUrl)

    /** Posts the offer's parameters to [url]. */
    fun loadPage(url: String) {
        webView.postUrl(url, CompatUtils.toQueryString(components.catalogFrameParams).toByteArray())
    }

    fun showCloseButton() {
        closeButton.visibility = View.VISIBLE
    }

    /** The no-internet or display-error dialog; its OK closes the ad. */
    fun showErrorDialog() {
        components.internetConnectionDialog.showErrorDialog(activity) { launch { ErrorDialogClose(this@DraraTixBaseViewController).networkErrorDialogCoroutine() } }
    }

    fun openUrl(url: String) {
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            DraraTixLog.e("No app opens $url")
        }
    }

    /** The page opens a window: it opens over the screen, and the chrome client gives it its web view. */
    open fun shouldOpenNewWindow(): Boolean {
        presenter?.close()
        presenter = activityViewFactory(activity, this, DraraTixWebView(activity, offer.userAgent), WebPageClient())
        return true
    }

    /** Closes the ad with [action]. */
    open fun closeAd(action: AdClosedAction) {
        handleAdClosed(action)
        finishScreen()
    }

    /** Tells the JS core, once, how the ad closed and whether it was completed. */
    override fun handleAdClosed(action: AdClosedAction) {
        if (closed) return
        closed = true
        presentationEvents.sendAdClosed()
        val completed = adCompleted
        components.scope.launch {
            components.adProgressTracker.updateAdClosedAction(action)
            components.resultListener.onAdDismissed(completed)
        }
    }

    /** Finishes the screen. */
    fun finishScreen() {
        presenter?.close()
        activity.finish()
    }

    open fun onBackPressed() {
        when {
            presenter != null -> presenter?.close()
            webView.canGoBack() -> webView.goBack()
            closeButton.visibility == View.VISIBLE -> closeAd(AdClosedAction.NATIVE_CLOSE_BUTTON)
        }
    }

    open fun onPause() {}

    open fun onResume() {}

    open fun onDestroy() {
        presenter?.close()
        webView.destroy()
        cancel()
    }

    // The page's bridge; its calls arrive off the main thread.
    override fun pageReady() {
        launch { onPageReady() }
    }

    protected open fun onPageReady() {}

    override fun closeAd() {
        launch { closeAd(AdClosedAction.UNKNOWN) }
    }

    override fun adDidComplete() {
        launch {
            adCompleted = true
            components.adProgressTracker.updateAdProgressState(AdProgressState.FINISHED)
        }
    }

    override fun payoutComplete() {
        launch { components.resultListener.onAdRewarded2() }
    }

    override fun setClosable(closable: Boolean) {
        launch { closeButton.visibility = if (closable) View.VISIBLE else View.GONE }
    }

    override fun abort(context: String) {
        launch {
            DraraTixLog.e("The offer page aborted: $context")
            showErrorDialog()
        }
    }

    override fun presentDialog(presentDialogJsonString: String) {
        launch {
            try {
                DialogPresenterImpl(presentDialogJsonString, this@DraraTixBaseViewController).present(activity)
            } catch (e: JSONException) {
                DraraTixLog.e("The page asked for a malformed dialog: ${e.message}")
            }
        }
    }

    /** A dialog button's callback runs in the page. */
    override fun executeCallback(callback: String) = webView.evaluateJavascript(callback, null)

    override fun setRecoveryPostParameters(params: String) = unhandled("setRecoveryPostParameters")
    override fun setTrampoline(trampoline: String) = unhandled("setTrampoline")
    override fun startOMSession(sessionData: String) = unhandled("startOMSession")
    override fun startWebtraffic(webTrafficJsonString: String) = unhandled("startWebtraffic")
    override fun endOMSession() = unhandled("endOMSession")

    private fun unhandled(call: String) = DraraTixLog.d("$call is not handled by ${javaClass.simpleName}")
}
