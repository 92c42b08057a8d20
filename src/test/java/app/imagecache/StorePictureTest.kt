/*
 * Drives the picture store from createStorePictureManager against a LocalServer that serves a 4x4
 * PNG and a non-image body, with a Content-Disposition filename on every reply. At the default SDK
 * level the picture is written through the content resolver to a MediaStore URI. At SDK 28 it goes
 * to a file that is then announced to the media scanner. The remaining tests map each kind of
 * failure to its PictureErrorType code.
 */
package app.imagecache

import android.content.Intent
import android.net.Uri
import android.os.Build
import app.factory.createStorePictureManager
import app.media.image.Result
import com.draratix.android.sdk.network.HttpNetworkController
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.OutputStream
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBitmapFactory
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class StorePictureTest {
    private val server = LocalServer(
        mapOf("/pic.png" to LocalServer.png(4, 4), "/broken.png" to "garbage".toByteArray()),
        mapOf("Content-Disposition" to "attachment; filename=\"sunset.png\"")
    )
    private val context = RuntimeEnvironment.getApplication()
    private val network = HttpNetworkController(context)

    @After
    fun stop() = server.stop()

    @Test
    fun pictureGoesToMediaStoreOnNewApis() = runBlocking {
        val written = ByteArrayOutputStream()
        // Robolectric hands this stream to whoever opens the MediaStore URI, so the bytes written
        // can be measured; the Success value is that URI's path.
        shadowOf(context.contentResolver).registerOutputStream(Uri.parse("content://media/external_primary/images/media/1"), written)
        val saved = createStorePictureManager(network, context).storePicture(server.url("/pic.png")) as Result.Success
        assertEquals("/external_primary/images/media/1", saved.value)
        assertTrue(written.size() > 0)
    }

    @Test
    fun pictureGoesToFileOnOldApisAndIsScanned() = runBlocking {
        // SDK_INT is lowered only while the manager is built, which is enough for the old-API file
        // path to be used later; finally restores it even if construction throws.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 28)
        val pictures = try {
            createStorePictureManager(network, context)
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)
        }
        val saved = pictures.storePicture(server.url("/pic.png")) as Result.Success
        // The file name comes from the Content-Disposition header, not from the /pic.png path.
        assertEquals("sunset.png", File(saved.value).name)
        assertTrue(File(saved.value).length() > 0)
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(context).broadcastIntents.last().action)
    }

    @Test
    fun badPicturesGiveFailureCodes() = runBlocking {
        ShadowBitmapFactory.setAllowInvalidImageData(false)
        val pictures = createStorePictureManager(network, context)
        // Expected order: an undecodable body gives FAILED_TO_DECODE, a 404 gives
        // FAILED_TO_STORE_TO_DOWNLOAD, and a string that is not a URL gives INVALID_URI.
        val codes = listOf("/broken.png", "/none.png").map { (pictures.storePicture(server.url(it)) as Result.Failure).code } +
            (pictures.storePicture("not a url") as Result.Failure).code
        assertEquals(
            listOf(StorePictureManager.PictureErrorType.FAILED_TO_DECODE, StorePictureManager.PictureErrorType.FAILED_TO_STORE_TO_DOWNLOAD, StorePictureManager.PictureErrorType.INVALID_URI).map { it.code },
            codes
        )
    }

    @Test
    fun pictureThatCannotBeWrittenIsAFailure() = runBlocking {
        // Every write throws while the PNG itself is valid, so only saving can fail, and the
        // result is FAILED_TO_STORE_TO_DISK.
        val full = object : OutputStream() { override fun write(b: Int) = throw IOException("disk full") }
        shadowOf(context.contentResolver).registerOutputStream(Uri.parse("content://media/external_primary/images/media/1"), full)
        val failed = createStorePictureManager(network, context).storePicture(server.url("/pic.png")) as Result.Failure
        assertEquals(StorePictureManager.PictureErrorType.FAILED_TO_STORE_TO_DISK.code, failed.code)
    }
}
