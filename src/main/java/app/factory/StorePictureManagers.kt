package app.factory

import android.content.Context
import android.os.Build
import app.imagecache.StorePictureManager
import app.media.image.FileImageSaver
import app.media.image.MediaStoreImageSaver
import app.media.image.PictureRepository
import com.draratix.android.sdk.network.NetworkController

/** Pictures go to MediaStore from Android 10 on, and to a file in Pictures before it. */
fun createStorePictureManager(networkController: NetworkController, context: Context): StorePictureManager =
    PictureRepository(
        networkController,
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) MediaStoreImageSaver(context) else FileImageSaver(context)
    )
