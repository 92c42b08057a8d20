// Stand-in for the Facebook SDK's LoginManager (outside code not available here): there is no
// account until a login completes. logInWithReadPermissions only records the pending request;
// its result arrives when the activity passes the result for CallbackManagerImpl.LOGIN_REQUEST_CODE
// to CallbackManager.onActivityResult. A test plays the sign-in screen with testResultIntent
// (granted and declined permissions), RESULT_CANCELED, or CallbackManagerImpl.testErrorIntent.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class LoginManager {

    private static final String EXTRA_GRANTED = "com.facebook.stub.GRANTED_PERMISSIONS";
    private static final String EXTRA_DECLINED = "com.facebook.stub.DECLINED_PERMISSIONS";

    private static LoginManager instance;

    private Set<String> pendingPermissions;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /** Signs out: the current access token becomes null. */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    /** Starts a login asking for these permissions; any earlier pending login is replaced. */
    public synchronized void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        pendingPermissions = Collections.unmodifiableSet(new LinkedHashSet<String>(permissions));
    }

    /**
     * On success the granted permissions become the current access token and the callback gets a
     * LoginResult with the declined ones. A result with no login pending is not taken.
     */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.LOGIN_REQUEST_CODE,
                new CallbackManagerImpl.Callback() {
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        return finishLogin(resultCode, data, callback);
                    }
                });
    }

    private boolean finishLogin(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        synchronized (this) {
            if (pendingPermissions == null) {
                return false;
            }
            pendingPermissions = null;
        }
        FacebookException error = CallbackManagerImpl.errorOf(resultCode, data);
        if (error != null) {
            callback.onError(error);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else {
            AccessToken.setCurrentAccessToken(new AccessToken(listExtra(data, EXTRA_GRANTED)));
            callback.onSuccess(new LoginResult(new LinkedHashSet<String>(listExtra(data, EXTRA_DECLINED))));
        }
        return true;
    }

    private static List<String> listExtra(Intent data, String name) {
        List<String> list = data.getStringArrayListExtra(name);
        return list != null ? list : Collections.<String>emptyList();
    }

    /** Test hook: the permissions of the pending login, or null when none is pending. */
    public static Set<String> testPendingPermissions() {
        LoginManager manager = getInstance();
        synchronized (manager) {
            return manager.pendingPermissions;
        }
    }

    /** Test hook: the result Intent of a login where the user granted and declined these. */
    public static Intent testResultIntent(Collection<String> granted, Collection<String> declined) {
        return new Intent()
                .putStringArrayListExtra(EXTRA_GRANTED, new ArrayList<String>(granted))
                .putStringArrayListExtra(EXTRA_DECLINED, new ArrayList<String>(declined));
    }
}
