// Stand-in for Play services' object wrapper interface: an object handed across Binder as its
// IBinder.
package com.google.android.gms.dynamic;

import android.os.IInterface;

public interface IObjectWrapper extends IInterface
{
}
