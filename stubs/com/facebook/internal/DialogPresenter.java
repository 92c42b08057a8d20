// Stand-in for the Facebook SDK's DialogPresenter (outside code not available here): attaches a
// web dialog (action and parameters) to an AppCall. Nothing is drawn.
package com.facebook.internal;

import android.os.Bundle;

public final class DialogPresenter {

    private DialogPresenter() {
    }

    public static void setupAppCallForWebDialog(AppCall appCall, String actionName, Bundle parameters) {
        appCall.setWebDialog(actionName, parameters != null ? new Bundle(parameters) : new Bundle());
    }
}
