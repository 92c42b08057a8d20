/*
 * Plain lifecycle flags; start marks the state started and changed and records the given
 * foreground value.
 */
package app.adview;

/**
 * The controller's lifecycle state.
 */
public class AdState {
    public boolean started;
    public boolean foreground;
    public boolean stateChanged;
    public boolean suspended;

    public void start(boolean foreground) {
        started = true;
        this.foreground = foreground;
        stateChanged = true;
    }
}
