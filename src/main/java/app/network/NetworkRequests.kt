package app.network

import com.draratix.android.sdk.network.ConnectionConfiguration
import com.draratix.android.sdk.network.NetworkController
import com.draratix.android.sdk.network.NetworkResponse
import java.io.InputStream

/** GET requests whose body is read by the caller's parser, and JSON posts. */
object NetworkRequests {
    /** GETs [url] and returns its body as text. */
    suspend fun getRequest(networkController: NetworkController, url: String): NetworkResponse<String> =
        networkController.getRequest(url, ConnectionConfiguration())

    /** POSTs the JSON [body] to [url]. */
    suspend fun postJson(networkController: NetworkController, url: String, body: String): NetworkResponse<String> =
        networkController.postRequest(url, body, ConnectionConfiguration())

    suspend fun <T> getRequest(
        networkController: NetworkController,
        url: String,
        parseResponse: (InputStream) -> T
    ): NetworkResponse<T> = networkController.getStream(url) { parseResponse(it) }
}

/** [NetworkRequests.getRequest] as a top-level function. */
suspend fun <T> fetch(networkController: NetworkController, url: String, parse: (InputStream) -> T): NetworkResponse<T> =
    NetworkRequests.getRequest(networkController, url, parse)

/**
 * Downloads a video and hands its stream to [write]; the Success carries what [write] returned and
 * the length the server announced. With no controller the download fails.
 */
suspend fun NetworkController?.downloadVideo(url: String, write: suspend (InputStream) -> Boolean): NetworkResponse<Boolean> =
    this?.getStream(url, write) ?: NetworkResponse.Failure(0, "No network controller")

/** POSTs the JSON [body] to [url]. */
suspend fun NetworkController.post(url: String, body: String): NetworkResponse<String> =
    NetworkRequests.postJson(this, url, body)
