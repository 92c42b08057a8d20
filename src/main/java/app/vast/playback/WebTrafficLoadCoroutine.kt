package app.vast.playback

import com.draratix.android.sdk.activity.DraraTixWebTrafficViewController
import com.draratix.android.sdk.analytics.AdClosedAction

/**
 * Closes with AdClosedAction.UNKNOWN and, unlike webTrafficFlagCoroutine, leaves trampolineFailed unchanged.
 */
suspend fun DraraTixWebTrafficViewController.webTrafficLoadCoroutine() {
    closeAd(AdClosedAction.UNKNOWN)
}
