// Stand-in for Play services' listener removal call, run against the connected client.
package lib.play.services.core.games.internal;

import android.os.RemoteException;

import lib.play.services.core.common.api.listener.ListenerReference;
import lib.play.services.core.tasks.TaskResultSource;

/**
 * Holds a listener key; subclasses complete the Boolean task in execute.
 */
public abstract class UnregisterListenerCall<L>
{
    public final ListenerReference.Key listenerKey;

    protected UnregisterListenerCall(ListenerReference.Key listenerKey)
    {
        this.listenerKey = listenerKey;
    }

    public abstract void execute(GamesServiceClient client, TaskResultSource<Boolean> taskCompletionSource) throws RemoteException, SecurityException;
}
