// Stand-in for the Facebook SDK's FacebookDialogBase (outside code not available here): a dialog
// that, on show, asks its mode handlers in order for the first that can show the content, makes
// that handler's AppCall the pending call, and later turns the activity result for its request
// code into onSuccess / onCancel / onError on the callback registered with registerCallback.
package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collections;
import java.util.List;

public abstract class FacebookDialogBase<CONTENT, RESULT> {

    /** One way of showing the content (e.g. a web dialog). */
    public abstract class ModeHandler {
        public abstract boolean canShow(CONTENT content, boolean isBestEffort);

        public abstract AppCall createAppCall(CONTENT content);
    }

    private final int requestCode;

    /** The activity would host the dialog; nothing is drawn here, so it is not kept. */
    protected FacebookDialogBase(Activity activity, int requestCode) {
        this.requestCode = requestCode;
    }

    public int getRequestCode() {
        return requestCode;
    }

    /** Handlers in the order they are tried. None by default. */
    protected List<ModeHandler> getOrderedModeHandlers() {
        return Collections.emptyList();
    }

    /** Reads a successful result Intent (never null here). */
    protected abstract RESULT createResult(Intent data);

    protected AppCall createBaseAppCall() {
        return new AppCall(requestCode);
    }

    public boolean canShow(CONTENT content) {
        return findHandler(content) != null;
    }

    /** Throws FacebookException if no handler can show the content (callers check canShow). */
    public void show(CONTENT content) {
        ModeHandler handler = findHandler(content);
        if (handler == null) {
            throw new FacebookException("No mode can show this content");
        }
        AppCall appCall = handler.createAppCall(content);
        if (appCall != null) {
            appCall.setPending();
        }
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<RESULT> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(requestCode, new CallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                if (!AppCall.finishPending(requestCode)) {
                    return false;
                }
                FacebookException error = CallbackManagerImpl.errorOf(resultCode, data);
                if (error != null) {
                    callback.onError(error);
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else {
                    callback.onSuccess(createResult(data));
                }
                return true;
            }
        });
    }

    private ModeHandler findHandler(CONTENT content) {
        List<ModeHandler> handlers = getOrderedModeHandlers();
        if (handlers != null) {
            for (ModeHandler handler : handlers) {
                if (handler.canShow(content, true)) {
                    return handler;
                }
            }
        }
        return null;
    }
}
