/*
 * Forwards the two version lookups a selector asks for to DynamiteModule's static methods. Method
 * a goes to DynamiteModule.zza and may throw LoadingException, and method b goes to
 * getLocalVersion and declares no checked exception.
 */
package dynamite.loader;

import android.content.Context;

import com.google.android.gms.dynamite.DynamiteModule;

public final class DynamiteVersionSource implements DynamiteModule.VersionPolicy.b {
    @Override // com.google.android.gms.dynamite.DynamiteModule.VersionPolicy.b
    public final int a(Context context, String moduleName, boolean useOrigin) throws DynamiteModule.LoadingException {
        return DynamiteModule.zza(context, moduleName, useOrigin);
    }

    @Override // com.google.android.gms.dynamite.DynamiteModule.VersionPolicy.b
    public final int b(Context context, String moduleName) {
        return DynamiteModule.getLocalVersion(context, moduleName);
    }
}
