package app.vast.playback

import com.draratix.android.sdk.activity.DraraTixVastViewController
import com.draratix.android.sdk.analytics.AdClosedAction

/**
 * Always closes with AdClosedAction.UNKNOWN, and sets adFailed true before closeAd is called.
 */
suspend fun DraraTixVastViewController.tryLoadingThankYouUrlCoroutine() {
    adFailed = true
    closeAd(AdClosedAction.UNKNOWN)
}
