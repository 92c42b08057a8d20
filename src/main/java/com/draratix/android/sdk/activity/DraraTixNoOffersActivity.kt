/*
 * Shows the no-offers message from the ad binding kept in PlaybackState, with the title's HTML,
 * color and size applied. Links in the message open in a closeable web view presenter placed over
 * the screen. Closing, by the close button or by a back press the presenter does not handle,
 * reports onAdDismissed(false) and finishes.
 */
package com.draratix.android.sdk.activity

import android.app.Activity
import android.os.Bundle
import android.widget.TextView
import app.draratix.callbacks.SessionPair
import app.imagecache.fromHtml
import app.media.image.LinkClickMovementMethod
import app.media.image.LinkListener
import app.playback.PlaybackState
import app.util.compat.CompatUtils
import closeable.webview.CloseableWebView
import closeable.webview.CloseableWebViewPresenter
import com.draratix.android.R
import com.draratix.android.sdk.webview.CloseableWebViewContract

/**
 * Tells the user no ad is available for their answers; closing it dismisses the ad. A link in the
 * message opens in a closeable web view over the screen.
 */
class DraraTixNoOffersActivity : Activity(), LinkListener, CloseableWebViewContract.ParentPresenter {
    private var binding: SessionPair? = null
    private lateinit var webViewPresenter: CloseableWebViewContract.Presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no binding there is nothing to show, so the activity finishes before any layout is
        // set and binding stays null.
        val binding = PlaybackState.adBinding ?: return finish()
        this.binding = binding
        setContentView(R.layout.draratix_no_offers)
        val message = binding.uiComponents.noAdMessage
        findViewById<TextView>(R.id.draratix_no_offers_message)!!.apply {
            text = message.title.fromHtml()
            // The movement method gets this activity as its LinkListener, so link taps reach
            // onLinkedClicked.
            movementMethod = LinkClickMovementMethod(this@DraraTixNoOffersActivity)
            setTextColor(CompatUtils.parseColor(message.titleColor))
            textSize = message.titleSize.toFloat()
        }
        findViewById<android.view.View>(R.id.draratix_close_button)!!.setOnClickListener { close() }
        // The presenter wraps the container view and reports back to this activity as its parent
        // presenter.
        webViewPresenter = CloseableWebViewPresenter(CloseableWebView(findViewById(R.id.draratix_webview_container)!!), this)
    }

    override fun onLinkedClicked(url: String) = webViewPresenter.loadUrl(url)

    override fun onWebViewShown() {}

    override fun onWebViewHidden() {}

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // The web view presenter gets the back press first; the screen closes only if the
        // presenter does not handle it.
        if (!webViewPresenter.handleBackPress()) close()
    }

    private fun close() {
        // The dismissal is reported before finish().
        binding?.resultListener?.onAdDismissed(false)
        finish()
    }
}
