package app.adview;

import android.content.Context;
import android.webkit.WebSettings;

/**
 * Reads the WebView's default user agent into the device info, on the main thread.
 */
public class UserAgentLoader implements Runnable {
    public final DeviceInfo info;
    public final Context context;

    public UserAgentLoader(DeviceInfo info, Context context) {
        this.info = info;
        this.context = context;
    }

    @Override
    public void run() {
        info.userAgent = WebSettings.getDefaultUserAgent(context);
    }
}
