/*
 * An unregistering call: execute asks the client's service to unregister listeners for
 * client.clientParams, then completes the task with true.
 */
package games.model;

import android.os.RemoteException;

import lib.play.services.core.common.api.listener.ListenerReference;
import lib.play.services.core.games.internal.GamesServiceClient;
import lib.play.services.core.games.internal.UnregisterListenerCall;
import lib.play.services.core.tasks.TaskResultSource;

public final class BooleanResultTask extends UnregisterListenerCall<lib.play.services.core.games.event.listener.GameEventListener> {
    public BooleanResultTask(ListenerReference.Key listenerKey) {
        super(listenerKey);
    }

    @Override // lib.play.services.core.games.internal.UnregisterListenerCall
    public final void execute(GamesServiceClient client, TaskResultSource<Boolean> taskCompletionSource) throws RemoteException, SecurityException {
        client.getService().unregisterListener(client.clientParams);
        // This line is reached only if unregisterListener returns. A RemoteException or
        // SecurityException skips it and propagates, so this method never sets false.
        taskCompletionSource.task.setResult(true);
    }
}
