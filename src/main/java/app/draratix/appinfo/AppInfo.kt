package app.draratix.appinfo

/** The image cache under the name the ad controller uses. */
typealias AppInfo = app.media.image.ImageCacheManager
