package app.coreload

/** The core JS initialization under the name the SDK's services use. */
typealias DefaultInitializationController = app.update.InitializationController

/** The core JS update and rollback under the name the SDK's services use. */
typealias DefaultUpdateController = app.update.UpdateController
