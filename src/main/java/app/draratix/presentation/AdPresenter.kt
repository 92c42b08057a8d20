package app.draratix.presentation

/** The OM controller under the name the ad controller uses. */
typealias AdPresenter = app.omsession.AdPresenter
