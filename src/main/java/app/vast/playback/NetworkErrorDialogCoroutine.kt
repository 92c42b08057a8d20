package app.vast.playback

import sdk.internal.ads.ui.handler.AdClosedHandler
import com.draratix.android.sdk.activity.DraraTixBaseViewController
import com.draratix.android.sdk.analytics.AdClosedAction

/**
 * Reports ERROR_DIALOG_OK to the close handler before controller.finishScreen is called.
 */
suspend fun DraraTixBaseViewController.ErrorDialogClose.networkErrorDialogCoroutine() {
    (controller.closeHandler as AdClosedHandler).handleAdClosed(AdClosedAction.ERROR_DIALOG_OK)
    controller.finishScreen()
}
