package app.event

/** The request-parameter bridge as the SDK's services hold it. */
interface ParameterController
