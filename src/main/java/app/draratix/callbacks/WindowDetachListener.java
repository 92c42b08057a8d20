package app.draratix.callbacks;

import android.view.ViewTreeObserver;

import com.draratix.android.sdk.activity.DraraTixRequiredInformationActivity;

/**
 * Only detach matters; clearing the owner's field a drops its reference once the window goes.
 */
public final class WindowDetachListener implements ViewTreeObserver.OnWindowAttachListener {
    public final DraraTixRequiredInformationActivity.b owner;

    @Override
    public void onWindowAttached() {
    }

    public WindowDetachListener(DraraTixRequiredInformationActivity.b owner) {
        this.owner = owner;
    }

    @Override
    public void onWindowDetached() {
        this.owner.a = null;
    }
}
