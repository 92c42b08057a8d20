/*
 * Picks by the first nonzero version in the reverse query order of LocalFirstSelector. The
 * source's a with useOrigin true is asked first, and b is asked only when that returns 0.
 */
package dynamite.loader;

import android.content.Context;

import com.google.android.gms.dynamite.DynamiteModule;

public final class RemoteFirstSelector implements DynamiteModule.VersionPolicy {
    @Override // com.google.android.gms.dynamite.DynamiteModule.VersionPolicy
    public final DynamiteModule.VersionPolicy.a_3 a(Context context, String moduleName, DynamiteModule.VersionPolicy.b versionSource) throws DynamiteModule.LoadingException {
        DynamiteModule.VersionPolicy.a_3 selectionResult = new DynamiteModule.VersionPolicy.a_3();

        if ((selectionResult.b = versionSource.a(context, moduleName, true)) != 0) {
            selectionResult.c = 1;
        } else if ((selectionResult.a = versionSource.b(context, moduleName)) != 0) {
            selectionResult.c = -1;
        }

        return selectionResult;
    }
}
