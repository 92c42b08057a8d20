/*
 * Declares delayed scheduling of a ResultCallback plus a cancel operation.
 */
package app.draratix.callbacks;

public interface Scheduler {
    void cancel();

    void scheduleDelayed(long delay, ResultCallback resultCallback);
}
