package com.draratix.android.sdk.network

import java.io.InputStream

/** The SDK's HTTP client. */
interface NetworkController {
    /** GETs [url] and returns its body as text. */
    suspend fun getRequest(url: String, connectionConfiguration: ConnectionConfiguration): NetworkResponse<String>

    /** POSTs [body] (JSON) to [url]. */
    suspend fun postRequest(url: String, body: String, connectionConfiguration: ConnectionConfiguration): NetworkResponse<String>

    /** PUTs [body] (JSON) to [url]. */
    suspend fun putRequest(url: String, body: String, connectionConfiguration: ConnectionConfiguration): NetworkResponse<String>

    /** Sends a GET to [url] whose body is not needed, such as a tracking pixel. */
    suspend fun sendRequest(url: String): NetworkResponse<String>

    /** GETs [url] and hands its body stream to [parse], whose result the Success carries. */
    suspend fun <T> getStream(url: String, parse: suspend (InputStream) -> T): NetworkResponse<T>
}
