package app.omsdk.partner

/** The integration partner reported to Open Measurement, by [name] and [version]. */
open class OmPartner(val name: String, val version: String)
