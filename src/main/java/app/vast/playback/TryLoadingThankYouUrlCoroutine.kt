package app.vast.playback

import com.draratix.android.sdk.activity.DraraTixVastViewController
import com.draratix.android.sdk.analytics.AdClosedAction

/**
 * Always closes with AdClosedAction.UNKNOWN, and sets m true before G is called.
 */
suspend fun DraraTixVastViewController.tryLoadingThankYouUrlCoroutine() {
    m = true
    G(AdClosedAction.UNKNOWN)
}
