/*
 * A Runnable that, when run, adds FLAG_KEEP_SCREEN_ON to the given controller activity's window,
 * so the display stays on while that window is visible.
 */
package app.agent.commands;

import android.view.WindowManager;

import com.ironsource.sdk.controller.ControllerActivity;

public class ScreenFlagSetTask implements Runnable {
    public final ControllerActivity activity;

    public ScreenFlagSetTask(ControllerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
