package com.draratix.android.sdk.core

/** Why an ad could not be shown. */
enum class DraraTixErrors {
    PLACEMENT_DOES_NOT_EXIST,
    DISPLAY_ERROR
}
