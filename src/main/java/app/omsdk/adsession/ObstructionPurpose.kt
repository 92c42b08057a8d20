package app.omsdk.adsession

/** Why a view lies over the measured ad. */
enum class ObstructionPurpose {
    VIDEO_CONTROLS,
    CLOSE_AD,
    NOT_VISIBLE,
    OTHER
}
