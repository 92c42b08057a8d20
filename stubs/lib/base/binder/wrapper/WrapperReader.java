// Stand-in for Play services' reply reader of object wrappers.
package lib.base.binder.wrapper;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.dynamic.IObjectWrapper;

public final class WrapperReader
{
    /** Reads a wrapper's binder from the reply, then recycles the reply. */
    public static IObjectWrapper readObjectWrapper(Parcel reply)
    {
        IBinder binder = reply.readStrongBinder();
        reply.recycle();
        if (binder == null)
        {
            return null;
        }
        IInterface local = binder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
        if (local instanceof IObjectWrapper)
        {
            return (IObjectWrapper) local;
        }
        return () -> binder;
    }
}
