package app.vast.playback

import com.draratix.android.sdk.activity.DraraTixVastViewController
import com.draratix.android.sdk.analytics.AdClosedAction

internal class NativeCloseCoroutine(private val listener: DraraTixVastViewController.l) {
    suspend fun run() {
        listener.b.G(AdClosedAction.NATIVE_CLOSE_BUTTON)
    }
}
