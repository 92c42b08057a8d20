package f.a.a.a.coreload

/** The core JS initialization under the name the ad controller uses. */
typealias InitializationController = app.update.InitializationController

/** The core JS update and rollback under the name the ad controller uses. */
typealias UpdateController = app.update.UpdateController
