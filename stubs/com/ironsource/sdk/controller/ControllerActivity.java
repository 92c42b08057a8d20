// Stand-in for ironSource's ad activity, which shows the controller's ad full screen. The screen
// stays on while it is in front: the app's ScreenFlagSetTask / ScreenFlagClearTask do the window
// work on the UI thread. Finishing it closes the ad: closeListener (the adapter that showed it)
// hears that.
package com.ironsource.sdk.controller;

import android.app.Activity;

import app.agent.commands.ScreenFlagClearTask;
import app.agent.commands.ScreenFlagSetTask;

public class ControllerActivity extends Activity
{
    public static Runnable closeListener;

    @Override
    public void finish()
    {
        super.finish();
        if (closeListener != null) closeListener.run();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        runOnUiThread(new ScreenFlagSetTask(this));
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        runOnUiThread(new ScreenFlagClearTask(this));
    }
}
