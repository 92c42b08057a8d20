package app.draratix.callbacks;

import com.draratix.android.sdk.activity.DraraTixBaseFullScreenWebViewController;

/**
 * Holds the controller for a ChromeClient host and adds no behaviour itself.
 */
public final class ControllerCloseListener implements ChromeClient.ChromeClientHost {
    public final DraraTixBaseFullScreenWebViewController controller;

    public ControllerCloseListener(DraraTixBaseFullScreenWebViewController draraTixBaseFullScreenWebViewController) {
        this.controller = draraTixBaseFullScreenWebViewController;
    }
}
