/*
 * Implements FileChooserChromeClient.ChromeClientHost by keeping a final reference to a
 * full-screen WebView controller; it adds no methods of its own.
 */
package app.draratix.callbacks;

import com.draratix.android.sdk.activity.DraraTixBaseFullScreenWebViewController;

public final class FullScreenChromeClientHost implements FileChooserChromeClient.ChromeClientHost {
    public final DraraTixBaseFullScreenWebViewController controller;

    public FullScreenChromeClientHost(DraraTixBaseFullScreenWebViewController draraTixBaseFullScreenWebViewController) {
        this.controller = draraTixBaseFullScreenWebViewController;
    }
}
