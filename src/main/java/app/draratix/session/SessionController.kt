package app.draratix.session

/** The power-save listener under the name this package uses. */
typealias SessionController = app.powersave.PowerSaveModeListener
