/*
 * Blank URL and type with zero size, used when MediaFile is absent.
 */
package app.model.vast

class VastMediaFile(
    val url: String = "",
    val type: String = "",
    val width: Long = 0,
    val height: Long = 0
)
