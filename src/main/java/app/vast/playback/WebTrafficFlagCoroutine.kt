package app.vast.playback

import com.draratix.android.sdk.activity.DraraTixWebTrafficViewController
import com.draratix.android.sdk.analytics.AdClosedAction

/**
 * Same as webTrafficLoadCoroutine, except that h is set true before G runs.
 */
suspend fun DraraTixWebTrafficViewController.webTrafficFlagCoroutine() {
    h = true
    G(AdClosedAction.UNKNOWN)
}
