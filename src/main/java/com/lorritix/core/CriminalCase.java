/*
 * Hosts a Cocos2d-x game activity that passes Android lifecycle events to native code and to a
 * list of registered BaseHelper objects. Most lifecycle work is wrapped in a Runnable and queued
 * on the GL surface's thread, so native calls and most helper callbacks run there rather than on
 * the UI thread. onCreate links the static helper classes to this activity, copies bundled files,
 * fills SupertrackerSDK's static app and device fields, and handles the launch intent; onNewIntent
 * repeats the intent handling for intents that arrive later. Pause and resume of the game are
 * driven by window focus changes, while onPause and onResume only trace. Helpers must be
 * registered through addHelper before onCreate walks them.
 */
package com.lorritix.core;

import android.content.ComponentCallbacks2;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import bolts.MeasurementEvent;

import com.google.firebase.platforminfo.KotlinDetector;
import com.lorritix.facebook.FacebookHelper;
import com.lorritix.helpers.AppRaterHelper;
import com.lorritix.helpers.BaseHelper;
import com.lorritix.helpers.CrashUtilsJNI;
import com.lorritix.helpers.FileUtilsHelper;
import com.lorritix.helpers.OsUtilsHelper;
import com.lorritix.notification.LocalNotificationEmitter;
import com.lorritix.notification.LocalNotificationNativeInterface;
import com.lorritix.supertracker.SupertrackerSDK;
import com.lorritix.utils.Console.Level;

import app.core.tasks.ResumeTask;
import app.core.tasks.PauseTask;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Set;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;

public class CriminalCase extends Cocos2dxActivity implements ComponentCallbacks2
{
    /**
     * Registered helpers, kept in the order they were added; every lifecycle loop walks them in
     * that order. The list stays null until the first addHelper call, and the loops in this class
     * read it without a null check, so it must hold at least one helper before onCreate reaches
     * its helper loop.
     */
    public ArrayList<BaseHelper> helpers;
    /**
     * Becomes true the first time the insets listener receives a non-null display cutout, and
     * nothing here sets it back to false; it stays false below API 28 and on devices that report
     * no cutout.
     */
    public boolean insetsApplied = false;

    /*
     * CALLBACKS
     */

    public static native void nativeDestroy();
    /**
     * Implemented in the library loaded by the static block below; the ones called in this class
     * are all invoked from runnables queued on the GL thread.
     */
    public static native void nativeLowMemory();
    public static native void nativePause();
    public static native void nativeResume();
    public static native void nativeStop();

    /**
     * Called in onCreate with this activity's class loader, before prepareNativeState and the
     * helpers' onCreate run.
     */
    public static native void setMainClassLoader(ClassLoader classLoader);

    // Load the native library
    static
    {
        // Runs when the class is initialized, so the native methods above are bound before any
        // instance exists; if the library cannot be found, loading throws UnsatisfiedLinkError and
        // the class cannot be used.
        System.loadLibrary("criminalcase");
    }

    /**
     * Empty hook called in onCreate after the class loader is handed to native code and before the
     * helper loop; an override can register helpers here through addHelper so that the loop has a
     * list to walk.
     */
    public void prepareNativeState()
    {
    }

