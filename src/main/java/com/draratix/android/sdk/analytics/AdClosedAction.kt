package com.draratix.android.sdk.analytics

/** How an ad was closed; [value] is the text sent to the JS core. */
enum class AdClosedAction(val value: String) {
    NATIVE_CLOSE_BUTTON("native_close_button"),
    ERROR_DIALOG_OK("error_dialog_ok"),
    UNKNOWN("unknown")
}
