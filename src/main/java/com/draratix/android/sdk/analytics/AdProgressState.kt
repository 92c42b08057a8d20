package com.draratix.android.sdk.analytics

/** Progress of a shown ad; [value] is the text sent to the JS core. */
enum class AdProgressState(val value: String) {
    STARTED("started"),
    FINISHED("finished")
}
