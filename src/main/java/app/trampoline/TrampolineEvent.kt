package app.trampoline

/** A trampoline answer of the JS core under the name the SDK's services use. */
typealias TrampolineEvent = app.tracking.events.TrackingResult
