package app.model.vast

/** An ad verification vendor with its scripts, tracking events and parameters. */
class AdVerification(
    val vendor: String,
    val javaScriptResources: List<JavaScriptResource>,
    trackings: List<VastTracking>,
    val verificationParameters: String?
) {
    val trackingEvents: List<VastTracking> = trackings
}
