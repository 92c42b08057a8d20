/*
 * Saves a bitmap through MediaStore into Pictures/ on the primary external volume, for Android Q
 * and later. The filename's extension picks PNG or JPEG. The row is inserted with IS_PENDING set
 * to 1, filled through the content resolver, and then flipped to 0, so the entry is only published
 * after a successful write. Returns the URI's path, or null when the insert or the encode fails.
 */
package app.media.image

import android.annotation.TargetApi
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Bitmap.CompressFormat
import android.os.Build
import android.provider.MediaStore
import java.io.File

@TargetApi(Build.VERSION_CODES.Q)
class MediaStoreImageSaver(private val context: Context) : ImageSaver {

    override fun save(filename: String, bitmap: Bitmap): String? {
        // Example: "shots/a.PNG" gives "PNG", which matches case-insensitively and selects PNG;
        // "a" has no dot and gives "", and "a.webp" gives "webp", so both fall back to JPEG.
        val fileExtension = File(filename).name.let {
            val lastDotIndex = it.lastIndexOf('.')
            if (lastDotIndex == -1) {
                ""
            } else {
                it.substring(lastDotIndex + 1)
            }
        }
        val (compressFormat, mimeType) = if (fileExtension.equals("png", ignoreCase = true)) {
            CompressFormat.PNG to "image/png"
        } else {
            CompressFormat.JPEG to "image/jpeg"
        }
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, filename)
            put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
            put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/")
            put(MediaStore.MediaColumns.IS_PENDING, 1)
        }
        // insert returns null when the provider creates no row; then nothing is written and the
        // method returns null.
        context.contentResolver.insert(
            MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY),
            values
        )?.let { uri ->
            val written = context.contentResolver.openOutputStream(uri).use { outputStream ->
                bitmap.compress(compressFormat, 100, outputStream!!)
            }
            // A failed write drops the pending entry instead of exposing a broken picture.
            if (!written) {
                context.contentResolver.delete(uri, null, null)
                return null
            }
            // Clearing the values first makes the update change only IS_PENDING and leaves the
            // name, type and path as they were inserted.
            values.clear()
            values.put(MediaStore.MediaColumns.IS_PENDING, 0)
            context.contentResolver.update(uri, values, null, null)
            // This is the path part of the content URI, not a file-system path.
            return uri.path
        }
        return null
    }
}
