package app.draratix.preferences

/** The shared preferences bridge under the name the ad controller uses. */
typealias PreferenceController = app.preferences.PreferenceController
