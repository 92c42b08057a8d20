// Stand-in for Play services' dynamic module loader: version lookups and the version policy
// contract. Play services are not on this device and the app bundles no module, so both versions
// are 0 (none).
package com.google.android.gms.dynamite;

import android.content.Context;

public final class DynamiteModule
{
    public static class LoadingException extends Exception
    {
    }

    public interface VersionPolicy
    {
        a_3 a(Context context, String moduleName, b versionSource) throws LoadingException;

        /** The versions of one module: a is the remote (Play services) one, b the local one. */
        interface b
        {
            int a(Context context, String moduleName, boolean useOrigin) throws LoadingException;

            int b(Context context, String moduleName);
        }

        /** A selection: a local version, b remote version, c the choice (-1 local, 1 remote, 0 none). */
        class a_3
        {
            public int a;
            public int b;
            public int c;
        }
    }

    /** The remote module's version; no Play services, so none. */
    public static int zza(Context context, String moduleName, boolean useOrigin) throws LoadingException
    {
        return 0;
    }

    /** The version of the module bundled with the app; none is bundled. */
    public static int getLocalVersion(Context context, String moduleName)
    {
        return 0;
    }
}
