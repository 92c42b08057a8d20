/*
 * Implements ThreadAssert by comparing the calling thread's Looper with the main Looper. A
 * mismatch, or any call to shouldNeverBeCalled, is logged at error level and, when
 * clientErrorController is set, also sent as an SDK-internal client error.
 */
package com.draratix.android.sdk.assert_

import android.os.Looper
import app.imagecache.ClientErrorType
import com.draratix.android.sdk.analytics.ClientErrorControllerIf
import com.draratix.android.sdk.utility.DraraTixLog

class DefaultThreadAssert : ThreadAssert {
    override var clientErrorController: ClientErrorControllerIf? = null

    override fun runningOnMainThread() {
        // A thread without a Looper gets null here, so it counts as a background thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            report("Expected the main thread but ran on ${Thread.currentThread().name}")
        }
    }

    override fun runningOnBackgroundThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            report("Expected a background thread but ran on the main thread")
        }
    }

    override fun shouldNeverBeCalled(message: String?) {
        report("Should never be called: $message")
    }

    private fun report(message: String) {
        DraraTixLog.e(message)
        clientErrorController?.sendClientError(ClientErrorType.HYPRErrorTypeSDKInternalError, message, 3)
    }
}
