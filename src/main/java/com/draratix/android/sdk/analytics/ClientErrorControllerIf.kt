package com.draratix.android.sdk.analytics

import app.imagecache.ClientErrorType

/** Reports SDK errors to the ad server. */
interface ClientErrorControllerIf {
    fun sendClientError(errorType: ClientErrorType, errorMessage: String, severity: Int)
}
