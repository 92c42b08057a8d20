/*
 * Passes custom messages on to the listener registered for their type. Each message's type and
 * text are read at once, and a Runnable given to k0.l logs them and calls the listener for that
 * type, if one is registered.
 */
package app.adview;

import androidx.core.util.Preconditions;

import org.json.JSONObject;

public class CustomMessageHandler implements MessageListener {

    public CustomMessageHandler() {
        Preconditions.e("CustomMessage.controller_send", this);
    }

    @Override
    public void onMessage(ServiceMessage sm) {
        JSONObject params = sm.data;
        // These are read here, outside the Runnable, so that the final locals can be captured by
        // it.
        final String type = params.optString("type");
        final String text = params.optString("message");

        com.adcolony.sdk.k0.l(new Runnable() {

            @Override
            public void run() {
                Logger.log(0, LogConstants.INFO.level, "Received custom message " + text + " of type " + type, LogConstants.INFO.forced);

                // Runtime exceptions from the lookup or the listener are caught here and go no
                // further than the Runnable.
                try {
                    CustomMessageListener listener = Preconditions.n().customMessageListeners.get(type);
                    if (listener != null) {
                        listener.onCustomMessage(new CustomMessage(type, text));
                    }
                } catch (RuntimeException e) {}
            }
        });
    }
}
