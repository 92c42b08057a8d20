package com.draratix.android.sdk.assert_

import com.draratix.android.sdk.analytics.ClientErrorControllerIf

/** Checks that code runs on the thread it expects; a breach is reported, never thrown. */
interface ThreadAssert {
    var clientErrorController: ClientErrorControllerIf?
    fun runningOnMainThread()
    fun runningOnBackgroundThread()
    fun shouldNeverBeCalled(message: String?)
}
