package app.preferences2

/** The shared preferences bridge under the name the SDK's services use. */
internal typealias PreferenceController = app.preferences.PreferencesController

/** The local storage bridge under the name the SDK's services use. */
internal typealias LocalStorageController = app.preferences.LocalStorageBridge
