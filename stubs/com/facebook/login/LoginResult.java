// Stand-in for the Facebook SDK's LoginResult (outside code not available here): what a successful
// login hands to its callback; the token itself is AccessToken's current one.
package com.facebook.login;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class LoginResult {

    private final Set<String> recentlyDeniedPermissions;

    public LoginResult(Set<String> recentlyDeniedPermissions) {
        this.recentlyDeniedPermissions =
                Collections.unmodifiableSet(new LinkedHashSet<String>(recentlyDeniedPermissions));
    }

    /** The permissions the user declined in this login. */
    public Set<String> getRecentlyDeniedPermissions() {
        return recentlyDeniedPermissions;
    }
}
