package com.draratix.android.sdk.activity

import android.app.Activity
import android.os.Bundle
import android.widget.TextView
import app.draratix.callbacks.SessionPair
import app.playback.PlaybackState
import app.util.compat.CompatUtils
import com.draratix.android.R

/** Tells the user no ad is available for their answers; closing it dismisses the ad. */
class DraraTixNoOffersActivity : Activity() {
    private var binding: SessionPair? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = PlaybackState.adBinding ?: return finish()
        this.binding = binding
        setContentView(R.layout.draratix_no_offers)
        val message = binding.session.noAdMessage
        findViewById<TextView>(R.id.draratix_no_offers_message)!!.apply {
            text = message.title
            setTextColor(CompatUtils.parseColor(message.titleColor))
            textSize = message.titleSize.toFloat()
        }
        findViewById<android.view.View>(R.id.draratix_close_button)!!.setOnClickListener { close() }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() = close()

    private fun close() {
        binding?.adUnit?.onAdDismissed(false)
        finish()
    }
}
