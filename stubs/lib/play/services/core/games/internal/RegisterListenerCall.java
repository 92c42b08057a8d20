// Stand-in for Play services' listener registration call, run against the connected client.
package lib.play.services.core.games.internal;

import android.os.RemoteException;

import lib.play.services.core.common.api.listener.ListenerReference;
import lib.play.services.core.tasks.TaskResultSource;

/**
 * Holds a listener reference; subclasses complete the Void task in execute.
 */
public abstract class RegisterListenerCall<L>
{
    public final ListenerReference listenerReference;

    protected RegisterListenerCall(ListenerReference listenerReference)
    {
        this.listenerReference = listenerReference;
    }

    public abstract void execute(GamesServiceClient client, TaskResultSource<Void> taskCompletionSource) throws RemoteException, SecurityException;
}
