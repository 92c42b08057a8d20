package app.imagecache

import app.media.image.Result

/** Stores a picture an MRAID ad asks for in the device's gallery. */
interface StorePictureManager {
    /** The saved picture's path, or a Failure whose code is a [PictureErrorType] code. */
    suspend fun storePicture(url: String): Result<String>

    enum class PictureErrorType(val code: Int) {
        INVALID_URI(1),
        FAILED_TO_DECODE(2),
        FAILED_TO_STORE_TO_DISK(3),
        FAILED_TO_STORE_TO_DOWNLOAD(4)
    }
}
