/*
 * Compares two versions from the source and always queries both: result.a comes from the source's
 * b, and result.b comes from its a with useOrigin true.
 */
package dynamite.loader;

import android.content.Context;

import com.google.android.gms.dynamite.DynamiteModule;

public final class LocalFirstComparingSelector implements DynamiteModule.VersionPolicy {
    @Override // com.google.android.gms.dynamite.DynamiteModule.VersionPolicy
    public final DynamiteModule.VersionPolicy.a_3 a(Context context, String moduleName, DynamiteModule.VersionPolicy.b versionSource) throws DynamiteModule.LoadingException {
        DynamiteModule.VersionPolicy.a_3 result = new DynamiteModule.VersionPolicy.a_3();
        result.a = versionSource.b(context, moduleName);
        result.b = versionSource.a(context, moduleName, true);

        if (result.a == 0 && result.b == 0) {
            result.c = 0;
        } else if (result.b >= result.a) {
            result.c = 1;
        } else {
            result.c = -1;
        }

        return result;
    }
}
