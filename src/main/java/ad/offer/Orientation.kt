package ad.offer

/** Screen orientation an offer allows; [value] is the wire value of "allowed_orientation". */
enum class Orientation(val value: String) {
    PORTRAIT("portrait"),
    LANDSCAPE("landscape"),
    ANY("any")
}
