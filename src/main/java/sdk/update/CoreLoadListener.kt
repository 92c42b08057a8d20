package sdk.update

/** The top controller under the name of the listener to core loads. */
typealias CoreLoadListener = app.controller.SdkController
