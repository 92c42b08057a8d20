/*
 * Keeps a JavaScript core file in app-private storage and picks which copy to load.
 * getCoreJSFilePath builds the file location once, creates its directory and caches the path in
 * coreJSFilePath for every later read, write, delete or existence check.
 * deleteSharedJSIfSdkVersionUpdated should run before getCoreJSFromFile so that a file left under
 * a different stored build number is removed first. Loading prefers the saved file and falls back
 * to the bundled asset sdk_core.min.js.
 */
package app.controller

import android.content.Context
import app.core.ConfigMarker
import app.util.EventUtils
import com.draratix.android.sdk.utility.DraraTixLog
import java.io.BufferedReader
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StorageHelper(private val applicationContext: Context) : ConfigMarker {
    private var coreJSFilePath: String? = null

    /**
     * Returns the cached path when set; otherwise creates the directory if needed, builds the path
     * and stores it, so later calls skip the directory check.
     */
    suspend fun getCoreJSFilePath(): String {
        return withContext(Dispatchers.IO) {
            var filePath = coreJSFilePath
            if (filePath != null) {
                filePath
            } else {
                val filePathRoot = applicationContext.filesDir.absolutePath + "/draraTix_js"
                File(filePathRoot).apply {
                    if (!exists()) mkdirs()
                }
                filePath = EventUtils.joinPaths(filePathRoot, "/draraTix_sdk_core.js")
                coreJSFilePath = filePath
                filePath
            }
        }
    }

    suspend fun isCoreJSFileExist(): Boolean {
        return File(getCoreJSFilePath()).exists()
    }

    suspend fun deleteCoreJSFile(): Boolean {
        return withContext(Dispatchers.IO) {
            val filePath = getCoreJSFilePath()
            val file = File(filePath)

            try {
                // File.delete returns false rather than throwing when the file is missing, so a
                // missing file and a refused delete both give false.
                file.delete()
            } catch (e: SecurityException) {
                DraraTixLog.e("Failed to delete core JS file", e)
                false
            }
        }
    }

    suspend fun deleteSharedJSIfSdkVersionUpdated() {
        withContext(Dispatchers.IO) {
            val prefs = applicationContext.getSharedPreferences("draratix_prefs_internal", Context.MODE_PRIVATE)

            // Defaults to 0 so the update logic is triggered when no version has been stored yet.
            val sdkBuildVersion = prefs.getInt("sdk_build_version", 0)

            // Any stored value other than 234, including the default 0, deletes the saved file and
            // then records 234, so the deletion runs once until the stored value differs again.
            if (sdkBuildVersion != 234) {
                deleteCoreJSFile()
                prefs.edit().putInt("sdk_build_version", 234).apply()
            }
        }
    }

    /**
     * Only a FileNotFoundException while reading the saved file is handled; other I/O errors and a
     * missing asset reach the caller.
     */
    @Throws(IOException::class)
    suspend fun getCoreJSFromFile(): String {
        return withContext(Dispatchers.IO) {
            val jsFile = "sdk_core.min.js"

            if (isCoreJSFileExist().not()) {
                applicationContext.assets.open(jsFile).bufferedReader()
                    .use(BufferedReader::readText)
            } else {
                // The null result covers the file disappearing between the existence check and the
                // read.
                readCoreJSFile() ?: applicationContext.assets.open(jsFile).bufferedReader()
                    .use(BufferedReader::readText)
            }
        }
    }

    private suspend fun readCoreJSFile(): String? {
        return withContext(Dispatchers.IO) {
            val filePath = getCoreJSFilePath()
            val file = File(filePath)
            try {
                file.inputStream().bufferedReader().use(BufferedReader::readText)
            } catch (e: FileNotFoundException) {
                DraraTixLog.e("Error reading file for path $filePath", e)
                null
            }
        }
    }

    suspend fun writeToCoreJSFile(data: String): Boolean {
        return withContext(Dispatchers.IO) {
            DraraTixLog.d("writetoCoreJSFile")
            val filePath = getCoreJSFilePath()

            writeToFile(filePath, data)
        }
    }

    private suspend fun writeToFile(filePath: String, data: String): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                val file = File(filePath)
                // File.writer opens without append, so existing content is replaced; an
                // IOException is logged and returned as false.
                file.writer().buffered().use { outputStreamWriter ->
                    outputStreamWriter.write(data)
                }
                true
            } catch (e: IOException) {
                DraraTixLog.e("Failed writing to file.")
                false
            }
        }
    }
}
