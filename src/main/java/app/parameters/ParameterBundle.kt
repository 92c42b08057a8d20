package app.parameters

/** Several parameter collectors merged, under the name the SDK's services use. */
typealias ParameterBundle = app.model.CompositeParameterCollector
