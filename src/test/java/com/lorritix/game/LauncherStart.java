package com.lorritix.game;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lorritix.helpers.BaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The program's start on the Android host here (README): runs the launcher through its lifecycle
 * and prints each step, what a listening helper was told, and (from the native stand-in) what
 * native code was told. Left out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherStart
{
    @Test
    public void start()
    {
        ActivityController<CriminalCaseLauncher> controller = Robolectric.buildActivity(CriminalCaseLauncher.class, new Intent(Intent.ACTION_MAIN));
        run("create", () -> controller.create());
        controller.get().addHelper(new BaseHelper()
        {
            @Override public void onStart() { System.out.println("helpers: onStart"); }
            @Override public void onResume() { System.out.println("helpers: onResume"); }
            @Override public void onPause() { System.out.println("helpers: onPause"); }
            @Override public void onStop() { System.out.println("helpers: onStop"); }
            @Override public void onDestroy() { System.out.println("helpers: onDestroy"); }
        });
        run("start", () -> controller.start());
        run("resume", () -> controller.resume().visible());
        run("window focus on", () -> controller.windowFocusChanged(true));
        run("window focus off", () -> controller.windowFocusChanged(false));
        run("stop", () -> controller.pause().stop());
        run("destroy", () -> { controller.get().finish(); controller.destroy(); });
    }

    private static void run(String step, Runnable action)
    {
        System.out.println("== " + step);
        action.run();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
