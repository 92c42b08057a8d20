/*
 * Implements DynamiteLoader as a client-side binder proxy. Each method fills a request parcel from
 * obtainParcel, sends it with transactAndReadReply under a fixed transaction code, and decodes the
 * reply. Methods returning a module read an IObjectWrapper through WrapperReader, while version
 * methods read one int and recycle the reply parcel.
 */
package dynamite.loader;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.common.zzd;

import lib.base.binder.wrapper.WrapperReader;

public final class DynamiteLoaderProxy extends lib.play.services.core.internal.binder.BaseProxy implements DynamiteLoader {
    public DynamiteLoaderProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.dynamite.IDynamiteLoader");
    }

    @Override // dynamite.loader.DynamiteLoader
    public final IObjectWrapper loadModule(IObjectWrapper context, String moduleName, int requestorVersion) throws RemoteException {
        Parcel data = obtainParcel();
        // Arguments go in the order context, module name, then an int. Parcels are read
        // positionally, so reordering these writes breaks the call.
        zzd.zza(data, context);
        data.writeString(moduleName);
        data.writeInt(requestorVersion);

        // Code 2 selects this call. The codes used in this class, 2 to 6, do not follow the
        // interface's declaration order, so each code must stay paired with its method.
        return WrapperReader.readObjectWrapper(transactAndReadReply(2, data));
    }

    @Override // dynamite.loader.DynamiteLoader
    public final int getModuleVersion(IObjectWrapper context, String moduleName, boolean useOrigin) throws RemoteException {
        Parcel data = obtainParcel();
        zzd.zza(data, context);
        data.writeString(moduleName);
        // The boolean travels as an int, 1 for true and 0 for false.
        data.writeInt(useOrigin ? 1 : 0);

        Parcel moduleVersionParcel = transactAndReadReply(3, data);
        int moduleVersion = moduleVersionParcel.readInt();
        moduleVersionParcel.recycle();

        return moduleVersion;
    }

    @Override // dynamite.loader.DynamiteLoader
    public final int getVersion() throws RemoteException {
        // No arguments are written, so the request carries only what obtainParcel puts in it.
        Parcel versionParcel = transactAndReadReply(6, obtainParcel());

        int version = versionParcel.readInt();
        versionParcel.recycle();

        return version;
    }

    @Override // dynamite.loader.DynamiteLoader
    public final int getRemoteModuleVersion(IObjectWrapper context, String moduleName, boolean useOrigin) throws RemoteException {
        Parcel data = obtainParcel();
        zzd.zza(data, context);
        data.writeString(moduleName);
        data.writeInt(useOrigin ? 1 : 0);

        Parcel versionParcel = transactAndReadReply(5, data);
        int remoteVersion = versionParcel.readInt();
        versionParcel.recycle();

        return remoteVersion;
    }

    @Override // dynamite.loader.DynamiteLoader
    public final IObjectWrapper loadModuleByVersion(IObjectWrapper context, String moduleName, int requestorVersion) throws RemoteException {
        Parcel data = obtainParcel();
        zzd.zza(data, context);
        data.writeString(moduleName);
        data.writeInt(requestorVersion);

        return WrapperReader.readObjectWrapper(transactAndReadReply(4, data));
    }
}
