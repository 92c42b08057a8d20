/*
 * Ties a page-load timeout, a spinner and a file-chooser round trip to the base offer screen.
 * start() arms the timer and shows the spinner before the base loads the page. A timeout hides the
 * spinner and shows the error dialog. Page readiness is handed to WebViewReadyRunnable on the
 * root's message queue. Picked files return through the permission result and then the activity
 * result, which answer filePathCallback and clear it.
 */
package com.draratix.android.sdk.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.webkit.ValueCallback
import android.widget.FrameLayout
import android.widget.ProgressBar
import app.draratix.callbacks.FullScreenChromeClientHost
import app.draratix.callbacks.DelegatingController
import app.draratix.callbacks.FileChooserChromeClient
import app.draratix.callbacks.PageEventForwarder
import app.draratix.callbacks.ResultCallback
import app.draratix.callbacks.Scheduler
import app.draratix.callbacks.WebViewReadyRunnable
import com.draratix.android.R
import com.draratix.android.sdk.utility.DraraTixLog

/**
 * A web offer: the page loads full screen with a loading spinner until it is ready, and fails
 * with the error dialog when it has not loaded within the offer's initiation timeout. The page
 * may ask for files (the chooser asks for storage permission first) and open windows.
 */
open class DraraTixBaseFullScreenWebViewController internal constructor(activity: Activity, components: DelegatingController) :
    DraraTixBaseViewController(activity, components) {
    val pageLoadTimer: Scheduler get() = components.scheduler
    var pageLoadTimerStarted = false
    var pageLoadFailed = false
    var filePathCallback: ValueCallback<Array<Uri>>? = null
    private val pageEvents = PageEventForwarder(this)
    private val loadingView = ProgressBar(activity).apply { id = R.id.draratix_loading }

    /** Told when the page finishes loading (the MRAID screen). */
    open val pageFinishedListener: Any? get() = null

    override fun addViews() {
        super.addViews()
        root.addView(loadingView, FrameLayout.LayoutParams(-2, -2, Gravity.CENTER))
        webView.webViewClient = components.webPageClient.also { it.pageListener = pageEvents }
        webView.webChromeClient = FileChooserChromeClient(this).also { it.viewHost = FullScreenChromeClientHost(this) }
    }

    override fun start() {
        // The timer is armed before super.start() posts the page, so the timeout covers the whole
        // load; when the base finds no network it shows the error dialog without calling start(),
        // so no timer runs.
        startPageLoadTimer { onPageLoadTimeout() }
        super.start()
    }

    fun startPageLoadTimer(onTimeout: ResultCallback) {
        setLoading(true)
        pageLoadTimerStarted = true
        // The timeout is given in seconds: an initiationTimeout of 10 schedules the callback after
        // 10000 ms.
        pageLoadTimer.scheduleDelayed(offer.initiationTimeout * 1000L, onTimeout)
    }

    private fun onPageLoadTimeout() {
        // pageLoadFailed only changes the log text; the spinner and the dialog follow either way.
        DraraTixLog.e("The offer page did not load in time" + if (pageLoadFailed) " (load error)" else "")
        setLoading(false)
        showErrorDialog()
    }

    override fun onPageReady() {
        root.post(WebViewReadyRunnable(pageEvents, webView))
    }

    fun setLoading(loading: Boolean) {
        loadingView.visibility = if (loading) View.VISIBLE else View.GONE
    }

    /** Lets the user pick the files the page asked for. */
    fun openFileChooser() {
        val intent = Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*")
        activity.startActivityForResult(Intent.createChooser(intent, null), FILE_CHOOSER)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != FILE_CHOOSER) return
        // Only RESULT_OK with a returned Uri hands on a one-element array; a cancel, another
        // result code or no data hands on null, and the callback is cleared so it is answered
        // once.
        filePathCallback?.onReceiveValue(data?.data?.takeIf { resultCode == Activity.RESULT_OK }?.let { arrayOf(it) })
        filePathCallback = null
    }

    fun onRequestPermissionsResult(requestCode: Int, granted: Boolean) {
        // The two request codes keep the storage-permission answer apart from the chooser's
        // result.
        if (requestCode != STORAGE_PERMISSION) return
        if (granted) {
            openFileChooser()
        } else {
            filePathCallback?.onReceiveValue(null)
            filePathCallback = null
        }
    }

    override fun onDestroy() {
        // The timer is cancelled first so a late timeout cannot show the dialog over a destroyed
        // screen.
        pageLoadTimer.cancel()
        super.onDestroy()
    }

    companion object {
        const val FILE_CHOOSER = 1
        const val STORAGE_PERMISSION = 2
    }
}
