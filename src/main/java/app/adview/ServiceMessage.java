package app.adview;

import androidx.core.util.Preconditions;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * A JSON message between the ad core and the runtime, sent over the controller's message bus.
 */
public class ServiceMessage {
    private static final AtomicInteger count = new AtomicInteger();

    public final String type;
    public final int module;
    public final int id = count.incrementAndGet();
    public JSONObject data;

    public ServiceMessage(String type, int module, JSONObject data) {
        this.type = type;
        this.module = module;
        this.data = data != null ? data : new JSONObject();
    }

    /** The answer to this message, carrying its id and type. */
    public ServiceMessage reply(JSONObject data) {
        ServiceMessage reply = new ServiceMessage("reply", module, data);
        Preconditions.l(reply.data, "m_origin", id);
        Preconditions.h(reply.data, "m_type", type);
        return reply;
    }

    public void send() {
        Preconditions.n().messageSender.send(this);
    }
}
