/*
 * Writes a bitmap as a JPEG file into the Pictures folder of external storage, passes the file's
 * absolute path to scanMediaFile, and returns the file's path, or null when an IOException is
 * thrown.
 */
package app.media.image

import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import app.imagecache.scanMediaFile
import com.draratix.android.sdk.utility.DraraTixLog
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class FileImageSaver(private val context: Context) : ImageSaver {

    override fun save(filename: String, bitmap: Bitmap): String? {
        val directory = File(Environment.getExternalStorageDirectory(), "Pictures")
        if (!directory.exists()) {
            directory.mkdirs()
        }

        return try {
            val file = File(directory, filename)
            // The bitmap is always encoded as JPEG at quality 100, whatever extension the filename
            // has, and use closes the stream even if compress throws.
            FileOutputStream(file).use { fileOutputStream ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)

                fileOutputStream.flush()
            }
            // The file is scanned only after use has closed the stream, so it is complete by then.
            scanMediaFile(context, file.absolutePath)

            file.path
        } catch (e: IOException) {
            DraraTixLog.e("Exception when trying to store a picture", e)
            null
        }
    }
}
