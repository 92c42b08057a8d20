package app.ads.tracking

/** The JS core's request parameter bridge under the name the SDK's services use. */
internal typealias DefaultParameterController = ads.tracking.JsParameterController
