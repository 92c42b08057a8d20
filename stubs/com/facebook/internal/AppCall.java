// Stand-in for the Facebook SDK's AppCall (outside code not available here): one dialog request
// shown to the user, waiting for its activity result. Only one call is pending at a time; a test
// can read it (getCurrentPendingCall) to see which web dialog was opened and with what parameters.
package com.facebook.internal;

import android.os.Bundle;

public class AppCall {

    private static AppCall currentPendingCall;

    private final int requestCode;
    private String action;
    private Bundle parameters;

    public AppCall(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getRequestCode() {
        return requestCode;
    }

    /** The web dialog's action, or null if none was set up. */
    public String getAction() {
        return action;
    }

    /** The web dialog's parameters, or null if none were set up. */
    public Bundle getParameters() {
        return parameters;
    }

    void setWebDialog(String action, Bundle parameters) {
        this.action = action;
        this.parameters = parameters;
    }

    public static synchronized AppCall getCurrentPendingCall() {
        return currentPendingCall;
    }

    /** Makes this the pending call, replacing any earlier one. */
    void setPending() {
        synchronized (AppCall.class) {
            currentPendingCall = this;
        }
    }

    /** Ends the pending call if it has this request code; returns whether it did. */
    static synchronized boolean finishPending(int requestCode) {
        if (currentPendingCall == null || currentPendingCall.requestCode != requestCode) {
            return false;
        }
        currentPendingCall = null;
        return true;
    }
}
