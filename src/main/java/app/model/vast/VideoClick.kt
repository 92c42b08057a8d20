package app.model.vast

/** A VideoClicks entry: [type] is ClickThrough, ClickTracking or CustomClick. */
class VideoClick(val type: String, val url: String)
