package app.draratix.callbacks;

import com.draratix.android.sdk.activity.DraraTixBaseViewController;

/** A task an ad screen's controller runs later (its close delay), tied to that controller. */
public final class PendingTask {
    public final DraraTixBaseViewController controller;

    public PendingTask(DraraTixBaseViewController controller) {
        this.controller = controller;
    }
}
