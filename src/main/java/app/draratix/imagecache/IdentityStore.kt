package app.draratix.imagecache

/** The no-internet dialog under the name the ad controller uses. */
typealias IdentityStore = app.media.image.ErrorDialogContract
