package app.preferences

/** The shared preferences bridge under the name the top controller uses. */
internal typealias PreferenceControllerImpl = PreferencesController

