package com.draratix.android.sdk.placement

/** Kind of a placement; the server's "type" is matched to a name case-insensitively. */
enum class PlacementType {
    INTERSTITIAL,
    REWARDED,
    INVALID
}
