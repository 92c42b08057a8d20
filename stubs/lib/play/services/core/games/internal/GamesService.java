// Stand-in for the Play Games service interface (the bound service's calls).
package lib.play.services.core.games.internal;

import android.os.Bundle;
import android.os.RemoteException;

public interface GamesService
{
    void registerListener(GamesServiceClient.ListenerCallback callback, Bundle clientParams) throws RemoteException;

    void unregisterListener(Bundle clientParams) throws RemoteException;
}
