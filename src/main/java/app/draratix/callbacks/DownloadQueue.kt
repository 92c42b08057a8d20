package app.draratix.callbacks

/** The MRAID bridge under the name the ad controller uses. */
internal typealias DownloadQueue = app.media.image.MraidJSInterface
