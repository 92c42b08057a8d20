package app.presenter

/** The OM controller under the name the SDK's services use. */
typealias AdPresenter = app.omsession.AdPresenter
