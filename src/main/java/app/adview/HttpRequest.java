/*
 * Runs one download of the url taken from the message, on whatever thread runs it, storing status,
 * body and size in public fields and then calling the listener. Headers reach the listener only
 * when the whole read succeeded; after an IOException they are null. The fields start as status 0,
 * empty body, size 0 and success false, so whatever the failure left unset keeps those values.
 */
package app.adview;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

/**
 * A download the ad core asked for with a message (its "url"); run on the download pool, it
 * fills the result fields and hands them to the listener.
 */
public class HttpRequest implements Runnable {

    public interface HttpRequestListener {
        void onResponse(HttpRequest request, ServiceMessage message, Map<String, List<String>> headers);
    }

    public final ServiceMessage message;
    public final HttpRequestListener listener;
    public String url;
    public boolean success;
    public int status;
    public String body = "";
    public int size;

    public HttpRequest(ServiceMessage message, HttpRequestListener listener) {
        this.message = message;
        this.listener = listener;
        this.url = message.data.optString("url");
    }

    @Override
    public void run() {
        Map<String, List<String>> headers = null;
        try {
            URLConnection connection = new URL(url).openConnection();
            // Non-HTTP connections have no response code, so they are treated as 200.
            status = connection instanceof HttpURLConnection ? ((HttpURLConnection) connection).getResponseCode() : HttpURLConnection.HTTP_OK;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // For an HTTP error status such as 404, getInputStream throws, so status is kept while
            // the body stays empty and success stays false.
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                // Reads in 4096-byte chunks until read returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
            body = out.toString("UTF-8");
            // The byte count, which can exceed the decoded string's length when the text has
            // multi-byte UTF-8 characters.
            size = out.size();
            // Integer division keeps only the status class: 204 / 100 = 2 counts as success, 304 /
            // 100 = 3 does not.
            success = status / 100 == 2;
            headers = connection.getHeaderFields();
        } catch (IOException e) {
            Logger.log(0, LogConstants.DEVICE.level, "Download of " + url + " failed: " + e, LogConstants.DEVICE.forced);
        }
        // Outside the try, so the listener also hears about downloads that failed with an
        // IOException.
        listener.onResponse(this, message, headers);
    }
}
