/*
 * Declares a two-call binder interface. Both calls take a context wrapper, a module name, a
 * version and a second wrapper, and return an IObjectWrapper.
 */
package dynamite.loader;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface DynamiteLoaderV2 extends IInterface {
    IObjectWrapper loadModuleWithWrapper(IObjectWrapper context, String preferredModuleName, int preferredModuleVersion, IObjectWrapper wrapper) throws RemoteException;

    IObjectWrapper createModuleWithWrapper(IObjectWrapper context, String preferredModuleName, int preferredModuleVersion, IObjectWrapper wrapper) throws RemoteException;
}
