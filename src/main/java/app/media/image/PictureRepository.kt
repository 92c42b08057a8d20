package app.media.image

import android.graphics.Bitmap
import app.imagecache.StorePictureManager
import com.draratix.android.sdk.network.NetworkController
import app.imagecache.storePicture as downloadAndStorePicture

/** Stores pictures of MRAID ads: downloads them with [networkController] and saves them with [imageSaver]. */
class PictureRepository(val networkController: NetworkController, private val imageSaver: ImageSaver) : StorePictureManager {
    fun storeBitmap(filename: String, bitmap: Bitmap): String? = imageSaver.save(filename, bitmap)

    override suspend fun storePicture(url: String): Result<String> = downloadAndStorePicture(url)
}
