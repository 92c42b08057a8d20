/*
 * Runs HTTP requests on a thread pool and answers each request's message with a JSON reply holding
 * its url, success flag, status, body, size and response headers. The constructor takes the user
 * agent from the shared device info and, when none is known yet, gives a UserAgentLoader to k0.l.
 * Requests run only when this object's user agent is non-empty; otherwise they are pushed onto the
 * pending list. A rejected execution is logged and answered at once through onResponse, with no
 * headers.
 */
package app.adview;

import android.content.Context;

import androidx.core.util.Preconditions;

import app.common.text.util.Strings;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class DownloadManager implements HttpRequest.HttpRequestListener {

    public BlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
    /**
     * Because the work queue is unbounded, at most the 4 core threads run at once, and further
     * tasks wait in the queue.
     */
    public ThreadPoolExecutor executor = new ThreadPoolExecutor(4, 16, 60, TimeUnit.SECONDS, queue);
    public String userAgent;
    /**
     * Holds the requests that were deferred for lack of a user agent; push adds to the front, so
     * the newest comes first.
     */
    public LinkedList<HttpRequest> pending = new LinkedList<>();

    public DownloadManager() {
        DeviceInfo info = Preconditions.n().getDeviceInfo();
        if (info.userAgent == null) {
            Context context = Preconditions.k();
            if (context != null) {
                com.adcolony.sdk.k0.l(new UserAgentLoader(info, context));
            }
        }

        // Reads the value as it stands at this moment; if it is still null, download parks
        // requests in pending.
        this.userAgent = info.userAgent;
    }

    @Override
    public void onResponse(HttpRequest request, ServiceMessage message, Map<String, List<String>> headers) {
        JSONObject reply = new JSONObject();
        Preconditions.h(reply, "url", request.url);
        Preconditions.m(reply, "success", request.success);
        Preconditions.l(reply, "status", request.status);
        Preconditions.h(reply, "body", request.body);
        Preconditions.l(reply, "size", request.size);

        if(headers != null) {
            JSONObject replyHeaders = new JSONObject();
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                // Strip the surrounding brackets of the list's string form
                String headerField = entry.getValue().toString();
                // For example, a value list printed as [text/html] becomes text/html, and [a, b]
                // becomes a, b.
                String value = headerField.substring(1, headerField.length() - 1);
                if (entry.getKey() != null) Preconditions.h(replyHeaders, entry.getKey(), value);
            }
            Preconditions.j(reply, "headers", replyHeaders);
        }

        // The reply goes to the message that carried the request, whether the request ran or was
        // rejected.
        message.reply(reply).send();
    }

    public void download(HttpRequest download) {
        // A null or empty user agent sends the request to pending instead of running it.
        if (this.userAgent != null && !this.userAgent.equals("")) {
            try {
                executor.execute(download);
            } catch (RejectedExecutionException e) {
                StringBuilder sb = Strings.newBuilder("RejectedExecutionException: ThreadPoolExecutor unable to ");
                sb.append(Strings.newBuilder("execute download for url ").append(download.url).toString());
                Logger.log(0, LogConstants.DEVICE.level, sb.toString(), LogConstants.DEVICE.forced);
                // Answers with whatever fields the request holds at this point, so the sender
                // still gets a reply.
                this.onResponse(download, download.message, null);
            }
        } else {
            pending.push(download);
        }
    }
}
