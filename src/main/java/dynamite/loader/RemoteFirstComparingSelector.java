/*
 * Compares two versions and chooses how to query the second from the first. result.a comes from
 * the source's b, and result.b comes from its a, called with useOrigin false when result.a is
 * nonzero and true when it is 0.
 */
package dynamite.loader;

import android.content.Context;

import com.google.android.gms.dynamite.DynamiteModule;

public final class RemoteFirstComparingSelector implements DynamiteModule.VersionPolicy {
    @Override // com.google.android.gms.dynamite.DynamiteModule.VersionPolicy
    public final DynamiteModule.VersionPolicy.a_3 a(Context context, String moduleName, DynamiteModule.VersionPolicy.b versionSource) throws DynamiteModule.LoadingException {
        DynamiteModule.VersionPolicy.a_3 selectionResult = new DynamiteModule.VersionPolicy.a_3();
        selectionResult.a = versionSource.b(context, moduleName);

        if (selectionResult.a != 0) {
            // For example, if b returns 7, a is asked with false; if a then returns 9, c becomes 1
            // because 7 is less than 9.
            selectionResult.b = versionSource.a(context, moduleName, false);
        } else {
            selectionResult.b = versionSource.a(context, moduleName, true);
        }

        // The higher version wins; on a tie the local module is chosen.
        if (selectionResult.a == 0 && selectionResult.b == 0) {
            selectionResult.c = 0;
        } else if (selectionResult.a >= selectionResult.b) {
            selectionResult.c = -1;
        } else {
            selectionResult.c = 1;
        }

        return selectionResult;
    }
}
