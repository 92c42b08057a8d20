// Stand-in for the Facebook SDK's CallbackManager implementation (outside code not available
// here): keeps one result handler per request code and routes activity results to it. Login and
// dialogs register here; an error extra in the result Intent (see testErrorIntent) means failure.
package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookException;

import java.util.HashMap;
import java.util.Map;

public final class CallbackManagerImpl implements CallbackManager {

    /** Request codes the activity sees for each kind of pending request. */
    public static final int LOGIN_REQUEST_CODE = 64206;
    public static final int SHARE_REQUEST_CODE = 64207;
    public static final int GAME_REQUEST_REQUEST_CODE = 64208;

    private static final String EXTRA_ERROR = "com.facebook.stub.ERROR";

    public interface Callback {
        /** Returns true when the result was for a request this handler had started. */
        boolean onActivityResult(int resultCode, Intent data);
    }

    private final Map<Integer, Callback> callbacks = new HashMap<Integer, Callback>();

    /** A later registration for the same request code replaces the earlier one. */
    public synchronized void registerCallback(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback;
        synchronized (this) {
            callback = callbacks.get(requestCode);
        }
        return callback != null && callback.onActivityResult(resultCode, data);
    }

    /** Test hook: the result Intent of a login or dialog that failed with this message. */
    public static Intent testErrorIntent(String message) {
        return new Intent().putExtra(EXTRA_ERROR, message);
    }

    /**
     * The error a result carries: its error extra, or no Intent at all on a result that was not
     * cancelled. Null when there is none.
     */
    public static FacebookException errorOf(int resultCode, Intent data) {
        if (data != null && data.hasExtra(EXTRA_ERROR)) {
            return new FacebookException(data.getStringExtra(EXTRA_ERROR));
        }
        if (data == null && resultCode != Activity.RESULT_CANCELED) {
            return new FacebookException("No result returned");
        }
        return null;
    }
}
