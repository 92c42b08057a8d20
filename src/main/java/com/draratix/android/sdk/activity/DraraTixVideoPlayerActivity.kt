package com.draratix.android.sdk.activity

import android.app.Activity
import android.os.Bundle
import app.videoplayer2.VideoFragmentFactory
import app.videoplayer2.VideoPlayerFragment

/** Plays the video an MRAID ad asks for in the SDK's player; it finishes when the video ends, fails or is closed. */
@Suppress("DEPRECATION")
class DraraTixVideoPlayerActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = intent.getStringExtra(EXTRA_URL) ?: return finish()
        val fragment = VideoFragmentFactory(url).instantiate(classLoader, VideoPlayerFragment::class.java.name)
        fragmentManager.beginTransaction().add(android.R.id.content, fragment).commit()
    }

    companion object {
        const val EXTRA_URL = "url"
    }
}
