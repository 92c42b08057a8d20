package app.media.image

/** Receives the MRAID calls of an ad's page. */
interface MraidController {
    fun openMraid(url: String)
    fun closeMraid()
    fun setOrientationMraid(forceOrientation: String, allowOrientationChange: Boolean)
    fun createCalendarEventMraid(params: String)
    fun storePictureMraid(url: String)
    fun playVideoMraid(url: String)
    fun useCustomCloseMraid(useCustomClose: Boolean)
}
