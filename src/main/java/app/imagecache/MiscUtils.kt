package app.imagecache

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.util.DisplayMetrics
import android.view.Surface
import androidx.core.content.ContextCompat
import app.util.compat.CompatUtils
import com.draratix.android.sdk.analytics.ClientErrorControllerIf
import com.draratix.android.sdk.utility.DraraTixLog
import java.io.File
import java.io.IOException
import java.net.URISyntaxException
import java.net.URL
import java.security.MessageDigest
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONException
import org.json.JSONObject

// Utility functions.

private val requestCounter = AtomicInteger(1)

var cachedScale = -1.0f

/**
 * @param [activity] to find screen orientation.
 * @return screen orientation as an [Int] (Landscape := 0, Portrait := 1, ReverseLandscape := 8, ReversePortrait := 9).
 */
fun getScreenOrientation(activity: Activity): Int {
    var orientation: Int
    val rotation = activity.windowManager.defaultDisplay.rotation

    val dm = DisplayMetrics()
    val width: Int
    val height: Int
    activity.windowManager.defaultDisplay.getMetrics(dm)
    width = dm.widthPixels
    height = dm.heightPixels

    // Checks whether the rotation matches the screen's shape. If it does, the device's natural
    // orientation is portrait, so rotation 0 means portrait. For example, rotation 90 with width
    // 1920 and height 1080 gives LANDSCAPE (0). A square screen fails both tests and uses the
    // landscape mapping below.
    if ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && height > width || (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && width > height) {
        orientation = when (rotation) {
            Surface.ROTATION_0 -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            Surface.ROTATION_90 -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            Surface.ROTATION_180 -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
            Surface.ROTATION_270 -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
            else -> {
                DraraTixLog.e("Unknown screen orientation. Defaulting to portrait.")
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
    } else {
        // Natural-landscape devices: rotation 0 is landscape and rotation 90 is portrait. For
        // example, rotation 0 with width 1280 and height 800 gives LANDSCAPE.
        orientation = when (rotation) {
            Surface.ROTATION_0 -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            Surface.ROTATION_90 -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            Surface.ROTATION_180 -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
            Surface.ROTATION_270 -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
            else -> {
                DraraTixLog.e("Unknown screen orientation. Defaulting to landscape.")
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
        }
    }

    return orientation
}

/**
 * Computes the MD5 digest of a [String] as hex.
 * @param [data] takes a String.
 * @return Hex representation of the MD5 digest of the [String].
 */
internal fun md5Hex(data: String): String {
    val md = MessageDigest.getInstance("MD5")
    // Kotlin's toByteArray encodes as UTF-8, so the same text always hashes the same across
    // platforms.
    val digest = md.digest(data.toByteArray())
    // %02x gives exactly two lowercase hex characters per byte, negative bytes included. The
    // 16-byte digest therefore yields 32 characters.
    return digest.fold("") { string, byteCharacter -> string + String.format("%02x", byteCharacter) }
}

internal fun hasStoragePermission(context: Context) : Boolean{
    return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
}

/**
 * Gets the permissions requested in the AndroidManifest file.
 * @param context to get package info.
 * @return list of permissions.
 */
fun getRequestedPermissions(context: Context): List<String> {
    val array = ArrayList<String>()
    // requestedPermissions is null when the manifest declares no permissions. In that case the
    // result is an empty list.
    val requestedPermissions = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions
    if (requestedPermissions != null) {
        for (s in requestedPermissions) {
            array.add(s)
        }
    }
    return array
}

/**
 * Sends a message to the media scanner registering a file, should be used if it is required the file appears in the
 * gallery to the user.
 * @param context used to send the broadcast.
 * @param path to find path to file for changing to [Uri].
 */
fun scanMediaFile(context: Context, path: String) {
    val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
    val outputFileUri = Uri.fromFile(File(path))
    mediaScanIntent.data = outputFileUri
    context.sendBroadcast(mediaScanIntent)
}

/**
 * Validates url string from json object and returns the default string if it's invalid.
 *
 * @param jsonObject JSON object with string to validate.
 * @param key for getting string from JSON.
 * @param defaultString A valid URL fragment to use as a default.
 * @param shouldReportError to send errors if the string was invalid.
 * @param clientErrorController to send errors if the string was invalid.
 * @return valid URL string or the default string if the URL was invalid.
 */
internal fun validateUrl(
    jsonObject: JSONObject,
    key: String,
    defaultString: String?,
    shouldReportError: Boolean,
    clientErrorController: ClientErrorControllerIf
): String? {
    try {
        // Probes for the key. A missing key returns the default silently, without logging or error
        // reporting.
        jsonObject[key]
    } catch (e: JSONException) {
        return defaultString
    }

    val urlString = CompatUtils.getStringOrNull(jsonObject, key)
    // A null or empty value falls back to the default and is only logged at debug level, never
    // reported.
    return if (urlString.isNullOrEmpty()) {
        DraraTixLog.d("URL for $key is null or empty")
        defaultString
    } else {
        // Ensure the string is a valid URL
        val url = try {
            // MalformedURLException is an IOException. A missing or unknown scheme, such as
            // "example.com/x", fails here.
            URL(urlString)
        } catch (e: IOException) {
            if (shouldReportError) {
                val errorMessage = "URL for $key is invalid"
                DraraTixLog.e(errorMessage)
                clientErrorController.sendClientError(DraraTixErrorType.HYPRErrorTypeJSONParsingFailure, errorMessage, 3)
            }
            null
        }

        // Only pass the URL if it is valid. Will discard URL's that contain illegal invalid characters.
        if (url != null) {
            try {
                url.toURI()
            } catch (e: URISyntaxException) {
                if (shouldReportError) {
                    val errorMessage = "URL for $key contains invalid characters"
                    DraraTixLog.e(errorMessage)
                    clientErrorController.sendClientError(DraraTixErrorType.HYPRErrorTypeJSONParsingFailure, errorMessage, 3)
                }
                return defaultString
            }
        }
        // Returns the original string, not a normalized form of the parsed URL.
        if (url != null) urlString else defaultString
    }
}

/**
 * Parses this HTML string with Html.fromHtml, using CSS colors on Android N and above.
 */
fun String.fromHtml(): Spanned {
    // The overload taking flags only exists from API 24 (N), so older releases use the
    // single-argument form.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(this, Html.FROM_HTML_OPTION_USE_CSS_COLORS)
    } else {
        @Suppress("DEPRECATION")
        Html.fromHtml(this)
    }
}
