/*
 * Client-side proxy for DynamiteLoaderV2. Both methods write the same four arguments into a parcel
 * from obtainParcel and read an IObjectWrapper from the reply through WrapperReader.
 */
package dynamite.loader;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.common.zzd;

import lib.base.binder.wrapper.WrapperReader;

public final class DynamiteLoaderV2Proxy extends lib.play.services.core.internal.binder.BaseProxy implements DynamiteLoaderV2 {
    public DynamiteLoaderV2Proxy(IBinder iBinder) {
        // The descriptor string is passed to the base proxy together with the binder.
        super(iBinder, "com.google.android.gms.dynamite.IDynamiteLoaderV2");
    }

    @Override // dynamite.loader.DynamiteLoaderV2
    public final IObjectWrapper loadModuleWithWrapper(IObjectWrapper context, String preferredModuleName, int preferredModuleVersion, IObjectWrapper wrapper) throws RemoteException {
        Parcel data = obtainParcel();

        zzd.zza(data, context);
        data.writeString(preferredModuleName);
        data.writeInt(preferredModuleVersion);
        // The second wrapper goes last, after the int; the service reads arguments in this order.
        zzd.zza(data, wrapper);

        // Transaction code 2 is the only difference from createModuleWithWrapper, which sends an
        // identical parcel under code 3.
        return WrapperReader.readObjectWrapper(transactAndReadReply(2, data));
    }

    @Override // dynamite.loader.DynamiteLoaderV2
    public final IObjectWrapper createModuleWithWrapper(IObjectWrapper context, String preferredModuleName, int preferredModuleVersion, IObjectWrapper wrapper) throws RemoteException {
        Parcel data = obtainParcel();
        zzd.zza(data, context);
        data.writeString(preferredModuleName);
        data.writeInt(preferredModuleVersion);
        zzd.zza(data, wrapper);
        // Code 3 is used here. Because the argument layouts match, swapping it with code 2 would
        // run the other remote operation without any error.
        return WrapperReader.readObjectWrapper(transactAndReadReply(3, data));
    }
}
