package app.media.image

/** Where the device parameters get the advertising id from. */
interface DeviceInfoSource
