package app.adview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands each sent message to the listeners registered for its type, in registration order. A
 * message that no listener takes is kept as pendingMessage, to be sent again on resume.
 */
public class MessageBus {
    public ServiceMessage pendingMessage;
    private final Map<String, List<MessageListener>> listeners = new HashMap<>();

    public synchronized void register(String type, MessageListener listener) {
        List<MessageListener> list = listeners.get(type);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(type, list);
        }
        list.add(listener);
    }

    public void send(ServiceMessage message) {
        List<MessageListener> targets;
        synchronized (this) {
            List<MessageListener> list = listeners.get(message.type);
            targets = list == null ? null : new ArrayList<>(list);
        }
        if (targets == null) {
            pendingMessage = message;
            return;
        }
        for (MessageListener listener : targets) {
            listener.onMessage(message);
        }
    }
}
