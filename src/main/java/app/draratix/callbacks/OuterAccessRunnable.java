package app.draratix.callbacks;

import ad.sdk.common.api.activity.ActivityActions;

/**
 * Runs ActivityActions.dispatch on the owner's controller whenever it is run.
 */
public final class OuterAccessRunnable implements Runnable {
    public final PendingTask owner;

    public OuterAccessRunnable(PendingTask task) {
        this.owner = task;
    }

    @Override
    public final void run() {
        ActivityActions.dispatch(this.owner.controller);
    }
}
