/*
 * Checks what the launcher activity does at creation and how lifecycle, focus, memory and intent
 * events reach registered helpers and native code. A probe helper and the log drain append to one
 * shared events list, so their relative order shows whether a helper hook ran before or after the
 * matching native call. step drains and clears older events, runs an action, idles the main looper
 * and returns everything recorded since.
 */
package com.lorritix.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.lorritix.facebook.FacebookHelper;
import com.lorritix.helpers.BaseHelper;
import com.lorritix.notification.LocalNotificationHelper;
import com.lorritix.supertracker.SupertrackerSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.NativeCallLog;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CriminalCaseLauncherTest
{
    /** Native calls and helper hooks in the order they happened. */
    private final List<String> events = new ArrayList<>();

    /**
     * Each hook drains native first, so native calls made before the hook land ahead of it in
     * events.
     */
    private final BaseHelper probe = new BaseHelper()
    {
        @Override public void onResume() { note("onResume"); }
        @Override public void onPause() { note("onPause"); }
        @Override public void onStop() { note("onStop"); }
        @Override public void onDestroy() { note("onDestroy"); }
        @Override public void onActivityResult(int requestCode, int resultCode, Intent data) { note("onActivityResult " + requestCode); }
    };

    private void note(String hook)
    {
        drainNative();
        events.add("helper." + hook);
    }

    /**
     * Returns the shared list itself, so step's result is the live events list that the next step
     * clears.
     */
    private List<String> drainNative()
    {
        for (String line : NativeCallLog.take().split("\n"))
        {
            if (!line.isEmpty()) events.add(line);
        }
        return events;
    }

    private List<String> step(Runnable action)
    {
        // Draining before clearing throws away native calls left over from earlier work.
        drainNative();
        events.clear();
        action.run();
        shadowOf(Looper.getMainLooper()).idle();
        return drainNative();
    }

    @Before
    public void freshHelpers()
    {
        // Helpers are singletons; clearing them makes create build new ones whose fields the test
        // then inspects.
        FacebookHelper.instance = null;
        LocalNotificationHelper.instance = null;
        NativeCallLog.take();
    }

    @Test
    public void launchCreatesHelpersCopiesAssetsAndFillsTracker()
    {
        CriminalCaseLauncher activity = Robolectric.buildActivity(CriminalCaseLauncher.class).create().get();

        assertNotNull(FacebookHelper.getInstance().callbackManager);
        assertNotNull(LocalNotificationHelper.getInstance().alarmManager);
        // Creation copies bundled files into the files directory, including files under the nested
        // data/content path.
        assertTrue(new File(activity.getFilesDir(), "ca-bundle.pem").length() > 0);
        assertTrue(new File(activity.getFilesDir(), "data/content/logo.png").length() > 0);
        assertEquals("com.lorritix.cctravelintimeandroidpk", SupertrackerSDK.PACKAGE_NAME);
        assertEquals(CriminalCaseLauncher.class, SupertrackerSDK._targetActivityClass);
        String told = NativeCallLog.take();
        // The first native call during creation passes the class loader.
        assertTrue(told, told.startsWith("setMainClassLoader("));
    }

    @Test
    public void lifecycleReachesHelpersAndNativeInOrder()
    {
        ActivityController<CriminalCaseLauncher> controller = Robolectric.buildActivity(CriminalCaseLauncher.class).setup();
        CriminalCaseLauncher activity = controller.get();
        activity.addHelper(probe);

        // subList skips the first event and checks the next two: on gaining focus the helper
        // resumes before native, and on losing it native pauses before the helper.
        assertEquals(Arrays.asList("helper.onResume", "nativeResume()"), step(() -> controller.windowFocusChanged(true)).subList(1, 3));
        assertEquals(Arrays.asList("nativePause()", "helper.onPause"), step(() -> controller.windowFocusChanged(false)).subList(1, 3));
        // Activity results go to helpers only, with no native call.
        assertEquals(Arrays.asList("helper.onActivityResult 7"), step(() -> activity.onActivityResult(7, 0, null)));
        assertEquals(Arrays.asList("nativeLowMemory()"), step(activity::onLowMemory));
        // TRIM_MEMORY_COMPLETE counts as low memory like onLowMemory, while TRIM_MEMORY_UI_HIDDEN
        // sends nothing.
        assertEquals(Arrays.asList("nativeLowMemory()"), step(() -> activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE)));
        assertEquals(Arrays.asList(), step(() -> activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN)));
        assertEquals(Arrays.asList("nativeStop()", "helper.onStop"), step(() -> controller.pause().stop()));
        activity.finish();
        // On destroy the helper's hook runs before nativeDestroy.
        assertEquals(Arrays.asList("helper.onDestroy", "nativeDestroy()"), step(controller::destroy).subList(1, 3));
    }

    @Test
    public void focusLostWhileFinishingDoesNotPause()
    {
        ActivityController<CriminalCaseLauncher> controller = Robolectric.buildActivity(CriminalCaseLauncher.class).setup();
        controller.get().addHelper(probe);
        controller.get().finish();

        // Once finishing, losing focus reaches neither native pause nor the helper.
        assertEquals(Arrays.asList(), step(() -> controller.windowFocusChanged(false)));
    }

    @Test
    public void appLinkTargetGoesToNativeOnResume()
    {
        Bundle appLink = new Bundle();
        appLink.putString("target_url", "https://example.com/case?id=7");
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("al_applink_data", appLink);
        ActivityController<CriminalCaseLauncher> controller = Robolectric.buildActivity(CriminalCaseLauncher.class, intent).setup();

        // The app-link target_url is stored at creation, sent to native only on focus, and then
        // cleared to empty.
        assertEquals("https://example.com/case?id=7", FacebookHelper.getInstance().launchUrl);
        assertTrue(step(() -> controller.windowFocusChanged(true)).contains("nativeSetLaunchUrl(https://example.com/case?id=7)"));
        assertEquals("", FacebookHelper.getInstance().launchUrl);
    }

    @Test
    public void startFromNotificationReachesNative()
    {
        Intent intent = new Intent(Intent.ACTION_MAIN)
                .putExtra("notificationType", "local")
                .putExtra("notificationGroup", "daily")
                .putExtra("notificationId", "n1")
                .putExtra("notificationTitle", "Title")
                .putExtra("notificationContent", "Body")
                .putExtra("fire_ts", 1234L);
        ActivityController<CriminalCaseLauncher> controller = Robolectric.buildActivity(CriminalCaseLauncher.class, intent).create();

        // All six notification extras reach native in order, fire_ts last.
        assertTrue(NativeCallLog.take().contains("nativeAppStartedFromNotification(local, daily, n1, Title, Body, 1234)\n"));

        controller.newIntent(new Intent().putExtra("notificationType", "push"));
        // A new intent with only the type fills the group with report, the text fields with null
        // and the timestamp with 0.
        assertTrue(NativeCallLog.take().contains("nativeAppStartedFromNotification(push, report, null, null, null, 0)\n"));
    }
}
