/*
 * Declares a no-argument callback, the type Scheduler.scheduleDelayed accepts alongside a delay.
 */
package app.draratix.callbacks;

public interface ResultCallback {
    void onResult();
}
