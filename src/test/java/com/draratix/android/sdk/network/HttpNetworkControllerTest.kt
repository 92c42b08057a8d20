/*
 * Starts an HTTP server on a free loopback port that replies with the request method, a space and
 * the request body, answering 404 for the path /missing and 200 for anything else. It then checks
 * how the controller reports a successful PUT and GET, a 404 reply and a refused connection.
 */
package com.draratix.android.sdk.network

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.ServerSocket
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HttpNetworkControllerTest {
    /**
     * Port 0 lets the system pick a free port, and a backlog of 0 uses the system default, so
     * parallel runs do not clash.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            val reply = (exchange.requestMethod + " " + exchange.requestBody.readBytes().decodeToString()).toByteArray()
            // A GET sends no body, so its reply is "GET " with a trailing space, which is the
            // value and error message the test expects.
            exchange.sendResponseHeaders(if (exchange.requestURI.path == "/missing") 404 else 200, reply.size.toLong())
            exchange.responseBody.use { it.write(reply) }
        }
        start()
    }
    private val base = "http://127.0.0.1:${server.address.port}"
    private val network = HttpNetworkController(RuntimeEnvironment.getApplication())

    @After
    fun stop() = server.stop(0)

    @Test
    fun requestsReturnBodyOrFailure() = runBlocking {
        val put = network.putRequest("$base/v/1", """{"a":1}""", ConnectionConfiguration()) as NetworkResponse.Success
        assertEquals(listOf(200, "PUT {\"a\":1}", true), listOf(put.code, put.value, put.isResponseCodeSuccessful))
        assertEquals("GET ", (network.getRequest("$base/x", ConnectionConfiguration(timeout = 2000)) as NetworkResponse.Success).value)

        val missing = network.getRequest("$base/missing", ConnectionConfiguration()) as NetworkResponse.Failure
        assertEquals(listOf(404, "GET "), listOf(missing.code, missing.errorMessage))
        // The ServerSocket takes a free port and is closed at once, so nothing listens there and
        // the connection is refused. The controller then reports code 0 and an unsuccessful result
        // rather than throwing.
        val closedPort = ServerSocket(0).use { it.localPort }
        val refused = network.sendRequest("http://127.0.0.1:$closedPort/p")
        assertEquals(0, refused.code)
        assertFalse(refused.isResponseCodeSuccessful)
    }
}
