/*
 * Picks by the first nonzero version. The source's b is queried first, and its a is queried with
 * useOrigin true only when b returns 0.
 */
package dynamite.loader;

import android.content.Context;

import com.google.android.gms.dynamite.DynamiteModule;

public final class LocalFirstSelector implements DynamiteModule.VersionPolicy {
    @Override // com.google.android.gms.dynamite.DynamiteModule.VersionPolicy
    public final DynamiteModule.VersionPolicy.a_3 a(Context context, String moduleName, DynamiteModule.VersionPolicy.b versionSource) throws DynamiteModule.LoadingException {
        DynamiteModule.VersionPolicy.a_3 selectionResult = new DynamiteModule.VersionPolicy.a_3();

        if ((selectionResult.a = versionSource.b(context, moduleName)) != 0) {
            selectionResult.c = -1;
        } else if ((selectionResult.b = versionSource.a(context, moduleName, true)) != 0) {
            selectionResult.c = 1;
        }

        return selectionResult;
    }
}
