package app.draratix.callbacks;

import android.view.ViewTreeObserver;

import com.draratix.android.sdk.activity.DraraTixRequiredInformationActivity;

/**
 * Only detach matters; clearing the owner's listener drops its reference once the window goes.
 */
public final class WindowDetachListener implements ViewTreeObserver.OnWindowAttachListener {
    public final DraraTixRequiredInformationActivity.DetachableDateSetListener owner;

    @Override
    public void onWindowAttached() {
    }

    public WindowDetachListener(DraraTixRequiredInformationActivity.DetachableDateSetListener owner) {
        this.owner = owner;
    }

    @Override
    public void onWindowDetached() {
        this.owner.listener = null;
    }
}
