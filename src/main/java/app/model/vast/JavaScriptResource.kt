package app.model.vast

/** A verification script of an ad verification. */
class JavaScriptResource(val url: String, val apiFramework: String, val browserOptional: Boolean)
