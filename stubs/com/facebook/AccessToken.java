// Stand-in for the Facebook SDK's AccessToken (outside code not available here): the signed-in
// user's token and its granted permissions. There is none until a login succeeds or a test calls
// setCurrentAccessToken; LoginManager.logOut clears it.
package com.facebook;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class AccessToken {

    public interface AccessTokenRefreshCallback {
        void OnTokenRefreshed(AccessToken accessToken);

        void OnTokenRefreshFailed(FacebookException exception);
    }

    private static volatile AccessToken currentAccessToken;

    private final Set<String> permissions;

    public AccessToken(Collection<String> permissions) {
        this.permissions = Collections.unmodifiableSet(new LinkedHashSet<String>(permissions));
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    /** Null signs out. Also the test hook to start signed in. */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    /**
     * There is no server to refresh against: the callback runs at once, with the current token
     * unchanged, or with an error when there is no token.
     */
    public static void refreshCurrentAccessTokenAsync(AccessTokenRefreshCallback callback) {
        AccessToken token = currentAccessToken;
        if (callback == null) {
            return;
        }
        if (token == null) {
            callback.OnTokenRefreshFailed(new FacebookException("No current access token to refresh"));
        } else {
            callback.OnTokenRefreshed(token);
        }
    }

    @Override
    public String toString() {
        return "AccessToken" + permissions;
    }
}
