/*
 * Implements NetworkController with HttpURLConnection. Each public method funnels into request,
 * which runs on the IO dispatcher, sends an optional JSON body and turns the outcome into a
 * NetworkResponse. Status 400 and above becomes a Failure whose message is the error body; a lower
 * status hands the body to the caller's parse and becomes a Success with headers and content
 * length. An IOException becomes a Failure with code 0, and the connection is disconnected in
 * every case.
 */
package com.draratix.android.sdk.network

import android.content.Context
import com.draratix.android.sdk.utility.DraraTixLog
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.TreeMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** NetworkController over java.net's HttpURLConnection; requests run on the IO dispatcher. */
class HttpNetworkController(private val context: Context) : NetworkController {

    override suspend fun getRequest(url: String, connectionConfiguration: ConnectionConfiguration) =
        request("GET", url, null, connectionConfiguration) { it.bufferedReader().readText() }

    override suspend fun postRequest(url: String, body: String, connectionConfiguration: ConnectionConfiguration) =
        request("POST", url, body, connectionConfiguration) { it.bufferedReader().readText() }

    override suspend fun putRequest(url: String, body: String, connectionConfiguration: ConnectionConfiguration) =
        request("PUT", url, body, connectionConfiguration) { it.bufferedReader().readText() }

    /**
     * The body is read to its end and thrown away, so the Success value is an empty string.
     */
    override suspend fun sendRequest(url: String) =
        request("GET", url, null, ConnectionConfiguration()) { it.readBytes(); "" }

    /**
     * getStream and sendRequest use the default configuration, 30 seconds each for connect and
     * read.
     */
    override suspend fun <T> getStream(url: String, parse: suspend (InputStream) -> T) =
        request("GET", url, null, ConnectionConfiguration(), parse)

    private suspend fun <T> request(
        method: String,
        url: String,
        body: String?,
        configuration: ConnectionConfiguration,
        parse: suspend (InputStream) -> T
    ): NetworkResponse<T> = withContext(Dispatchers.IO) {
        var connection: HttpURLConnection? = null
        try {
            connection = (URL(url).openConnection() as HttpURLConnection).apply {
                requestMethod = method
                connectTimeout = configuration.timeout
                readTimeout = configuration.timeout
                if (body != null) {
                    doOutput = true
                    setRequestProperty("Content-Type", "application/json; charset=utf-8")
                    // The body is encoded as UTF-8, matching the charset in Content-Type, and use
                    // closes the output stream after writing.
                    outputStream.use { it.write(body.toByteArray()) }
                }
            }
            val code = connection.responseCode
            if (code >= 400) {
                val message = connection.errorStream?.use { it.bufferedReader().readText() }
                // Example: a 404 with no error body and no reason phrase yields the message "HTTP
                // 404".
                NetworkResponse.Failure(code, message ?: connection.responseMessage ?: "HTTP $code")
            } else {
                // parse runs inside use, so the stream is closed after it returns; an exception
                // from parse other than IOException is not caught here, though finally still
                // disconnects.
                val value = connection.inputStream.use { parse(it) }
                // Header names match in any case, as on Android.
                val headers = TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER)
                connection.headerFields.forEach { (name, values) -> if (name != null) headers[name] = values }
                // contentLengthLong is -1 when the response does not state a length.
                NetworkResponse.Success(code, value, connection.contentLengthLong, headers)
            }
        } catch (e: IOException) {
            DraraTixLog.e("$method $url failed: ${e.message}")
            // Code 0 tells callers that no HTTP response came back.
            NetworkResponse.Failure(0, e.message ?: e.toString())
        } finally {
            connection?.disconnect()
        }
    }
}
