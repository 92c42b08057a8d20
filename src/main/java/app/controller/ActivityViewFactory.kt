/*
 * Holds a factory function that builds an ActivityPresenter from an activity, its base view
 * controller, a DraraTixWebView (named jsEngine) and a web page client, passing them through in
 * that order.
 */
package app.controller

import android.app.Activity
import app.activity.ActivityPresenter
import app.draratix.callbacks.WebPageClient
import app.vast.playback.DraraTixWebView
import com.draratix.android.sdk.activity.DraraTixBaseViewController

internal val activityViewFactory: (
    Activity,
    DraraTixBaseViewController,
    DraraTixWebView,
    WebPageClient
) -> ActivityPresenter = { activity, interstitialController, jsEngine, draraTixWebPageClient ->
    ActivityPresenter(activity, interstitialController, jsEngine, draraTixWebPageClient)
}
