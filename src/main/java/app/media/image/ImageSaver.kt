package app.media.image

import android.graphics.Bitmap

/** Saves a picture where the gallery finds it; returns its path, or null on failure. */
interface ImageSaver {
    fun save(filename: String, bitmap: Bitmap): String?
}
