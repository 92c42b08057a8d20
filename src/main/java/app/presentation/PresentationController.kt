package app.presentation

/** The presentation controller under the name the top controller uses. */
internal typealias PresentationController = DefaultPresentationController
