// Stand-in for the Play Games service client: holds the connected service and the client's
// parameters. No Play services here, so a service exists only where the caller connects one.
package lib.play.services.core.games.internal;

import android.os.Bundle;

import lib.play.services.core.common.api.listener.ListenerReference;

public class GamesServiceClient
{
    public final Bundle clientParams;
    private final GamesService service;

    public GamesServiceClient(GamesService service, Bundle clientParams)
    {
        this.service = service;
        this.clientParams = clientParams;
    }

    public GamesService getService()
    {
        return service;
    }

    /** The service's callback to one registered listener. */
    public static final class ListenerCallback
    {
        public final ListenerReference listener;

        public ListenerCallback(ListenerReference listener)
        {
            this.listener = listener;
        }
    }
}
