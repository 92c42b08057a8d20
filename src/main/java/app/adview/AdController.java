/*
 * Holds the ad runtime's shared session state and brings it up through configure. configure stores
 * the options, creates the log, custom-message and download handlers at most once per controller,
 * hooks lifecycle callbacks once per Application, records the network status, loads the user agent
 * if still unset, and starts the state only once. The device info, offer tracker and error
 * reporter live as long as the controller; the download manager is made on first use.
 */
package app.adview;

import android.app.Activity;
import android.app.Application;

import androidx.core.util.Preconditions;

import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyZone;
import com.adcolony.sdk.k0;

import internal.adsdk.core.AdRewardListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The ad runtime's session state: lifecycle flags, zones, listeners, and the message bus that the
 * handlers register with. AdColony's configure starts it.
 */
public class AdController {
    public final AdState state = new AdState();
    public final MessageBus messageSender = new MessageBus();
    public ServiceMessage pendingMessage;
    public boolean inBackground;
    public boolean autoStart = true;
    public boolean interstitialActive;
    public AdColonyAppOptions appOptions;
    public AdRewardListener rewardListener;
    public Map<String, AdColonyZone> zones = new HashMap<>();
    public Map<String, CustomMessageListener> customMessageListeners = new HashMap<>();

    private final DeviceInfo deviceInfo = new DeviceInfo();
    private final OfferTracker offerTracker = new OfferTracker();
    private final ErrorReporter errorReporter = new ErrorReporter();
    private DownloadManager downloadManager;
    private boolean handlersRegistered;
    private Application lifecycleOwner;

    /**
     * Registers the runtime's handlers once, follows the activity lifecycle of the activity's
     * application, and starts reading the device info.
     */
    public void configure(Activity activity, AdColonyAppOptions options) {
        appOptions = options;
        Preconditions.c(activity);
        Preconditions.l = true;
        Logger.start();

        // The flag lets repeat configure calls skip this block, so each handler is created once
        // rather than once per call.
        if (!handlersRegistered) {
            handlersRegistered = true;
            new CustomMessageHandler();
            Preconditions.e("Log.set_log_level", new LogLevelHandler());
            Preconditions.e("Log.private_message", new LogMessageHandler());
            Preconditions.e("Log.public_message", new LogMessageForcedHandler());
            Preconditions.e("WebServices.download", new MessageListener() {
                @Override
                public void onMessage(ServiceMessage sm) {
                    // Fetched per message through the synchronized getter; the manager is also the
                    // request's listener, so the download's result comes back to it.
                    DownloadManager manager = getDownloadManager();
                    manager.download(new HttpRequest(sm, manager));
                }
            });
        }

        Application application = activity.getApplication();
        // Compared by identity, so a second configure from an activity of the same Application
        // does not add a second lifecycle handler, which would get every lifecycle event twice.
        if (application != lifecycleOwner) {
            lifecycleOwner = application;
            application.registerActivityLifecycleCallbacks(new ActivityLifecycleHandler(this));
        }

        DeviceInfo.lastNetworkStatus = deviceInfo.getNetworkStatus();
        // Loaded only while unset, so later configure calls skip the work once a load has filled
        // it.
        if (deviceInfo.userAgent == null) {
            k0.l(new UserAgentLoader(deviceInfo, activity));
        }
        // Without this guard a later configure would set foreground and stateChanged back to true.
        if (!state.started) {
            state.start(true);
        }
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public OfferTracker getOfferTracker() {
        return offerTracker;
    }

    public ErrorReporter getErrorReporter() {
        return errorReporter;
    }

    /** Made on the first download, once the user agent has had time to load. */
    public synchronized DownloadManager getDownloadManager() {
        // Synchronized so two threads arriving together cannot each make their own manager.
        if (downloadManager == null) {
            downloadManager = new DownloadManager();
        }
        return downloadManager;
    }
}
