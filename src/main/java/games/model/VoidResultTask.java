/*
 * A registering call: execute wraps listenerHolder in a GamesServiceClient.ListenerCallback,
 * registers it with the client's service under client.clientParams, and completes the task with
 * null.
 */
package games.model;

import android.os.RemoteException;

import lib.play.services.core.common.api.listener.ListenerReference;
import lib.play.services.core.games.internal.GamesServiceClient;
import lib.play.services.core.games.internal.RegisterListenerCall;
import lib.play.services.core.tasks.TaskResultSource;

public final class VoidResultTask extends RegisterListenerCall<lib.play.services.core.games.event.listener.GameEventListener> {
    /**
     * Kept separately from the reference given to the superclass; this is the one wrapped in the
     * callback at registration.
     */
    public final ListenerReference listenerHolder;

    public VoidResultTask(ListenerReference reference, ListenerReference holder) {
        super(reference);
        this.listenerHolder = holder;
    }

    @Override // lib.play.services.core.games.internal.RegisterListenerCall
    public final void execute(GamesServiceClient client, TaskResultSource<Void> taskCompletionSource) throws RemoteException, SecurityException {
        // A null client ends in a NullPointerException before any service call.
        if (client == null) {
            throw null;
        }

        GamesServiceClient.ListenerCallback callback = new GamesServiceClient.ListenerCallback(listenerHolder);
        client.getService().registerListener(callback, client.clientParams);

        taskCompletionSource.task.setResult(null);
    }
}
