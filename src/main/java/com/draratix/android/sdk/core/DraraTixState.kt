package com.draratix.android.sdk.core

/** Where the SDK's initialization stands. */
enum class DraraTixState {
    NOT_INITIALIZED,
    INITIALIZING,
    INITIALIZATION_FAILED,
    INITIALIZATION_COMPLETE
}
