package app.agent.commands;

import com.ironsource.sdk.controller.ControllerActivity;

/**
 * Window flags are changed on the UI thread, so run this there, for example via runOnUiThread.
 */
public class ScreenFlagSetTask implements Runnable {
    public final ControllerActivity activity;

    public ScreenFlagSetTask(ControllerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // 128 is WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        this.activity.getWindow().addFlags(128);
    }
}
