/*
 * Closes the controller's ad, recording the native close button as the reason.
 */
package app.vast.playback

import com.draratix.android.sdk.activity.DraraTixVastViewController
import com.draratix.android.sdk.analytics.AdClosedAction

internal class NativeCloseCoroutine(private val listener: DraraTixVastViewController.NativeClose) {
    suspend fun run() {
        listener.controller.closeAd(AdClosedAction.NATIVE_CLOSE_BUTTON)
    }
}
