package app.vast.playback

import com.draratix.android.sdk.activity.DraraTixWebTrafficViewController
import com.draratix.android.sdk.analytics.AdClosedAction

/**
 * Same as webTrafficLoadCoroutine, except that trampolineFailed is set true before closeAd runs.
 */
suspend fun DraraTixWebTrafficViewController.webTrafficFlagCoroutine() {
    trampolineFailed = true
    closeAd(AdClosedAction.UNKNOWN)
}
