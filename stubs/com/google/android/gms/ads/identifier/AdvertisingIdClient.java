// Stand-in for Google Play services' advertising-id client (Play services are not available
// here). With no Play services on the device, every lookup fails as the real one does then, until a
// caller gives it an advertising id with setAdvertisingId.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdvertisingIdClient
{
    public static final class Info
    {
        private final String id;
        private final boolean limitAdTrackingEnabled;

        public Info(String id)
        {
            this(id, false);
        }

        public Info(String id, boolean limitAdTrackingEnabled)
        {
            this.id = id;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId()
        {
            return id;
        }

        public boolean isLimitAdTrackingEnabled()
        {
            return limitAdTrackingEnabled;
        }
    }

    private static volatile Info given;

    /** From now on lookups return this id; null for none again. */
    public static void setAdvertisingId(String id)
    {
        given = id != null ? new Info(id) : null;
    }

    public static Info getAdvertisingIdInfo(Context context)
            throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException
    {
        if (given == null) throw new GooglePlayServicesNotAvailableException(1);
        return given;
    }
}
