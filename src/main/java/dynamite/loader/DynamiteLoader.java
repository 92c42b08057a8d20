/*
 * Declares the binder interface for a module loader service with five calls: two return an
 * IObjectWrapper for a named module, and three return int versions, each able to throw
 * RemoteException.
 */
package dynamite.loader;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface DynamiteLoader extends IInterface {
    IObjectWrapper loadModule(IObjectWrapper context, String moduleName, int requestorVersion) throws RemoteException;

    int getModuleVersion(IObjectWrapper context, String moduleName, boolean useOrigin) throws RemoteException;

    int getVersion() throws RemoteException;

    int getRemoteModuleVersion(IObjectWrapper context, String moduleName, boolean useOrigin) throws RemoteException;

    IObjectWrapper loadModuleByVersion(IObjectWrapper context, String moduleName, int requestorVersion) throws RemoteException;
}
