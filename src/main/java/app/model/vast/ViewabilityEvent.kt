package app.model.vast

/** A ViewableImpression pixel; its [state] (Viewable, NotViewable, ...) comes from the VAST type. */
class ViewabilityEvent(type: String, val url: String) {
    val state: String = type
}
