/*
 * A test HTTP server built on the JDK's com.sun.net.httpserver. One handler takes every path: it
 * bumps that path's count in hits, adds the fixed extra headers, and answers 200 with the mapped
 * body or 404 with no body.
 */
package app.imagecache

import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import javax.imageio.ImageIO

/** A server on 127.0.0.1 answering each path with its body (404 when none), counting the requests. */
class LocalServer(private val bodies: Map<String, ByteArray>, private val headers: Map<String, String> = emptyMap()) {
    val hits = ConcurrentHashMap<String, Int>()
    /**
     * Port 0 asks for a free ephemeral port, and url reads the bound port back from
     * server.address.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            val path = exchange.requestURI.path
            hits.merge(path, 1, Int::plus)
            val body = bodies[path]
            headers.forEach { (k, v) -> exchange.responseHeaders.add(k, v) }
            // A length of -1 tells HttpServer there is no response body, so 404 replies send none;
            // the extra headers are added to 404 replies as well.
            exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            exchange.responseBody.use { if (body != null) it.write(body) }
        }
        start()
    }

    fun url(path: String) = "http://127.0.0.1:${server.address.port}$path"

    fun stop() = server.stop(0)

    companion object {
        fun png(width: Int, height: Int): ByteArray = ByteArrayOutputStream().also {
            ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", it)
        }.toByteArray()
    }
}
