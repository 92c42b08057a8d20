// Stand-in for Google Play services' exception for absent Play services (not available here).
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception
{
    public final int errorCode;

    public GooglePlayServicesNotAvailableException(int errorCode)
    {
        this.errorCode = errorCode;
    }
}
