package app.model.vast

/** An impression pixel; built from the VAST "value" and read as its [url]. */
class Impression(value: String) {
    val url: String = value
}
