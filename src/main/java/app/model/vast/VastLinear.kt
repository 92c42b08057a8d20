/*
 * Default values give an empty linear with zero timings, a blank media file and no events.
 */
package app.model.vast

class VastLinear(
    val duration: Long = 0L,
    val skipOffset: Long = 0L,
    val mediaFile: VastMediaFile = VastMediaFile(),
    val trackingEvents: List<VastTracking> = mutableListOf(),
    val videoClicks: List<VideoClick> = mutableListOf()
)