    /**
     * Creates the list on first use, appends the helper and points the helper's activity field at
     * this instance; adding the same helper twice puts it in the list twice, so it then receives
     * every callback twice.
     */
    public void addHelper(BaseHelper helper)
    {
        if(helpers == null)
        {
            helpers = new ArrayList<BaseHelper>();
        }

        helpers.add(helper);
        helper.activity = this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        KotlinDetector.trace("ApplicationLifecycle", "onCreate", Level.DEBUG);
        super.onCreate(savedInstanceState);

        // Makes the hardware volume keys adjust the music stream while this activity is in front.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        setMainClassLoader(getClassLoader());

        this.prepareNativeState();

        OsUtilsHelper.setActivity(this);

        // Helpers receive onCreate synchronously on the UI thread, unlike the later lifecycle
        // callbacks, which are queued on the GL thread.
        for (BaseHelper h : helpers)
        {
            h.onCreate(savedInstanceState);
        }


        FileUtilsHelper.setActivity(this);	// set the activity for FileUtilsHelper
        AppRaterHelper.setActivity(this);	// set the activity for AppRaterHelper

        OsUtilsHelper.fetchScreenSizeInInches();

        // Copy the certificate bundle and the logo into the files directory
        FileUtilsHelper.copyFileToSD("data/app/cert/ca-bundle.pem", this.getFilesDir() + "/ca-bundle.pem");
        FileUtilsHelper.copyFileToSD("data/content/logo.png", this.getFilesDir() + "/data/content/logo.png");

        // Fills SupertrackerSDK's static fields from the application, the package manager and
        // system settings; later lines read _application and PACKAGE_NAME, so these assignments
        // have to come first.
        SupertrackerSDK._application = this.getApplication();
        SupertrackerSDK._targetActivityClass = this.getClass();
        SupertrackerSDK.PACKAGE_NAME = SupertrackerSDK._application.getPackageName();
        SupertrackerSDK.APP_FILES_PATH = SupertrackerSDK._application.getApplicationContext().getFilesDir().getAbsolutePath();
        SupertrackerSDK.ANDROID_ID = Settings.Secure.getString(SupertrackerSDK._application.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A fresh random UUID is generated on each onCreate, so this value is not kept across
        // activity recreations or launches.
        SupertrackerSDK.USER_UNIQUE_ID = UUID.randomUUID().toString();

        // If the package lookup fails, the exception is discarded and APP_VERSION and
        // APP_BUNDLE_VERSION keep whatever values they already had.
        try
        {
            PackageInfo _packageInfo = this.getApplicationContext().getPackageManager().getPackageInfo(SupertrackerSDK.PACKAGE_NAME, 0);
            SupertrackerSDK.APP_VERSION = _packageInfo.versionName;
            // versionCode is an int turned into its decimal string, so a version code of 42
            // becomes "42".
            SupertrackerSDK.APP_BUNDLE_VERSION = Integer.toString(_packageInfo.versionCode);
        }
        catch (PackageManager.NameNotFoundException exception)
        {
            exception.getMessage();
        }

        try
        {
            SupertrackerSDK._applicationInfo = SupertrackerSDK._application.getPackageManager().getApplicationInfo(SupertrackerSDK._application.getPackageName(), PackageManager.GET_META_DATA);
            if (SupertrackerSDK._applicationInfo.labelRes == 0)
            {
                // No label resource: use the non-localized label.
                SupertrackerSDK.APP_NAME = SupertrackerSDK._applicationInfo.nonLocalizedLabel.toString();
            }
            else
            {
                // A nonzero label resource is resolved through the application context, which
                // gives the label in the current locale.
                SupertrackerSDK.APP_NAME = SupertrackerSDK._application.getApplicationContext().getString(SupertrackerSDK._applicationInfo.labelRes);
            }
        }
        catch (PackageManager.NameNotFoundException exception)
        {
            exception.getMessage();
        }
        catch (NullPointerException exception)
        {
            // Raised when labelRes is 0 and nonLocalizedLabel is null; APP_NAME then keeps its
            // previous value.
            exception.getMessage();
        }

        SupertrackerSDK.CARRIER_NAME = ((TelephonyManager) SupertrackerSDK._application.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
        SupertrackerSDK.setMainClassLoader(getClassLoader());
        SupertrackerSDK.loadAdvertisingId();

        // The launch intent goes through the same two handlers that onNewIntent uses for intents
        // delivered later.
        handleAppLinkIntent(getIntent());
        handleNotificationIntent(getIntent());

        CrashUtilsJNI.logForCrash("[System][Launch] Memory available: " + OsUtilsHelper.getAvailableMemory());

        // From API 28 the window may draw into the display cutout on the short edges, and a
        // listener reports the cutout's safe insets so the game can keep content out of them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(attrs);
            getWindow().getDecorView().findViewById (android.R.id.content).getRootView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener()
            {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets)
                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                    {
                        DisplayCutout cutout = insets.getDisplayCutout();
                        if (cutout != null)
                        {
                            // Safe insets are passed in pixels, in the order top, left, right,
                            // bottom.
                            OsUtilsHelper.updateScreenInsets(cutout.getSafeInsetTop(), cutout.getSafeInsetLeft(), cutout.getSafeInsetRight(), cutout.getSafeInsetBottom());
                            insetsApplied = true;
                        }
                    }

                    // Returned unchanged, so the insets are not consumed here and still reach the
                    // rest of the view hierarchy.
                    return insets;
                }
            });
        }
    }

    @Override
    public void onStart()
    {
        KotlinDetector.trace("ApplicationLifecycle", "onStart", Level.DEBUG);
        super.onStart();

        // Queued on the GL thread, so each helper's onStart and then its clearNotifications run
        // there, in list order, after super.onStart has returned.
        Runnable r = new Runnable()
        {
            @Override
            public void run()
            {
                for (BaseHelper h : helpers)
                {
                    h.onStart();
                    h.clearNotifications();
                }
            }
        };
        mGLSurfaceView.queueEvent(r);
    }

    @Override
    public void onStop()
    {
        KotlinDetector.trace("ApplicationLifecycle", "onStop", Level.DEBUG);
        super.onStop();

        // Delay onStop and push it to GLThread.
        Runnable onStopRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                // Native stop runs before the helpers' onStop, and both run on the GL thread.
                nativeStop();

                for (BaseHelper h : helpers)
                {
                    h.onStop();
                }
            }
        };
        mGLSurfaceView.queueEvent(onStopRunnable);
    }

    @Override
    public void onPause()
    {
        KotlinDetector.trace("ApplicationLifecycle", "onPause", Level.DEBUG);
        // Only traces here; the game's pause is driven from onWindowFocusChanged through
        // PauseTask.
        super.onPause();
    }

    @Override
    public void onResume()
    {
        KotlinDetector.trace("ApplicationLifecycle", "onResume", Level.DEBUG);
        // Only traces here; the game's resume is driven from onWindowFocusChanged through
        // ResumeTask.
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfiguration)
    {
        KotlinDetector.trace("ApplicationLifecycle", "onConfigurationChanged", com.lorritix.utils.Console.Level.DEBUG);
        super.onConfigurationChanged(newConfiguration);
    }

    @Override
    public void onDestroy()
    {
        KotlinDetector.trace("ApplicationLifecycle", "onDestroy", com.lorritix.utils.Console.Level.DEBUG);

        // Teardown is queued only when the activity is really finishing, not when it is destroyed
        // to be recreated; on the GL thread the helpers' onDestroy runs first, then nativeDestroy.
        if (isFinishing())
        {
            Runnable destroyRunnable = new Runnable()
            {
                @Override
                public void run()
                {
                    for(BaseHelper h : helpers)
                    {
                        h.onDestroy();
                    }

                    nativeDestroy();
                }
            };

            mGLSurfaceView.queueEvent(destroyRunnable);
            CrashUtilsJNI.logForCrash("[System][Terminate] Memory available: " + OsUtilsHelper.getAvailableMemory());
        }

        // super.onDestroy runs right after the runnable is queued, so the queued teardown may
        // execute after the activity's own destroy has completed.
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Every helper receives every result, so each helper has to check requestCode to pick out
        // its own requests.
        for (BaseHelper h : helpers)
        {
            h.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed()
    {
        // Throws NullPointerException if any list entry is null; otherwise the default back
        // handling runs.
        for (BaseHelper h : helpers)
        {
            if (h == null)
            {
                throw new NullPointerException();
            }
        }

        super.onBackPressed();
    }

    @Override
    public void onTrimMemory(int level)
    {
        // Only TRIM_MEMORY_COMPLETE and TRIM_MEMORY_RUNNING_CRITICAL queue any work; every other
        // level returns with nothing done. The runnable calls nativeLowMemory and then throws if
        // any helper entry is null.
        if (level == TRIM_MEMORY_COMPLETE || level == TRIM_MEMORY_RUNNING_CRITICAL)
        {
            Runnable trimMemoryRunnable = new Runnable()
            {
                @Override
                public void run()
                {
                    nativeLowMemory();

                    for (BaseHelper h : helpers)
                    {
                        if (h == null)
                        {
                            throw new NullPointerException();
                        }
                    }
                }
            };
            
            mGLSurfaceView.queueEvent(trimMemoryRunnable);
        }
    }

    @Override
    public void onLowMemory()
    {
        KotlinDetector.trace("ApplicationLifecycle", "onLowMemory", com.lorritix.utils.Console.Level.DEBUG);

        // Delay onLowMemory and push it to GLThread.
        Runnable onLowMemoryRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                // Does the same work as the critical trim path: native low-memory handling, then a
                // null check over the helpers.
                nativeLowMemory();

                for (BaseHelper h : helpers)
                {
                    if (h == null)
                    {
                        throw new NullPointerException();
                    }
                }
            }
        };
        mGLSurfaceView.queueEvent(onLowMemoryRunnable);

        // Called right after queueing, so the default handling does not wait for the GL thread to
        // run the native call.
        super.onLowMemory();
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        // Same order as in onCreate: app-link data first, then notification extras.
        handleAppLinkIntent(intent);
        handleNotificationIntent(intent);
    }

    /*
     * DEEPLINK AND NOTIFS
     */

    public final void handleAppLinkIntent(Intent appLinkIntent)
    {
        // A null intent is ignored. For a non-null one, FacebookHelper.getInstance must return an
        // instance, or this throws before the intent is read.
        if (appLinkIntent != null)
        {
            FacebookHelper facebook = FacebookHelper.getInstance();
            if (facebook == null)
            {
                throw new NullPointerException();
            }

            Bundle appLinkData = appLinkIntent.getBundleExtra("al_applink_data");

            String targetUrlString = null;
            // Nothing below runs unless the intent carries an al_applink_data bundle holding a
            // string target_url; that same string is what launchUrl receives at the end.
            if (appLinkData != null)
            {
                targetUrlString = appLinkData.getString("target_url");

                if (targetUrlString != null)
                {
                    Bundle argumentsBundle = new Bundle();

                    Bundle applinkDataBundle = appLinkIntent.getBundleExtra("al_applink_data");
                    if (applinkDataBundle != null)
                    {
                        argumentsBundle = new Bundle();

                        ComponentName resolvedCallingActivity = appLinkIntent.resolveActivity(getPackageManager());
                        if (resolvedCallingActivity != null)
                        {
                            argumentsBundle.putString("class", resolvedCallingActivity.getShortClassName());
                        }

                        if (appLinkIntent.getData() != null)
                        {
                            argumentsBundle.putString("inputURL", appLinkIntent.getData().toString());
                        }

                        if (appLinkIntent.getScheme() != null)
                        {
                            argumentsBundle.putString("inputURLScheme", appLinkIntent.getScheme());
                        }

                        // Flattens the app-link data into string values. Nested bundles give keys
                        // of the form outer/inner, except that referer_app_link's url, app_name
                        // and package (matched ignoring case) become refererURL, refererAppName
                        // and sourceApplication. For example, a referer_app_link bundle holding
                        // app_name and a key named version yields refererAppName and
                        // referer_app_link/version. Each value is first converted by
                        // MeasurementEvent.objectToJSONString.
                        Set<String> applinkDataKeys = applinkDataBundle.keySet();
                        for (String eachKey : applinkDataKeys)
                        {
                            Object eachValue = applinkDataBundle.get(eachKey);
                            if (eachValue instanceof Bundle)
                            {
                                Bundle eachBundle = (Bundle)eachValue;
                                for (String eachBundleKey: eachBundle.keySet())
                                {
                                    String eachBundleValue = MeasurementEvent.objectToJSONString(eachBundle.get(eachBundleKey));

                                    if (eachKey.equals("referer_app_link"))
                                    {
                                        if (eachBundleKey.equalsIgnoreCase("url"))
                                        {
                                            argumentsBundle.putString("refererURL", eachBundleValue);
                                        }
                                        else if (eachBundleKey.equalsIgnoreCase("app_name"))
                                        {
                                            argumentsBundle.putString("refererAppName", eachBundleValue);
                                        }
                                        else if (eachBundleKey.equalsIgnoreCase("package"))
                                        {
                                            argumentsBundle.putString("sourceApplication", eachBundleValue);
                                        }
                                        else
                                        {
                                            argumentsBundle.putString(eachKey + "/" + eachBundleKey, eachBundleValue);
                                        }
                                    }
                                    else
                                    {
                                        argumentsBundle.putString(eachKey + "/" + eachBundleKey, eachBundleValue);
                                    }
                                }
                            }
                            else
                            {
                                String eachValueString = MeasurementEvent.objectToJSONString(eachValue);
                                // target_url becomes targetURL plus targetURLHost, which is the
                                // host parsed from it; Uri.getHost returns null when the string
                                // has no host part.
                                if (eachKey.equals("target_url"))
                                {
                                    Uri targetUrl = Uri.parse(eachValueString);
                                    argumentsBundle.putString("targetURL", targetUrl.toString());
                                    argumentsBundle.putString("targetURLHost", targetUrl.getHost());
                                }
                                else
                                {
                                    argumentsBundle.putString(eachKey, eachValueString);
                                }
                            }
                        }
                    }
                    else
                    {
                        Uri intentData = appLinkIntent.getData();
                        if (intentData != null)
                        {
                            argumentsBundle.putString("intentData", intentData.toString());
                        }

                        Bundle extras = appLinkIntent.getExtras();
                        if (extras != null)
                        {
                            for (String eachKey: extras.keySet())
                            {
                                argumentsBundle.putString(eachKey, MeasurementEvent.objectToJSONString(extras.get(eachKey)));
                            }
                        }
                    }

                    Context context = this.getApplicationContext();
                    try
                    {
                        // LocalBroadcastManager is found and called through reflection, so this
                        // class has no compile-time dependency on it. If the class or a method is
                        // missing, or any call throws, the exception is swallowed and no event is
                        // sent.
                        Class<?> localBroadcastManagerClass = Class.forName("androidx.localbroadcastmanager.content.LocalBroadcastManager");
                        Method getInstanceMethod = localBroadcastManagerClass.getMethod("getInstance",Context.class);
                        Method sendBroadcastMethod = localBroadcastManagerClass.getMethod("sendBroadcast", Intent.class);
                        Object localBroadcastManager = getInstanceMethod.invoke(null, context);

                        // The in-process broadcast carries the event name al_nav_in, with the
                        // flattened bundle as event_args.
                        Intent responseIntent = new Intent("com.parse.bolts.measurement_event");
                        responseIntent.putExtra("event_name", "al_nav_in");
                        responseIntent.putExtra("event_args", argumentsBundle);

                        sendBroadcastMethod.invoke(localBroadcastManager,responseIntent);
                    }
                    catch (Exception e) {}
                }
            }

            // Runs even when the broadcast failed, so launchUrl is set whenever target_url was
            // present.
            if (targetUrlString != null)
            {
                facebook.launchUrl = Uri.parse(targetUrlString).toString();
            }
        }
    }

    public final void handleNotificationIntent(final Intent notificationIntent)
    {
        // The intent has to be non-null here: unlike handleAppLinkIntent, this reads the extras
        // without checking the intent first.
        Bundle bundle = notificationIntent.getExtras();
        if (bundle != null)
        {
            String notificationType = bundle.getString(LocalNotificationEmitter.NOTIFICATION_TYPE);
            // Only intents whose extras carry a notification type are forwarded to native code;
            // any other intent is left alone.
            if (notificationType != null)
            {
                String notificationTitle = bundle.getString(LocalNotificationEmitter.NOTIFICATION_TITLE);
                String notificationContent = bundle.getString(LocalNotificationEmitter.NOTIFICATION_CONTENT);
                String group = bundle.getString(LocalNotificationEmitter.NOTIFICATION_GROUP);
                if (group == null)
                {
                    // When no group is supplied, the group defaults to "report".
                    group = "report";
                }

                // Bundle.getLong returns 0 when the key is absent, so a missing fire time reaches
                // native code as 0, never as null.
                Long fireTS = bundle.getLong(LocalNotificationEmitter.NOTIFICATION_FIRE_TS);
                String notificationId = bundle.getString(LocalNotificationEmitter.NOTIFICATION_ID);

                LocalNotificationNativeInterface.nativeAppStartedFromNotification(notificationType, group, notificationId, notificationTitle, notificationContent, fireTS);
            }
        }
    }

    /*
     * WINDOW FOCUS
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        Level level = Level.DEBUG;

        if (hasFocus)
        {
            KotlinDetector.trace("ApplicationLifecycle", "onWindowFocusChanged : true", level);
            CrashUtilsJNI.logForCrash("[System][Foreground] Memory available: " + OsUtilsHelper.getAvailableMemory());

            // ResumeTask receives this activity and runs on the GL thread. Because that queue runs
            // events in the order they were added, resume and pause reach the game in the order
            // the focus changes arrived.
            Runnable r = new ResumeTask(this);
            mGLSurfaceView.queueEvent(r);

            // Re-set the view in fullscreen mode when the window regains focus.
            setViewToImmersiveFullscreen(mGLSurfaceView);
        }
        else
        {
            // Don't push the pause event if the activity is being finished
            if (!isFinishing())
            {
                CrashUtilsJNI.logForCrash("[System][Background] Memory available: " + OsUtilsHelper.getAvailableMemory());
                KotlinDetector.trace("ApplicationLifecycle", "onWindowFocusChanged : false", level);

                // Queued only when focus is lost while the activity is not finishing, so a
                // finishing activity gets its teardown from onDestroy without a pause being queued
                // first.
                Runnable r = new PauseTask(this);
                mGLSurfaceView.queueEvent(r);
            }
        }
    }
}
