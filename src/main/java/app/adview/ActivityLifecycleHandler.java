/*
 * Keeps the shared controller's state flags in step with the app's activities as Android reports
 * lifecycle events. Creating an activity starts the state if it has not started yet. Pausing
 * clears the foreground flag, marks a state change and may queue a device info update. Resuming
 * sets the foreground flag, clears suspension, sends the messages that the controller and its
 * message sender held back, and may start the state when auto start is on. The other callbacks do
 * nothing.
 */
package app.adview;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import androidx.core.util.Preconditions;

import com.adcolony.sdk.AdColony;

public class ActivityLifecycleHandler implements Application.ActivityLifecycleCallbacks {

    /**
     * Every callback reads and writes this controller's state object and pending messages.
     */
    public final AdController controller;

    public ActivityLifecycleHandler(AdController controller) {
        this.controller = controller;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // The check means start(true) runs only while the started flag is false, so later activity
        // creations do not start the state again.
        if (!controller.state.started) {
            controller.state.start(true);
        }

        Preconditions.c(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {
        Preconditions.l = false;
        controller.state.foreground = false;
        // Marks the change so that code reading stateChanged sees the switch to the background.
        controller.state.stateChanged = true;

        DeviceInfo info = Preconditions.n().getDeviceInfo();
        if (Preconditions.u()) {
            // Send a device info update only when the network status switches between 0 and 1
            int status = info.getNetworkStatus();
            // Example: a last status of 1 and a current status of 0 sends one update and stores 0,
            // so the next pause with status 0 sends nothing; statuses other than 0 and 1 never
            // send one.
            if ((status == 0 && DeviceInfo.lastNetworkStatus == 1) || (status == 1 && DeviceInfo.lastNetworkStatus == 0)) {
                Logger.log(0, LogConstants.INFO.level, "Sending device info update", LogConstants.INFO.forced);
                DeviceInfo.lastNetworkStatus = status;
                // From Ice Cream Sandwich on, the task goes to the shared thread pool, so it does
                // not wait behind other AsyncTasks on the default serial executor.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    new DeviceInfo.UpdateTask(null, true).execute();
                } else {
                    new DeviceInfo.UpdateTask(null, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Preconditions.l = true;
        Preconditions.c(activity);

        Context context = Preconditions.k();
        // A resume is ignored while the controller is already in the foreground and the current
        // context is an AdActivity that is not active; none of the handling below then runs.
        if(context != null && controller.state.foreground && context instanceof AdActivity && !((AdActivity) context).active) {
            Logger.log(0, LogConstants.INFO.level, "Ignoring onActivityResumed", LogConstants.INFO.forced);
            return;
        }

        Logger.log(0, LogConstants.INFO.level, "onActivityResumed() Activity Lifecycle Callback", LogConstants.INFO.forced);

        Preconditions.c(activity);

        // A message held while in the background is answered now with its own data as the reply,
        // then cleared so that it is answered only once.
        if (controller.pendingMessage != null) {
            controller.pendingMessage.reply(controller.pendingMessage.data).send();
            controller.pendingMessage = null;
        }

        controller.inBackground = false;
        controller.state.foreground = true;
        controller.state.stateChanged = true;
        controller.state.suspended = false;

        // Unlike onActivityCreated, this path starts the state only when autoStart is set.
        if (controller.autoStart && !controller.state.started) {
            controller.state.start(true);
        }

        // Cleared after sending so that the next resume does not send it again.
        if (controller.messageSender.pendingMessage != null) {
            controller.messageSender.send(controller.messageSender.pendingMessage);
            controller.messageSender.pendingMessage = null;
        }

        // The call to AdColony.a below runs only when the logger's executor is missing, shut down
        // or terminated.
        if (Logger.executorHolder != null && Logger.executorHolder.executor != null && !Logger.executorHolder.executor.isShutdown() && !Logger.executorHolder.executor.isTerminated()) {
            return;
        }

        AdColony.a(activity, Preconditions.n().appOptions);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityStarted(Activity activity) {}
    @Override
    public void onActivityStopped(Activity activity) {}
}
