package app.preferences2

/** The local storage bridge under the name the SDK's services use. */
internal typealias LocalStorageController = app.preferences.LocalStorageBridge
