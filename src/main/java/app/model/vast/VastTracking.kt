/*
 * Defaults match what optString and optLong return for missing keys.
 */
package app.model.vast

class VastTracking(
    val url: String = "",
    val event: String = "",
    val offset: Long = 0
)
