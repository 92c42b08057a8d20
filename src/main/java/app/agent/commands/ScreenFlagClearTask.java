/*
 * A Runnable that, when run, clears FLAG_KEEP_SCREEN_ON on the given controller activity's window,
 * so the display can time out again.
 */
package app.agent.commands;

import android.view.WindowManager;

import com.ironsource.sdk.controller.ControllerActivity;

public class ScreenFlagClearTask implements Runnable {
    public final ControllerActivity activity;

    public ScreenFlagClearTask(ControllerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
