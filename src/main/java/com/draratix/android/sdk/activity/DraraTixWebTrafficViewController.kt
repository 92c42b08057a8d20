package com.draratix.android.sdk.activity

import app.draratix.callbacks.WebPageClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

/**
 * Placeholder for the web-traffic view controller (written with the ad screens): the members the
 * web page client calls on it.
 */
class DraraTixWebTrafficViewController : DraraTixBaseViewController(), WebPageClient.TrafficControllerHost,
    CoroutineScope by MainScope() {
    var checkForInsecureRequests = false

    /** Told of a plain http request while insecure requests are watched. */
    fun onInsecureRequest() {}
}
