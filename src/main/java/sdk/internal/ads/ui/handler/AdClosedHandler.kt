package sdk.internal.ads.ui.handler

import com.draratix.android.sdk.analytics.AdClosedAction

/** Told how an ad screen was closed. */
interface AdClosedHandler {
    fun handleAdClosed(action: AdClosedAction)
}
