package app.ad

/** The presentation controller as an ad's result listener. */
typealias AdInfo = sdk.presentation.AdInfo
